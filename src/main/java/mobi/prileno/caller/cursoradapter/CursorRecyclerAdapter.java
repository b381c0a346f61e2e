/*
 * Shows a possibly null Cursor in a RecyclerView. The item count is the row count, or 0 for a null
 * or closed cursor, and each bind moves the cursor to the position before handing it to the
 * subclass.
 */
package mobi.prileno.caller.cursoradapter;

import android.database.Cursor;
import android.support.v7.widget.RecyclerView;

/**
 * A RecyclerView adapter over a Cursor: one item per row, bound by bindView with the cursor moved
 * to the item's row.
 */
public abstract class CursorRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Cursor cursor;

    public CursorRecyclerAdapter(Cursor cursor) {
        this.cursor = cursor;
    }

    public abstract void bindView(RecyclerView.ViewHolder holder, Cursor cursor);

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A row the cursor cannot reach is left unbound, so the recycled holder keeps whatever it
        // showed before.
        if (cursor.moveToPosition(position)) {
            bindView(holder, cursor);
        }
    }

    @Override
    public int getItemCount() {
        return cursor == null || cursor.isClosed() ? 0 : cursor.getCount();
    }

    /**
     * Shows the new cursor (null for none) and returns the old one, which the caller closes if it
     * owns it.
     */
    public Cursor swapCursor(Cursor newCursor) {
        Cursor oldCursor = cursor;
        cursor = newCursor;
        // The whole list is redrawn, since the adapter cannot tell which rows changed.
        notifyDataSetChanged();
        return oldCursor;
    }
}

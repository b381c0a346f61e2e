/*
 * Binds retention apps to rows inflated from row_retention. The list passed in is kept, not
 * copied, so clear and addItem change the caller's list and notify the RecyclerView of each
 * change. Each bind sets the day labels from the app's progress and forwards button taps to the
 * RetentionItemListener.
 */
package rewards.zamba.mobi.offerwall;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;

import rewards.prileno.mobi.IdResources;
import rewards.zamba.mobi.LayoutRes;
import rewards.zamba.mobi.callbacks.RetentionItemListener;
import rewards.zamba.mobi.model.RetentionApp;

/**
 * Rows of retention apps: the name, five days with the claimed ones in bold, and a claim button.
 */
public class RetentionAdapter extends RecyclerView.Adapter<RetentionAdapter.Holder> {

    /**
     * Day label ids in order. The holder keeps one view per entry, and the bind loop walks the
     * same length.
     */
    private static final int[] DAY_IDS = {IdResources.row_retention_text_day_1, IdResources.row_retention_text_day_2,
            IdResources.row_retention_text_day_3, IdResources.row_retention_text_day_4, IdResources.row_retention_text_day_5};

    private final Context context;
    private final ArrayList<RetentionApp> items;
    private final RetentionItemListener listener;

    public RetentionAdapter(Context context, ArrayList<RetentionApp> items, RetentionItemListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * position may range from 0 to the current size; any other value throws before anything is
     * notified.
     */
    public void addItem(int position, RetentionApp app) {
        items.add(position, app);
        notifyItemInserted(position);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(LayoutRes.row_retention, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final RetentionApp app = items.get(position);
        holder.title.setText(app.getName());
        for (int day = 0; day < DAY_IDS.length; day++) {
            // Labels before progress are bold: progress 2 bolds days 1 and 2, 0 bolds none, and 5
            // or more bolds all.
            holder.days[day].setTypeface(null, day < app.getProgress() ? Typeface.BOLD : Typeface.NORMAL);
        }
        // A new listener is set on every bind, so a recycled row always reports the app now bound
        // to it.
        holder.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onRetentionClicked(app);
            }
        });
    }

    @Override
    public long getItemId(int position) {
        // The hash of the string id; RecyclerView asks for item ids only when stable ids are
        // turned on.
        return items.get(position).getId().hashCode();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView[] days = new TextView[DAY_IDS.length];
        final Button button;

        Holder(View view) {
            super(view);
            title = (TextView) view.findViewById(IdResources.retention_app_title);
            for (int day = 0; day < DAY_IDS.length; day++) {
                days[day] = (TextView) view.findViewById(DAY_IDS[day]);
            }
            button = (Button) view.findViewById(IdResources.row_retention_button);
        }
    }
}

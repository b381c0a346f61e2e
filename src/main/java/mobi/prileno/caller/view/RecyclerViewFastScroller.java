/*
 * Lets the user drag a handle to jump through a RecyclerView. setViews inflates the layout and
 * finds the bubble and handle, setRecyclerView attaches the list, and onSizeChanged records the
 * height that every position calculation divides by. A touch moves the handle and bubble to the
 * finger and scrolls the list to the matching share of its items. Both setViews and
 * setRecyclerView must run before the first touch, since onTouchEvent reads the handle directly.
 */
package mobi.prileno.caller.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A handle beside a RecyclerView: dragging it scrolls the list in proportion, and a bubble shows
 * the section of the position under it (from the adapter's SectionTitleProvider).
 */
public class RecyclerViewFastScroller extends LinearLayout {

    /**
     * May stay null when the layout has no view with bubbleId; every use checks for that.
     */
    TextView bubble;
    View handle;
    int viewHeight;
    private RecyclerView recyclerView;

    public RecyclerViewFastScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // Children may draw past this view's bounds, so the bubble is not cut off at the edges.
        setClipChildren(false);
    }

    public void setViews(int layoutId, int bubbleId, int handleId) {
        // Inflated into this view itself, so the ids are looked up among its new children.
        LayoutInflater.from(getContext()).inflate(layoutId, this, true);
        bubble = (TextView) findViewById(bubbleId);
        if (bubble != null) {
            bubble.setVisibility(INVISIBLE);
        }
        handle = findViewById(handleId);
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.addOnScrollListener(new FastScrollListener(this));
        recyclerView.getViewTreeObserver().addOnPreDrawListener(new PreDrawScrollListener(this, recyclerView));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Zero until the first layout; setRecyclerViewPosition does nothing while it is zero.
        viewHeight = h;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Touches left of the handle are declined so they reach the views beneath. There
                // is no break below, so an accepted press falls into the move case and jumps at
                // once.
                if (event.getX() < handle.getX()) {
                    return false;
                }
                handle.setSelected(true);
                if (bubble != null) {
                    bubble.setVisibility(VISIBLE);
                }
            case MotionEvent.ACTION_MOVE:
                setBubbleAndHandlePosition(event.getY());
                setRecyclerViewPosition(event.getY());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                handle.setSelected(false);
                if (bubble != null) {
                    bubble.setVisibility(INVISIBLE);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * y over the scroller's height picks the same share of the list, e.g. y at half the height
     * shows the middle item.
     */
    void setRecyclerViewPosition(float y) {
        if (recyclerView == null || recyclerView.getAdapter() == null || viewHeight == 0) {
            return;
        }
        int itemCount = recyclerView.getAdapter().getItemCount();
        float proportion = y / viewHeight;
        // With 200 items and a height of 1000, y 500 gives 0.5 and item 100, while y 1000 gives
        // 200, clamped to 199. A negative y, or an empty list, clamps to 0. The cast below
        // requires a LinearLayoutManager.
        int targetPos = Math.max(0, Math.min(itemCount - 1, (int) (proportion * itemCount)));
        ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(targetPos, 0);
        // The bubble text follows the item scrolled to, and only when the adapter implements
        // SectionTitleProvider.
        if (bubble != null && recyclerView.getAdapter() instanceof SectionTitleProvider) {
            bubble.setText(((SectionTitleProvider) recyclerView.getAdapter()).getSectionText(targetPos));
        }
    }

    void setBubbleAndHandlePosition(float y) {
        int handleHeight = handle.getHeight();
        // The handle is centred on y and kept inside the view: with a height of 1000 and a handle
        // of 40, y 10 puts it at 0 and y 995 at 960.
        handle.setY(Math.max(0, Math.min(viewHeight - handleHeight, y - handleHeight / 2)));
        if (bubble != null) {
            int bubbleHeight = bubble.getHeight();
            // The bubble's bottom sits at y, and the bubble stays at least half a handle above the
            // bottom of the view.
            bubble.setY(Math.max(0, Math.min(viewHeight - bubbleHeight - handleHeight / 2, y - bubbleHeight)));
        }
    }
}

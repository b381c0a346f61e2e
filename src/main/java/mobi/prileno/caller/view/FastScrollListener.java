package mobi.prileno.caller.view;

import android.support.v7.widget.RecyclerView;

class FastScrollListener extends RecyclerView.OnScrollListener {
        final RecyclerViewFastScroller scroller;

        FastScrollListener(RecyclerViewFastScroller scroller) {
            this.scroller = scroller;
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // No repositioning happens while there is no bubble or while the handle is selected.
            if (scroller.bubble == null || scroller.handle.isSelected()) {
                return;
            }
            int verticalScrollOffset = recyclerView.computeVerticalScrollOffset();
            int verticalScrollRange = recyclerView.computeVerticalScrollRange();
            // Offset divided by the scrollable distance, range minus view height. Example: offset
            // 500, range 2500, height 500 gives 0.25, so the handle sits at 125. A list that just
            // fills the view has no scrollable distance and keeps the handle at the top.
            float proportion = verticalScrollRange == scroller.viewHeight ? 0 : (float) verticalScrollOffset / ((float) verticalScrollRange - scroller.viewHeight);
            scroller.setBubbleAndHandlePosition(scroller.viewHeight * proportion);
        }
    }

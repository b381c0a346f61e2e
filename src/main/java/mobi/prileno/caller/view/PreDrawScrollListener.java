/*
 * One-shot pre-draw hook that puts the fast scroller's bubble and handle at the position that
 * matches the RecyclerView's current scroll, before the first draw after it is registered.
 */
package mobi.prileno.caller.view;

import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

class PreDrawScrollListener implements ViewTreeObserver.OnPreDrawListener {
        final RecyclerViewFastScroller scroller;
        final RecyclerView recyclerView;

        PreDrawScrollListener(RecyclerViewFastScroller scroller, RecyclerView recyclerView) {
            this.scroller = scroller;
            this.recyclerView = recyclerView;
        }

        @Override
        public boolean onPreDraw() {
            // Removes itself first so it fires only once, even when it returns early below.
            recyclerView.getViewTreeObserver().removeOnPreDrawListener(this);
            // Skips the update when there is no bubble or when the handle is in its selected
            // state.
            if (scroller.bubble == null || scroller.handle.isSelected()) {
                return true;
            }
            int verticalScrollOffset = recyclerView.computeVerticalScrollOffset();
            int verticalScrollRange = recyclerView.computeVerticalScrollRange();
            // For example, offset 500, range 2500 and height 500 give 500 / 2000 = 0.25, which
            // places the handle at 125. When the range equals the height, the proportion is 0 and
            // the division by zero is avoided.
            float proportion = verticalScrollRange == scroller.viewHeight ? 0 : (float) verticalScrollOffset / ((float) verticalScrollRange - scroller.viewHeight);
            scroller.setBubbleAndHandlePosition(scroller.viewHeight * proportion);
            // Returning true lets the current draw go ahead.
            return true;
        }
    }

/*
 * Sits between a ViewPager and SlidingTabLayout. It moves the tab strip indicator and scrolls the
 * tab row to follow the pager, then passes each callback unchanged to the layout's own listener
 * when one is set.
 */
package mobi.prileno.caller.view;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Moves the tab indicator and scroll position with the pager, and hands every callback on to the
 * listener set with SlidingTabLayout.setOnPageChangeListener.
 */
class PageChangeListener implements ViewPager.OnPageChangeListener {

    final SlidingTabLayout layout;
    /**
     * The pager's last scroll state, starting as 0, which is SCROLL_STATE_IDLE.
     */
    private int scrollState;

    PageChangeListener(SlidingTabLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        int tabStripChildCount = layout.tabStrip.getChildCount();
        // Positions outside the strip's children are skipped, so a null child is never read when
        // the tab and page counts differ.
        if (tabStripChildCount > 0 && position >= 0 && position < tabStripChildCount) {
            layout.tabStrip.onViewPagerPageChanged(position, positionOffset);
            View selectedTitle = layout.tabStrip.getChildAt(position);
            // Example: at page 2 with offset 0.5 and a 100-pixel tab, the row scrolls to tab 2
            // plus 50 pixels.
            layout.scrollToTab(position, (int) (positionOffset * selectedTitle.getWidth()));
        }
        if (layout.pageChangeListener != null) {
            layout.pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Acts only when the pager is idle, as after a jump without animation. During a drag or
        // settle, onPageScrolled already moves the indicator, and repeating it here would make it
        // jump.
        if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
            layout.tabStrip.onViewPagerPageChanged(position, 0f);
            layout.scrollToTab(position, 0);
        }
        if (layout.pageChangeListener != null) {
            layout.pageChangeListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        scrollState = state;
        if (layout.pageChangeListener != null) {
            layout.pageChangeListener.onPageScrollStateChanged(state);
        }
    }
}

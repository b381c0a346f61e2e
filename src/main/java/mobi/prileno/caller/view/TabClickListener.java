/*
 * Click listener shared by the tabs. It finds the clicked view's index among the tab strip's
 * children and moves the pager there; a view not in the strip changes nothing.
 */
package mobi.prileno.caller.view;

import android.view.View;

/**
 * A tap on a tab shows its page.
 */
class TabClickListener implements View.OnClickListener {

    final SlidingTabLayout layout;

    TabClickListener(SlidingTabLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < layout.tabStrip.getChildCount(); i++) {
            if (v == layout.tabStrip.getChildAt(i)) {
                layout.viewPager.setCurrentItem(i);
                return;
            }
        }
    }
}

/*
 * A horizontally scrolling row of tabs tied to a ViewPager. setViewPager clears the TabStrip,
 * installs a PageChangeListener built with this layout, and adds one tab view per adapter page.
 * Every tab shares a single TabClickListener. Colour settings are forwarded to the TabStrip.
 * Settings that populateTabStrip reads, the custom tab view ids and distributeEvenly, take effect
 * only if they are set before setViewPager. scrollToTab keeps the chosen tab near the left edge,
 * offset by titleOffset, and runs when the view is attached.
 */
package mobi.prileno.caller.view;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import mobi.prileno.caller.adapter.MainPagerAdapter;

public class SlidingTabLayout extends HorizontalScrollView {
    /**
     * Gap in pixels kept to the left of a selected tab when scrolling; 24dp converted at
     * construction.
     */
    private int titleOffset;
    private int tabViewLayoutId;

    private int tabViewTextViewId;
    private boolean distributeEvenly;

    /**
     * Package-private, like pageChangeListener and tabStrip, so the listeners built with this
     * layout can read them.
     */
    ViewPager viewPager;

    private int tabSubtitleId;

    ViewPager.OnPageChangeListener pageChangeListener;

    final TabStrip tabStrip;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Fill-viewport stretches the strip to at least the scroll view's width, so evenly
        // weighted tabs can fill a wide screen.
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        // Converts 24dp to pixels; for example, density 2.0 gives 48.
        titleOffset = (int) (24 * getResources().getDisplayMetrics().density);
        tabStrip = new TabStrip(context);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public void setCustomTabColorizer(TabColorizer tabColorizer) {
        tabStrip.setCustomTabColorizer(tabColorizer);
    }

    public void setDistributeEvenly(boolean distributeEvenly) {
        this.distributeEvenly = distributeEvenly;
    }

    public void setSelectedIndicatorColors(int... colors) {
        tabStrip.setSelectedIndicatorColors(colors);
    }

    public void setDividerColors(int... colors) {
        tabStrip.setDividerColors(colors);
    }

    /**
     * Only stores the listener; the ViewPager itself gets the PageChangeListener installed in
     * setViewPager.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    /**
     * These ids are read only while tabs are built, and a layout id of 0 selects the default
     * TextView tabs.
     */
    public void setCustomTabView(int layoutResId, int textViewId, int subTitleId) {
        tabViewLayoutId = layoutResId;
        tabViewTextViewId = textViewId;
        tabSubtitleId = subTitleId;
    }

    public void setViewPager(ViewPager viewPager) {
        // Clearing first means rebinding, or passing null, never leaves tabs from the previous
        // pager.
        tabStrip.removeAllViews();
        this.viewPager = viewPager;
        if (viewPager != null) {
            // This setter replaces any listener already set on the pager.
            viewPager.setOnPageChangeListener(new PageChangeListener(this));
            populateTabStrip();
        }
    }

    protected TextView createDefaultTabView(Context context) {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        // populateTabStrip sets width and weight on these params when tabs are distributed evenly.
        textView.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // selectableItemBackground gives the default tab touch feedback where the platform offers
        // it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            TypedValue outValue = new TypedValue();
            getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground,
                    outValue, true);
            textView.setBackgroundResource(outValue.resourceId);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // On ICS or newer, enable all-caps
            textView.setAllCaps(true);
        }

        // 16dp of padding on each side; for example, density 2.0 gives 32px.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);

        return textView;
    }

    private void populateTabStrip() {
        // The adapter must be a MainPagerAdapter or the cast throws; it supplies both page titles
        // and page subtitles.
        final MainPagerAdapter adapter = (MainPagerAdapter) viewPager.getAdapter();
        // A single click listener instance serves every tab.
        final TabClickListener tabClickListener = new TabClickListener(this);

        for (int i = 0; i < adapter.getCount(); i++) {
            View tabView = null;
            TextView tabTitleView = null;
            TextView tabSubtitleView = null;

            // With a custom layout, the title and subtitle come from their ids. An id that matches
            // nothing yields null, and that text is then skipped.
            if (tabViewLayoutId != 0) {
                // If there is a custom tab view layout id set, try and inflate it
                tabView = LayoutInflater.from(getContext()).inflate(tabViewLayoutId, tabStrip,
                        false);
                tabTitleView = (TextView) tabView.findViewById(tabViewTextViewId);
                tabSubtitleView = (TextView) tabView.findViewById(tabSubtitleId);
            }

            if (tabView == null) {
                tabView = createDefaultTabView(getContext());
            }

            // When no title view was found and the tab root is itself a TextView, the root shows
            // the title.
            if (tabTitleView == null && TextView.class.isInstance(tabView)) {
                tabTitleView = (TextView) tabView;
            }

            // Width 0 with weight 1 gives each tab an equal share of the strip. This needs
            // LinearLayout params on the tab view, or the cast throws.
            if (distributeEvenly) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                lp.width = 0;
                lp.weight = 1;
            }

            if (tabTitleView != null) {
                tabTitleView.setText(adapter.getPageTitle(i));
            }

            if (tabSubtitleView != null) {
                tabSubtitleView.setText(adapter.getPageSubtitle(i));
            }

            tabView.setOnClickListener(tabClickListener);

            tabStrip.addView(tabView);
        }
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (viewPager != null) {
            // Aligns the strip with the pager's current page once the view is in a window.
            scrollToTab(viewPager.getCurrentItem(), 0);
        }
    }

    final void scrollToTab(int tabIndex, int positionOffset) {
        final int tabStripChildCount = tabStrip.getChildCount();
        // An empty strip or an out-of-range index does nothing.
        if (tabStripChildCount == 0 || tabIndex < 0 || tabIndex >= tabStripChildCount) {
            return;
        }

        View selectedChild = tabStrip.getChildAt(tabIndex);
        if (selectedChild != null) {
            // positionOffset is a pixel amount added to the tab's left edge.
            int targetScrollX = selectedChild.getLeft() + positionOffset;

            // For example, tab 2 with left edge 300, offset 0 and titleOffset 48 scrolls to 252.
            // Tab 0 with offset 0 scrolls to its left edge so the first tab stays flush.
            if (tabIndex > 0 || positionOffset > 0) {
                // If we're not at the first child or are mid-scroll, make sure we obey the offset
                targetScrollX -= titleOffset;
            }

            scrollTo(targetScrollX, 0);
        }
    }
}

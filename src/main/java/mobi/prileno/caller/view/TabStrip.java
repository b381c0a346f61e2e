/*
 * Draws the tab row's dividers and the selection indicator on its own canvas. The owning layout
 * feeds pager movement into onViewPagerPageChanged, which stores the position and offset and
 * redraws. onDraw then takes colours from a custom TabColorizer if one is set, otherwise from this
 * strip's own colour arrays. Setting either kind replaces the other.
 */
package mobi.prileno.caller.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.LinearLayout;

/**
 * The row holding the tab views of a SlidingTabLayout. It draws the indicator under the selected
 * tab, sliding with the pager, and a divider between tabs.
 */
public class TabStrip extends LinearLayout implements TabColorizer {

    /**
     * Three density-independent pixels, converted to pixels for this screen.
     */
    private final int indicatorHeight;
    private final Paint paint = new Paint();
    private int[] indicatorColors = {0xFF33B5E5};
    private int[] dividerColors = {0x20000000};
    private TabColorizer customTabColorizer;
    private int selectedPosition;
    private float selectionOffset;

    public TabStrip(Context context) {
        super(context);
        // A LinearLayout without a background skips onDraw; this turns drawing back on.
        setWillNotDraw(false);
        indicatorHeight = (int) (3 * getResources().getDisplayMetrics().density);
    }

    public void setCustomTabColorizer(TabColorizer customTabColorizer) {
        this.customTabColorizer = customTabColorizer;
        invalidate();
    }

    public void setSelectedIndicatorColors(int... colors) {
        customTabColorizer = null;
        indicatorColors = colors;
        invalidate();
    }

    public void setDividerColors(int... colors) {
        customTabColorizer = null;
        dividerColors = colors;
        invalidate();
    }

    @Override
    public int getIndicatorColor(int position) {
        // Colours repeat by position, so with two colours tab 3 takes the second. Each colour
        // array must hold at least one value, since the index divides by its length.
        return indicatorColors[position % indicatorColors.length];
    }

    @Override
    public int getDividerColor(int position) {
        return dividerColors[position % dividerColors.length];
    }

    /**
     * The pager moved: position is the left page, offset the fraction shown of the next one.
     */
    void onViewPagerPageChanged(int position, float positionOffset) {
        selectedPosition = position;
        selectionOffset = positionOffset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        TabColorizer colorizer = customTabColorizer != null ? customTabColorizer : this;
        int height = getHeight();
        // One 1-pixel line at the right edge of every tab but the last, spanning the middle half
        // of the height.
        for (int i = 0; i < getChildCount() - 1; i++) {
            paint.setColor(colorizer.getDividerColor(i));
            canvas.drawRect(getChildAt(i).getRight(), height / 4, getChildAt(i).getRight() + 1, height * 3 / 4, paint);
        }
        // Before the tabs are added, or while the stored position is past the last tab, no
        // indicator is drawn.
        if (getChildCount() > selectedPosition) {
            android.view.View selected = getChildAt(selectedPosition);
            float left = selected.getLeft();
            float right = selected.getRight();
            if (selectionOffset > 0f && selectedPosition < getChildCount() - 1) {
                android.view.View next = getChildAt(selectedPosition + 1);
                // Tab 0 at 0–100 and tab 1 at 100–250 with an offset of 0.4 give an indicator from
                // 40 to 160.
                left += selectionOffset * (next.getLeft() - left);
                right += selectionOffset * (next.getRight() - right);
            }
            paint.setColor(colorizer.getIndicatorColor(selectedPosition));
            canvas.drawRect(left, height - indicatorHeight, right, height, paint);
        }
    }
}

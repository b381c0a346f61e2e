/*
 * Both methods take a tab position and return an int colour.
 */
package mobi.prileno.caller.view;

/**
 * Gives the indicator and divider colour of each tab of a SlidingTabLayout.
 */
public interface TabColorizer {

    int getIndicatorColor(int position);

    int getDividerColor(int position);
}

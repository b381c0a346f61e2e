/*
 * Supplies the three pages of the main tab pager. Each page fragment is created on first request
 * and then kept in a field, so later calls return the same instance. Titles come from a string
 * array resource indexed by position.
 */
package mobi.prileno.caller.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import mobi.prileno.caller.R;
import mobi.prileno.caller.UI.dialpad.ContactsFragment;
import mobi.prileno.caller.UI.dialpad.RecentCallsFragment;
import mobi.prileno.caller.UI.dialpad.SpeedDialFragment;

public class MainPagerAdapter extends FragmentPagerAdapter {

    private String tabTitles[] = null;

    private SpeedDialFragment firstFragment;
    private RecentCallsFragment secondFragment;
    private ContactsFragment thirdFragment;

    public MainPagerAdapter(Context ctx, FragmentManager fm) {
        super(fm);
        // getPageTitle indexes this array directly, so it needs at least getCount() entries.
        tabTitles = ctx.getResources().getStringArray(R.array.tabs);
    }

    @Override
    public Fragment getItem(int position) {
        // Positions 0, 1 and 2 map to speed dial, recent calls and contacts. Any other position
        // returns the speed-dial instance.
        switch (position) {
            case 0:
                if (firstFragment == null)
                    firstFragment = new SpeedDialFragment();
                return firstFragment;
            case 1:
                if (secondFragment == null)
                    secondFragment = new RecentCallsFragment();
                return secondFragment;
            case 2:
                if (thirdFragment == null)
                    thirdFragment = new ContactsFragment();
                return thirdFragment;
            default:
                if (firstFragment == null)
                    firstFragment = new SpeedDialFragment();
                return firstFragment;
        }
    }

    @Override
    public int getCount() {
        // The fixed count must match the switch cases and the length of the title array.
        return 3;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabTitles[position];
    }

    /**
     * Every position, including out-of-range ones, gets an empty subtitle.
     */
    public String getPageSubtitle(int position) {
        switch (position) {
            case 0:
                return "";
            case 1:
                return "";
            case 2:
                return "";
            default:
                return "";
        }
    }
}

/*
 * Pager adapter for the splash screen, reporting a count of 3 pages. Each position gets a new
 * ScreenSlidePageFragment built from its index. The same count sizes the activity's dot row, so
 * onPageSelected indexes the dots with the pager's positions.
 */
package mobi.prileno.caller.UI.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import mobi.prileno.caller.UI.dialpad.ScreenSlidePageFragment;

class SplashPagerAdapter extends FragmentStatePagerAdapter {

    final SplashScreenActivity activity;

    public SplashPagerAdapter(final SplashScreenActivity activity, final FragmentManager fragmentManager) {
        super(fragmentManager);
        this.activity = activity;
    }

    @Override
    public Fragment getItem(int position) {
        return ScreenSlidePageFragment.newInstance(position);
    }

    @Override
    public int getCount() {
        return 3;
    }
}

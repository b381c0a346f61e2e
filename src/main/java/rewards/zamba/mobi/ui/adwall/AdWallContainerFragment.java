/*
 * Hosts the ad wall pages in its own child fragment manager. It starts with the offer list page
 * and pushes each page that the Controller methods ask for onto the child back stack. On every
 * back stack change it updates either the activity's drawer navigation icon or the action bar's
 * home-up arrow, depending on whether more than one page is stacked. reattachCurrentFragment
 * rebuilds the view of the page last shown, and configureDrawerToggle switches a drawer toggle
 * between drawer mode and back-arrow mode.
 */
package rewards.zamba.mobi.ui.adwall;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import rewards.prileno.mobi.IdResources;
import rewards.zamba.mobi.LayoutRes;
import rewards.zamba.mobi.callbacks.AdWallNavigationListener;
import rewards.zamba.mobi.callbacks.Controller;
import rewards.zamba.mobi.settings.AdWallConfig;

public class AdWallContainerFragment extends Fragment implements FragmentManager.OnBackStackChangedListener, Controller {

    /**
     * Tag last passed to showFragment and read by reattachCurrentFragment; popping the back stack
     * leaves it unchanged.
     */
    private String currentTag;
    private AdWallNavigationListener listener;

    /**
     * Latest instance of each page; showFragment replaces the matching field on every call and
     * reattachCurrentFragment reuses it.
     */
    private OfferListFragment topupOfferListFragment;
    private AdWallFragment adWallFragment;
    private AdWallWebFragment adWallWebFragment;
    private DailyRewardsFragment dailyRewardsFragment;
    private RetentionsFragment retentionsFragment;
    private MultilevelFragment multilevelFragment;

    /**
     * The TAG argument is the only state passed in; the first page is chosen later, in
     * onActivityCreated.
     */
    public static AdWallContainerFragment newInstance() {
        AdWallContainerFragment fragment = new AdWallContainerFragment();
        Bundle args = new Bundle();
        args.putString("TAG", "AdWallContainerFragment");
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.activity_single_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The activity is used as the navigation listener only with a drawer layout. If the cast
        // fails, the error is logged and listener stays null, so back stack changes fall back to
        // the home-up arrow.
        if (AdWallConfig.getInstance(getActivity()).hasDrawerLayout()) {
            try {
                listener = (AdWallNavigationListener) getActivity();
            } catch (ClassCastException cce) {
                Log.e("AdWallContainerFragment", "Activity must implement AdWallFragmentUpNavigationListener");
            }
        }

        // Registered before the first page is pushed, so the initial commit also triggers
        // onBackStackChanged.
        getChildFragmentManager().addOnBackStackChangedListener(this);

        // A restored child back stack already has entries, so the list page is pushed only on
        // first creation and is not stacked twice.
        if (getChildFragmentManager().getBackStackEntryCount() == 0) {
            showFragment("TopupOfferListPageFragment");
        }
    }

    /**
     * Creates a new page for the tag and replaces the container with it in a back stack
     * transaction, so each call adds one entry. An unknown tag leaves fragment null and commits
     * nothing, yet currentTag still takes that tag.
     */
    private void showFragment(final String tag) {
        Fragment fragment = null;
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();

        currentTag = tag;

        switch (tag) {
            case "TopupOfferListPageFragment":
                topupOfferListFragment = OfferListFragment.newInstance();
                fragment = topupOfferListFragment;
                break;
            case "AdWallFragment":
                adWallFragment = AdWallFragment.newInstance();
                fragment = adWallFragment;
                break;
            case "AdWallFragmentWeb":
                adWallWebFragment = AdWallWebFragment.newInstance();
                fragment = adWallWebFragment;
                break;
            case "DailyRewardsFragment":
                dailyRewardsFragment = DailyRewardsFragment.newInstance();
                fragment = dailyRewardsFragment;
                break;
            case "RetentionsFragment":
                retentionsFragment = RetentionsFragment.newInstance();
                fragment = retentionsFragment;
                break;
            case "MultilevelFragments":
                multilevelFragment = new MultilevelFragment();
                fragment = multilevelFragment;
                break;
        }


        if (fragment != null) {
            try {
                fragmentTransaction.replace(IdResources.fragment_container, fragment, tag);
                // Even the first page gets an entry, which is why hasBackStack compares the count
                // against 1.
                fragmentTransaction.addToBackStack(null);
                // Allows committing after the activity saved its state, at the cost of the
                // transaction being absent from that saved state.
                fragmentTransaction.commitAllowingStateLoss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void popBackStack() {
        try {
            getChildFragmentManager().popBackStack();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reattaches the page named by currentTag. A stored instance is detached and attached in one
     * transaction, which rebuilds its view. A missing instance is replaced by a new one that is
     * only attached, as flagged by destroyed, and the native ad wall page also reloads its offers.
     * Nothing happens before any page has been shown.
     */
    public void reattachCurrentFragment() {

        if (currentTag != null) {
            Fragment fragment = null;
            boolean destroyed = false;

            switch (currentTag) {
                case "TopupOfferListPageFragment":
                    if (topupOfferListFragment != null) {
                        fragment = topupOfferListFragment;
                    } else {
                        fragment = OfferListFragment.newInstance();
                        destroyed = true;
                    }
                    break;
                case "AdWallFragment":
                    if (adWallFragment != null) {
                        fragment = adWallFragment;
                        adWallFragment.loadOffers();
                    } else {
                        fragment = AdWallFragment.newInstance();
                        destroyed = true;
                    }
                    break;
                case "AdWallFragmentWeb":
                    if (adWallWebFragment != null) {
                        fragment = adWallWebFragment;
                    } else {
                        fragment = AdWallWebFragment.newInstance();
                        destroyed = true;
                    }
                    break;
                case "DailyRewardsFragment":
                    if (dailyRewardsFragment != null) {
                        fragment = dailyRewardsFragment;
                    } else {
                        fragment = DailyRewardsFragment.newInstance();
                        destroyed = true;
                    }
                    break;
                case "RetentionsFragment":
                    if (retentionsFragment != null) {
                        fragment = retentionsFragment;
                    } else {
                        fragment = RetentionsFragment.newInstance();
                        destroyed = true;
                    }
                    break;
                case "MultilevelFragments":
                    if (multilevelFragment != null) {
                        fragment = multilevelFragment;
                    } else {
                        fragment = new MultilevelFragment();
                        destroyed = true;
                    }
                    break;
            }


            if (fragment != null) {
                try {
                    FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
                    // A freshly created page was never added, so only attach applies to it.
                    if(!destroyed) {
                        fragmentTransaction.detach(fragment);
                    }
                    fragmentTransaction.attach(fragment);
                    fragmentTransaction.commitAllowingStateLoss();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void showAdWall() {
        if (AdWallConfig.getInstance(getActivity()).useNativeAdwall()) {
            showFragment("AdWallFragment");
        } else {
            showFragment("AdWallFragmentWeb");
        }
    }

    @Override
    public void showDailyRewards() {
        showFragment("DailyRewardsFragment");
    }

    @Override
    public void showRetentions() {
        showFragment("RetentionsFragment");
    }

    @Override
    public void showMultilevel() {
        showFragment("MultilevelFragments");
    }

    @Override
    public void onBackStackChanged() {
        // With a drawer listener, the listener updates its own icon; otherwise the action bar up
        // arrow is enabled exactly when hasBackStack is true.
        if (listener != null && AdWallConfig.getInstance(getActivity()).hasDrawerLayout()) {
            listener.updateNavigationIcon(hasBackStack());
        } else {
            setHomeUpEnabled(hasBackStack());
        }
    }

    /**
     * An activity that is not an AppCompatActivity, or that has no support action bar, raises an
     * exception that is printed and ignored.
     */
    public void setHomeUpEnabled(boolean enabled) {
        try {
            AppCompatActivity activity = ((AppCompatActivity) getActivity());
            if (activity != null) {
                activity.getSupportActionBar().setDisplayHomeAsUpEnabled(enabled);
            }
        } catch (ClassCastException | NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * When rootLevel is false, the drawer is unlocked and the toggle shows its drawer indicator.
     * When true, the drawer is locked closed, upResId replaces the indicator, and toolbar
     * navigation clicks pop one page through AdWallBackClickListener. syncState comes last in both
     * branches so the new indicator state is applied.
     */
    public void configureDrawerToggle(DrawerLayout drawer, ActionBarDrawerToggle mDrawerToggle,
                                      boolean rootLevel, int upResId) {
        if (!rootLevel) {
            drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            mDrawerToggle.setDrawerIndicatorEnabled(true);
            mDrawerToggle.syncState();
        } else {
            drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            mDrawerToggle.setDrawerIndicatorEnabled(false);
            mDrawerToggle.setHomeAsUpIndicator(upResId);
            mDrawerToggle.setToolbarNavigationClickListener(new AdWallBackClickListener(this));
            mDrawerToggle.syncState();
        }
    }


    /**
     * Greater than 1 because the first page has its own entry. The list page alone gives 1 and
     * false, and after showAdWall() the count is 2 and true.
     */
    public boolean hasBackStack() {
        return getChildFragmentManager().getBackStackEntryCount() > 1;
    }


}

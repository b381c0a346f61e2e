/*
 * Shows the user's credit count and hosts an AdWallContainerFragment as a child fragment.
 * onCreateView inflates the layout and adds the child into rewards_container. onActivityCreated
 * fetches the AdWallConfig singleton and asks it to check the usage stats permission. onResume
 * re-reads credits from UserPrefs, so a value changed elsewhere shows on return, and
 * refreshRewards and attachDrawer forward to the child.
 */
package mobi.prileno.caller.UI.dialpad;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import mobi.prileno.caller.R;
import mobi.prileno.caller.call.UserPrefs;
import rewards.zamba.mobi.settings.AdWallConfig;
import rewards.zamba.mobi.ui.adwall.AdWallContainerFragment;

public class RewardsFragment extends Fragment {

    private AdWallConfig rewardsManager;
    private AdWallContainerFragment rewardsFragment;
    private TextView creditsText;


    public RewardsFragment() {
        // Required empty public constructor
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rewards, container, false);
        creditsText = (TextView) view.findViewById(R.id.fragment_rewards_earn_credits_txt);
        int credits = UserPrefs.getInstance(getActivity()).getUserCredits();
        // The text is replaced only when credits exceed zero; at zero the layout's own text stays.
        if (credits > 0)
            creditsText.setText(String.format(getString(R.string.fragment_rewards_credits_message), credits));

        rewardsFragment = AdWallContainerFragment.newInstance();
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.rewards_container, rewardsFragment);
        // commitAllowingStateLoss does not throw if the activity has already saved its state, but
        // the add can then be lost on restore.
        fragmentTransaction.commitAllowingStateLoss();
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        rewardsManager = AdWallConfig.getInstance(getActivity());
        rewardsManager.checkUsageStatsPermission();
    }

    @Override
    public void onResume() {
        super.onResume();
        int credits = UserPrefs.getInstance(getActivity()).getUserCredits();
        if (credits > 0)
            creditsText.setText(String.format(getString(R.string.fragment_rewards_credits_message), credits));
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    public void refreshRewards() {

        if (rewardsFragment != null) {
            rewardsFragment.reattachCurrentFragment();
        }
    }

    public void attachDrawer(DrawerLayout drawerLayout, ActionBarDrawerToggle toggle, boolean hasHomeEnabled, int upResId) {
        // rewardsFragment is assigned only in onCreateView, so this must be called after the view
        // exists; refreshRewards, by contrast, checks for null.
        rewardsFragment.configureDrawerToggle(drawerLayout, toggle, hasHomeEnabled, upResId);
    }
}

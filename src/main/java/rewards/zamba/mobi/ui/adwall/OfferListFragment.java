/*
 * Menu screen that lists ways to earn credits: offer wall, daily rewards, retention rewards, the
 * multilevel network and rewarded videos. AdWallConfig decides in onActivityCreated which entries
 * appear, after onViewCreated has bound the views. Visible entries get this fragment as their
 * click listener, and onClick forwards to the parent fragment, which is used as a Controller. The
 * video view is a custom widget whose ads are initialised when it is shown, and paused and resumed
 * along with the fragment.
 */
package rewards.zamba.mobi.ui.adwall;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import rewards.prileno.mobi.IdResources;
import rewards.zamba.mobi.IntegerRes;
import rewards.zamba.mobi.LayoutRes;
import rewards.zamba.mobi.MenuRes;
import rewards.zamba.mobi.StringRes;
import rewards.zamba.mobi.callbacks.Controller;
import rewards.zamba.mobi.settings.AdWallConfig;
import rewards.prileno.mobi.ui.activity.RewardsSettingsActivity;
import rewards.prileno.mobi.view.VideoRewardsView;

public class OfferListFragment extends Fragment implements View.OnClickListener {

    private RelativeLayout adwallLayout;
    private RelativeLayout multilevelLayout;
    private RelativeLayout dailyLayout;
    private VideoRewardsView videosLayout;
    private RelativeLayout loyaltyLayout;
    private TextView dailyDescription;
    private TextView videoDescription;
    private String dailyCredits = "";
    private String videoCredits = "";
    /**
     * The parent fragment cast to Controller in onCreate; it stays null when there is no parent or
     * the cast fails.
     */
    private Controller callback;

    public OfferListFragment() {
        super();
    }

    /**
     * Factory that attaches an argument bundle holding a TAG string.
     */
    public static OfferListFragment newInstance() {
        OfferListFragment fragment = new OfferListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("TAG", "TopupOfferListPageFragment");
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this flag, onCreateOptionsMenu would not be called for this fragment.
        setHasOptionsMenu(true);

        try {
            // A failed cast is printed and swallowed, leaving callback unset.
            callback = (Controller) getParentFragment();
        } catch (ClassCastException classCastException) {
            classCastException.printStackTrace();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // This runs after onViewCreated, so the layout fields are bound; each flag sets both the
        // entry's visibility and whether it reacts to clicks.
        setLayoutEnabled(adwallLayout, AdWallConfig.getInstance(getActivity()).isAdwallFragmentVisible());
        setLayoutEnabled(dailyLayout, AdWallConfig.getInstance(getActivity()).isDailyRewardsFragmentVisible());
        setLayoutEnabled(loyaltyLayout, AdWallConfig.getInstance(getActivity()).isRetentionsFragmentVisible());
        setLayoutEnabled(multilevelLayout, AdWallConfig.getInstance(getActivity()).isRetentionsFragmentShown());

        // Ads are initialised only when videos are enabled, so a hidden video view never gets
        // initAds.
        if (AdWallConfig.getInstance(getActivity()).isVideosFragmentVisible()) {
            videosLayout.setVisibility(View.VISIBLE);
            videosLayout.initAds(getActivity());
        } else {
            videosLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The settings menu is inflated only when the configured notification settings activity
        // name is empty.
        if (AdWallConfig.getInstance(getActivity()).getNotificationSettingsActivityName().isEmpty()) {
            inflater.inflate(MenuRes.rewards_menu_main, menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Returning false for any other item lets the host or other fragments handle it.
        if (item.getItemId() == IdResources.rewards_action_settings) {
            startActivity(new Intent(getActivity(), RewardsSettingsActivity.class));
            return true;
        }

        return false;
    }

    /**
     * A disabled entry becomes GONE and loses its listener, so it cannot reach onClick.
     */
    private void setLayoutEnabled(RelativeLayout relativeLayout, boolean enabled) {
        int visibility = enabled ? View.VISIBLE : View.GONE;
        relativeLayout.setVisibility(visibility);
        relativeLayout.setOnClickListener(enabled ? this : null);
    }

    @Override
    public void onResume() {
        // videosLayout is null until onViewCreated binds it, hence the null checks here and in
        // onPause.
        if (videosLayout != null) {
            videosLayout.resumeAds();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (videosLayout != null) {
            videosLayout.pauseAds();
        }
    }

    @Override
    public @Nullable View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(LayoutRes.fragment_offers_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        adwallLayout = (RelativeLayout) view.findViewById(IdResources.adwall_layout);
        dailyLayout = (RelativeLayout) view.findViewById(IdResources.daily_rewards_layout);
        videosLayout = (VideoRewardsView) view.findViewById(IdResources.earn_credits_videos_layout);
        loyaltyLayout = (RelativeLayout) view.findViewById(IdResources.loyalty_rewards_layout);
        multilevelLayout = (RelativeLayout) view.findViewById(IdResources.earn_credits_multilevel_layout);

        // Reward amounts are read from integer resources and inserted as text into the description
        // format strings.
        dailyCredits = String.valueOf(getResources().getInteger(IntegerRes.reward_daily_credits));
        videoCredits = String.valueOf(getResources().getInteger(IntegerRes.reward_video_credits));

        dailyDescription = (TextView) view.findViewById(IdResources.earn_daily_description);
        dailyDescription.setText(String.format(getResources().getString(StringRes.activity_earn_credit_dailyrewards_description), dailyCredits));

        videoDescription = (TextView) view.findViewById(IdResources.earn_videos_description);
        videoDescription.setText(String.format(getResources().getString(StringRes.activity_earn_credit_video_description), videoCredits));
    }

    @Override
    public void onClick(View v) {
        // Clicks do nothing unless the usage-stats permission check passes; after that, the view
        // id picks which Controller screen to open.
        if (AdWallConfig.getInstance(getActivity()).checkUsageStatsPermission()) {
            if (v.getId() == IdResources.adwall_layout) {
                callback.showAdWall();

            } else if (v.getId() == IdResources.daily_rewards_layout) {
                callback.showDailyRewards();

            } else if(v.getId() == IdResources.loyalty_rewards_layout) {
                callback.showRetentions();

            } else if (v.getId() == IdResources.earn_credits_multilevel_layout) {
                callback.showMultilevel();
            }
        }
    }
}

/*
 * Shows a five-day daily reward strip and lets the user claim a day. Once the activity exists,
 * setListener triggers loadRewards, whose reply RewardsResponseListener parses and paints through
 * applyRewardState, one row per day index, before revealing the rows. A tap on a row opens the
 * submitted dialog, remembers the row in clickedViewId and posts the claim. The dialog answers
 * come back through the RewardsCallback methods, which disable that row, may offer a
 * notification-settings dialog rationed by AdWallConfig counters, and otherwise pop the parent's
 * back stack or finish the activity. The package-private fields are shared with the listener
 * classes of the same package.
 */
package rewards.zamba.mobi.ui.adwall;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import rewards.prileno.mobi.ColorResources;
import rewards.zamba.mobi.Drawables;
import rewards.prileno.mobi.IdResources;
import rewards.zamba.mobi.LayoutRes;
import rewards.zamba.mobi.StringRes;
import rewards.zamba.mobi.model.RewardItem;
import rewards.zamba.mobi.callbacks.Lifecycle;
import rewards.zamba.mobi.callbacks.Refreshable;
import rewards.zamba.mobi.callbacks.RewardsCallback;
import rewards.zamba.mobi.server.RewardsApi;
import rewards.zamba.mobi.settings.AdWallConfig;
import rewards.zamba.mobi.settings.DeviceInfo;
import rewards.prileno.mobi.ui.activity.RewardsSettingsActivity;
import rewards.prileno.mobi.ui.adwall.dialog.DailyRewardsDialog;
import rewards.zamba.mobi.ui.adwall.dialog.DailyRewardSubmittedDialog;

public class DailyRewardsFragment extends Fragment implements View.OnClickListener, RewardsCallback {

    /**
     * Each day slot, index 0 to 4, owns one layout, reward text, comment text, left image, claim
     * arrow and overlay; the switches in applyClaimedState, applyAvailableState and
     * applyUnavailableState pick the set by index.
     */
    private TextView dayOneCommentText, dayTwoCommentText, dayThreeCommentText, dayFourCommentText,
            dayFiveCommentText;
    /**
     * Written by RewardsResponseListener on each fetch reply; list position is the day slot, and
     * only positions 0 to 4 reach a row.
     */
    ArrayList<RewardItem> rewards;
    /**
     * Set to each item in turn while a reply is painted, so afterwards it holds the last list
     * entry; an empty list leaves it as it was.
     */
    RewardItem currentReward;
    Lifecycle listener;
    private Refreshable settingsHost;
    private RelativeLayout dayOneLayout, dayTwoLayout, dayThreeLayout, dayFourLayout, dayFiveLayout, emptyView;
    /**
     * Package-private because RewardsResponseListener hands these to applyRewardState.
     */
    TextView dayOneRewardText, dayTwoRewardText, dayThreeRewardText, dayFourRewardText, dayFiveRewardText;
    private ImageView dayOneLeftImage, dayTwoLeftImage, dayThreeLeftImage, dayFourLeftImage, dayFiveLeftImage,
            dayOneClaimArrow, dayTwoClaimArrow, dayThreeClaimArrow, dayFourClaimArrow, dayFiveClaimArrow;
    /**
     * Overlays are made visible only for claimed days and hidden in the other two states.
     */
    private View dayOneOverlay, dayTwoOverlay, dayThreeOverlay, dayFourOverlay, dayFiveOverlay;
    // Id of the day layout clicked last; its click is disabled once the submitted dialog returns
    private int clickedViewId = -1;
    private static final String TAG = "TAG";

    public DailyRewardsFragment() {
    }

    public static DailyRewardsFragment newInstance() {
        DailyRewardsFragment fragment = new DailyRewardsFragment();
        Bundle args = new Bundle();
        args.putString(TAG, "DailyRewardsFragment");
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false; the fragment manager adds the returned view to the
        // container.
        View view = inflater.inflate(LayoutRes.fragment_daily_rewards, container, false);

        emptyView = (RelativeLayout) view.findViewById(IdResources.empty_view);

        dayOneLayout = (RelativeLayout) view.findViewById(IdResources.day_one_relative);
        dayTwoLayout = (RelativeLayout) view.findViewById(IdResources.day_two_relative);
        dayThreeLayout = (RelativeLayout) view.findViewById(IdResources.day_three_relative);
        dayFourLayout = (RelativeLayout) view.findViewById(IdResources.day_four_relative);
        dayFiveLayout = (RelativeLayout) view.findViewById(IdResources.day_five_relative);

        dayOneRewardText = (TextView) view.findViewById(IdResources.first_day_reward_text);
        dayTwoRewardText = (TextView) view.findViewById(IdResources.second_day_reward_text);
        dayThreeRewardText = (TextView) view.findViewById(IdResources.third_day_reward_text);
        dayFourRewardText = (TextView) view.findViewById(IdResources.fourth_day_reward_text);
        dayFiveRewardText = (TextView) view.findViewById(IdResources.fifth_day_reward_text);

        dayOneCommentText = (TextView) view.findViewById(IdResources.first_day_comment_text);
        dayTwoCommentText = (TextView) view.findViewById(IdResources.second_day_comment_text);
        dayThreeCommentText = (TextView) view.findViewById(IdResources.third_day_comment_text);
        dayFourCommentText = (TextView) view.findViewById(IdResources.fourth_day_comment_text);
        dayFiveCommentText = (TextView) view.findViewById(IdResources.fifth_day_comment_text);

        dayOneLeftImage = (ImageView) view.findViewById(IdResources.day_one_left_img);
        dayTwoLeftImage = (ImageView) view.findViewById(IdResources.day_two_left_img);
        dayThreeLeftImage = (ImageView) view.findViewById(IdResources.day_three_left_img);
        dayFourLeftImage = (ImageView) view.findViewById(IdResources.day_four_left_img);
        dayFiveLeftImage = (ImageView) view.findViewById(IdResources.day_five_left_img);

        dayOneClaimArrow = (ImageView) view.findViewById(IdResources.day_first_claim_arrow);
        dayTwoClaimArrow = (ImageView) view.findViewById(IdResources.day_second_claim_arrow);
        dayThreeClaimArrow = (ImageView) view.findViewById(IdResources.day_third_claim_arrow);
        dayFourClaimArrow = (ImageView) view.findViewById(IdResources.day_fourth_claim_arrow);
        dayFiveClaimArrow = (ImageView) view.findViewById(IdResources.day_fifth_claim_arrow);

        dayOneOverlay = view.findViewById(IdResources.day_one_overlay_rewarded);
        dayTwoOverlay = view.findViewById(IdResources.day_two_overlay_rewarded);
        dayThreeOverlay = view.findViewById(IdResources.day_three_overlay_rewarded);
        dayFourOverlay = view.findViewById(IdResources.day_four_overlay_rewarded);
        dayFiveOverlay = view.findViewById(IdResources.day_five_overlay_rewarded);

        // Rows start hidden with the empty view showing, and only a fetch reply reveals them
        // through setRewardsVisibility(VISIBLE); INVISIBLE keeps their layout space.
        setRewardsVisibility(View.INVISIBLE);

        // Every row starts with this fragment as its click listener; claimed rows and the last
        // confirmed row lose it later.
        dayOneLayout.setOnClickListener(this);
        dayTwoLayout.setOnClickListener(this);
        dayThreeLayout.setOnClickListener(this);
        dayFourLayout.setOnClickListener(this);
        dayFiveLayout.setOnClickListener(this);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        try {
            // When the host is not Refreshable this stays null, which onDialogPositiveClick checks
            // before calling openNotificationSettings.
            settingsHost = (Refreshable) getActivity();
        } catch (ClassCastException exception) {
            Log.e("DailyRewardsFragment",
                    "Activity must implement AdWallFragmentUpNavigationListener");
        }

        // setOnClickListener replaces the earlier listener, so attaching again still leaves one
        // per row.
        dayOneLayout.setOnClickListener(this);
        dayTwoLayout.setOnClickListener(this);
        dayThreeLayout.setOnClickListener(this);
        dayFourLayout.setOnClickListener(this);
        dayFiveLayout.setOnClickListener(this);
        // The host must implement Lifecycle; unlike the Refreshable cast, this one is not caught.
        // It runs after onCreateView, so the fetch reply finds every view field set.
        setListener(getActivity(), (Lifecycle) getActivity());

        // The empty view gets the theme colour, an image and three retention strings from
        // resources.
        DeviceInfo.setupEmptyView(emptyView, AdWallConfig.getInstance(getActivity()).getThemeColor(),
                Drawables.img_empty_retention, getResources().getString(StringRes.activity_retention_no_apps_text),
                getResources().getString(StringRes.activity_retention_above_text),
                getResources().getString(StringRes.activity_retention_below_text));
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Asks RewardsApi, obtained with the current auth token, to cancel requests once the
        // fragment leaves its activity, since the reply listeners write into this fragment's
        // views.
        RewardsApi.getInstance(getActivity(), AdWallConfig.getInstance(getActivity()).getAuthToken())
                .cancelRequests();
    }

    /**
     * Each call starts another fetch, so several calls mean several replies, each repainting the
     * rows.
     */
    public void setListener(Context context, Lifecycle listener) {
        this.listener = listener;
        loadRewards();
    }

    public void loadRewards() {
        // A new listener pair is built per request; the success one repaints the rows via
        // RewardsResponseListener.
        RewardsApi.getInstance(getActivity(), AdWallConfig.getInstance(getActivity()).getAuthToken())
                .fetchDailyRewards(rewardsSuccessListener(), rewardsErrorListener());
    }

    /**
     * Picks one of three row states for the day slot, then fills in the reward amount. Example:
     * availableAt 1,000 with the clock at 1,500 gives the available state, while a clock at 900
     * gives the upcoming state with a time built from 1,000. Slots outside 0 to 4 change nothing.
     */
    void applyRewardState(RewardItem rewardItem, int day, TextView rewardText) {
        if (rewardItem.consumed) {
            applyClaimedState(day);
        } else {
            // -1 marks an unconsumed reward with no availability time; it gets the upcoming state
            // with the app-name text instead of a time.
            if (rewardItem.availableAt != -1) {
                if (System.currentTimeMillis() >= rewardItem.availableAt)
                    applyAvailableState(day);
                else
                    applyUnavailableState(day, true, rewardItem.availableAt);
            } else {
                applyUnavailableState(day, false, -1L);
            }
        }

        // The amount is written in every state, each day with its own format string.
        switch (day) {
            case 0:
                rewardText.setText(String.format(getResources().getString(StringRes.activity_dailyrewards_first_day), rewardItem.amount));
                break;
            case 1:
                rewardText.setText(String.format(getResources().getString(StringRes.activity_dailyrewards_second_day), rewardItem.amount));
                break;
            case 2:
                rewardText.setText(String.format(getResources().getString(StringRes.activity_dailyrewards_third_day), rewardItem.amount));
                break;
            case 3:
                rewardText.setText(String.format(getResources().getString(StringRes.activity_dailyrewards_fourth_day), rewardItem.amount));
                break;
            case 4:
                rewardText.setText(String.format(getResources().getString(StringRes.activity_dailyrewards_fifth_day), rewardItem.amount));
                break;
        }
    }

    //region Reward State
    private void setConsumedState(RelativeLayout rl, TextView timerText, TextView rewardText, ImageView rewardImg,
                                  ImageView claimArrow, View overlay) {
        // The listener is removed rather than the row disabled, so setAvailableState's
        // setEnabled(true) cannot make a claimed row tappable again.
        rl.setOnClickListener(null);
        timerText.setText(getResources().getString(StringRes.activity_dailyrewards_consumed));
        timerText.setTextColor(getResources().getColor(ColorResources.white));
        rewardText.setTextColor(getResources().getColor(ColorResources.white));
        rewardImg.setImageDrawable(getResources().getDrawable(Drawables.ic_reward_rewarded));
        overlay.setVisibility(View.VISIBLE);
        claimArrow.setVisibility(View.GONE);
    }

    private void setAvailableState(RelativeLayout rl, TextView timerText, ImageView rewardImg,
                                   ImageView claimArrow, View overlay) {
        // Enabling restores taps only if the row still has its listener; one removed by
        // setConsumedState or disableDayClick stays removed.
        rl.setEnabled(true);
        timerText.setText(String.format(getResources().getString(StringRes.activity_dailyrewards_available)));
        timerText.setTextColor(getResources().getColor(ColorResources.white));
        rewardImg.setImageDrawable(getResources().getDrawable(Drawables.ic_earn_daily));
        claimArrow.setVisibility(View.VISIBLE);
        overlay.setVisibility(View.GONE);
    }

    private void setUnavailableState(RelativeLayout rl, TextView timerText,
                                     ImageView rewardImg, boolean timeLeft, String timeString,
                                     ImageView claimArrow, View overlay) {
        // A disabled row ignores taps but keeps its listener, so a later setAvailableState reopens
        // it.
        rl.setEnabled(false);
        // Without a known time the text names the app; with one it carries the formatted time and
        // turns white.
        if (!timeLeft) {
            timerText.setText(String.format(getResources().getString(StringRes.activity_dailyrewards_unavailable), getResources().getString(StringRes.app_name)));
        } else {
            timerText.setText(String.format(getResources().getString(StringRes.activity_earn_credits_daily_rewards_comment), timeString));
            timerText.setTextColor(getResources().getColor(ColorResources.white));
        }
        rewardImg.setImageDrawable(getResources().getDrawable(Drawables.ic_reward_upcoming));
        claimArrow.setVisibility(View.GONE);
        overlay.setVisibility(View.GONE);
    }

    /**
     * Used once the submitted dialog is confirmed; like setConsumedState, it removes the listener
     * for good.
     */
    private void disableDayClick(RelativeLayout rl) {
        rl.setOnClickListener(null);
    }

    /**
     * Day is the slot index 0 to 4; any other value changes nothing, and the same holds for the
     * two switches below.
     */
    private void applyClaimedState(int day) {
        switch (day) {
            case 0:
                setConsumedState(dayOneLayout, dayOneCommentText, dayOneRewardText, dayOneLeftImage, dayOneClaimArrow, dayOneOverlay);
                break;
            case 1:
                setConsumedState(dayTwoLayout, dayTwoCommentText, dayTwoRewardText, dayTwoLeftImage, dayTwoClaimArrow, dayTwoOverlay);
                break;
            case 2:
                setConsumedState(dayThreeLayout, dayThreeCommentText, dayThreeRewardText, dayThreeLeftImage, dayThreeClaimArrow, dayThreeOverlay);
                break;
            case 3:
                setConsumedState(dayFourLayout, dayFourCommentText, dayFourRewardText, dayFourLeftImage, dayFourClaimArrow, dayFourOverlay);
                break;
            case 4:
                setConsumedState(dayFiveLayout, dayFiveCommentText, dayFiveRewardText, dayFiveLeftImage, dayFiveClaimArrow, dayFiveOverlay);
                break;
        }
    }

    private void applyAvailableState(int day) {
        switch (day) {
            case 0:
                setAvailableState(dayOneLayout, dayOneCommentText, dayOneLeftImage, dayOneClaimArrow, dayOneOverlay);
                break;
            case 1:
                setAvailableState(dayTwoLayout, dayTwoCommentText, dayTwoLeftImage, dayTwoClaimArrow, dayTwoOverlay);
                break;
            case 2:
                setAvailableState(dayThreeLayout, dayThreeCommentText, dayThreeLeftImage, dayThreeClaimArrow, dayThreeOverlay);
                break;
            case 3:
                setAvailableState(dayFourLayout, dayFourCommentText, dayFourLeftImage, dayFourClaimArrow, dayFourOverlay);
                break;
            case 4:
                setAvailableState(dayFiveLayout, dayFiveCommentText, dayFiveLeftImage, dayFiveClaimArrow, dayFiveOverlay);
                break;
        }
    }

    private void applyUnavailableState(int day, boolean timeLeft, long rewardTime) {
        // Formats rewardTime with DeviceInfo.formatTime; setUnavailableState reads the result only
        // when timeLeft is true.
        String timeString = DeviceInfo.formatTime(getActivity(), rewardTime, false);
        switch (day) {
            case 0:
                setUnavailableState(dayOneLayout, dayOneCommentText, dayOneLeftImage, timeLeft, timeString, dayOneClaimArrow, dayOneOverlay);
                break;
            case 1:
                setUnavailableState(dayTwoLayout, dayTwoCommentText, dayTwoLeftImage, timeLeft, timeString, dayTwoClaimArrow, dayTwoOverlay);
                break;
            case 2:
                setUnavailableState(dayThreeLayout, dayThreeCommentText, dayThreeLeftImage, timeLeft, timeString, dayThreeClaimArrow, dayThreeOverlay);
                break;
            case 3:
                setUnavailableState(dayFourLayout, dayFourCommentText, dayFourLeftImage, timeLeft, timeString, dayFourClaimArrow, dayFourOverlay);
                break;
            case 4:
                setUnavailableState(dayFiveLayout, dayFiveCommentText, dayFiveLeftImage, timeLeft, timeString, dayFiveClaimArrow, dayFiveOverlay);
                break;
        }
    }
    //endregion

    private void disableDayById(int viewId) {

        // Maps a stored view id back to its row; an id that matches no day layout is ignored.
        if (viewId == IdResources.day_one_relative) disableDayClick(dayOneLayout);
        else if (viewId == IdResources.day_two_relative) disableDayClick(dayTwoLayout);
        else if (viewId == IdResources.day_three_relative) disableDayClick(dayThreeLayout);
        else if (viewId == IdResources.day_four_relative) disableDayClick(dayFourLayout);
        else if (viewId == IdResources.day_five_relative) disableDayClick(dayFiveLayout);

    }

    final void setRewardsVisibility(int visibility) {
        // Any value other than VISIBLE, whether INVISIBLE or GONE, shows the empty view in place
        // of the rows.
        if (visibility == View.VISIBLE) emptyView.setVisibility(View.GONE);
        else emptyView.setVisibility(View.VISIBLE);

        dayOneLayout.setVisibility(visibility);
        dayTwoLayout.setVisibility(visibility);
        dayThreeLayout.setVisibility(visibility);
        dayFourLayout.setVisibility(visibility);
        dayFiveLayout.setVisibility(visibility);
    }

    @Override
    public void onClick(View v) {

        try {

            // The dialog opens before the post is sent and does not wait for its reply.
            showDialog("DailyRewardSubmittedDialogFragment");
            // The row is disabled in onDialogPositiveClick, not here, so it stays clickable until the
            // dialog closes.
            clickedViewId = v.getId();

            // The request carries no day; the tapped row is known only locally through
            // clickedViewId.
            RewardsApi.getInstance(getActivity(), AdWallConfig.getInstance(getActivity()).getAuthToken())
                    .postDailyRewards(submitSuccessListener(), submitErrorListener());

        } catch (Exception exception) {
            // Any failure, such as a null activity after detaching, is printed and the rest of the
            // tap is skipped.
            exception.printStackTrace();
        }

    }

    private void showDialog(String tag) {
        DialogFragment fragment = null;
        // Uses the activity's fragment manager, so the tag is looked up across the whole activity,
        // not just this fragment's children.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        Fragment prev = getActivity().getSupportFragmentManager().findFragmentByTag(tag);
        // An existing dialog with this tag is removed in the transaction that shows the new one.
        if (prev != null) {
            ft.remove(prev);
        }
        // The two known tags select the dialog class, each built with the theme colour.
        switch (tag) {
            case "DailyRewardSubmittedDialogFragment":
                fragment = DailyRewardSubmittedDialog.newInstance(AdWallConfig.getInstance(getActivity()).getThemeColor());
                break;
            case "DailyRewardsNotificationEnableDialogFragment":
                fragment = DailyRewardsDialog.newInstance(AdWallConfig.getInstance(getActivity()).getThemeColor());
                break;
        }
        if (fragment != null) {
            // The target fragment lets the dialog call back onDialogPositiveClick or
            // onDialogNegativeClick. Tags not listed above show nothing.
            fragment.setTargetFragment(this, -1);
            fragment.show(ft, tag);
        }
    }

    //region Listeners
    private Response.Listener<JSONObject> rewardsSuccessListener() {
        // Each listener keeps a reference to this fragment and writes into it when Volley delivers
        // a reply.
        return new RewardsResponseListener(this);
    }

    private Response.ErrorListener rewardsErrorListener() {
        return new RewardsErrorListener(this);
    }

    private Response.Listener<JSONObject> submitSuccessListener() {
        return new SubmitResponseListener(this);
    }

    private Response.ErrorListener submitErrorListener() {
        return new SubmitErrorListener(this);
    }
    //endregion

    @Override
    public void onDialogPositiveClick(Class dialogClass) {

        // -1 means no tap is waiting. A positive answer to either dialog disables the row, and the
        // reset keeps a second answer from acting on it again.
        if (clickedViewId != -1) {
            disableDayById(clickedViewId);
            clickedViewId = -1;
        }

        if (dialogClass.equals(DailyRewardSubmittedDialog.class)) {

            // The offer appears only if notifications are off, it was declined fewer than 5 times,
            // and more than two days passed since the last stamp. Example: declined 2 times with
            // the last stamp 3 days ago gives the offer; declined 5 times goes to the else branch.
            if (!AdWallConfig.getInstance(getActivity()).isDailyRewardsNotificationsEnabled()
                    && AdWallConfig.getInstance(getActivity()).getDailyRewardsTimesShown() < 5 &&
                    System.currentTimeMillis() - AdWallConfig.getInstance(getActivity()).getDailyRewardsLastTimestamp() > TimeUnit.DAYS.toMillis(2)) {
                showDialog("DailyRewardsNotificationEnableDialogFragment");
                // Stamping on show means a later submission within two days skips the offer, even
                // if this one is never answered.
                AdWallConfig.getInstance(getActivity()).setDailyRewardsLastTimestamp(System.currentTimeMillis());
            } else {
                try {
                    // With no parent fragment, getParentFragment returns null, the call throws,
                    // and the activity is finished instead.
                    getParentFragment().getChildFragmentManager().popBackStack();
                } catch (Exception ex) {
                    try {
                        getActivity().finish();
                    } catch (Exception ex2) {
                        ex2.printStackTrace();
                    }
                }
            }

        } else if (dialogClass.equals(DailyRewardsDialog.class)) {

            // An empty name falls back to RewardsSettingsActivity below.
            String activityName = AdWallConfig.getInstance(getActivity()).getNotificationSettingsActivityName();

            if (!activityName.isEmpty()) {
                // With a drawer and a Refreshable host, the host opens its own settings instead of
                // starting an activity.
                if (AdWallConfig.getInstance(getActivity()).hasDrawerLayout() && settingsHost != null)
                    settingsHost.openNotificationSettings();
                else {
                    try {
                        // The configured name must be a fully qualified class name; if it cannot
                        // be loaded, the exception is printed and nothing opens.
                        Intent intent = new Intent(getActivity(), Class.forName(activityName));
                        // ACTIVATE_REWARD is set on both paths that start an activity.
                        intent.putExtra("ACTIVATE_REWARD", true);
                        startActivity(intent);
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                Intent intent = new Intent(getActivity(), RewardsSettingsActivity.class);
                intent.putExtra("ACTIVATE_REWARD", true);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onDialogNegativeClick(Class dialogClass) {

        if (dialogClass.equals(DailyRewardsDialog.class)) {
            // Only a cancelled notification offer counts toward the limit of 5 checked in
            // onDialogPositiveClick.
            int timesShown = AdWallConfig.getInstance(getActivity()).getDailyRewardsTimesShown() + 1;
            AdWallConfig.getInstance(getActivity()).setDailyRewardsTimesShown(timesShown);
            // The cancel stamp also restarts the two-day wait before the next offer.
            AdWallConfig.getInstance(getActivity()).setDailyRewardsLastTimestamp(System.currentTimeMillis());
        }

        try {
            // A negative answer to either dialog closes this screen the same way as the positive
            // path without an offer.
            getParentFragment().getChildFragmentManager().popBackStack();
        } catch (Exception ex) {
            try {
                getActivity().finish();
            } catch (Exception ex2) {
                ex2.printStackTrace();
            }
        }
    }
}

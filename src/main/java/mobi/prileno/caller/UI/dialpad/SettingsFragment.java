/*
 * Settings screen with three switches: notifications, daily reward notifications, and using this
 * app for calls. onCreateView finds the views, and onActivityCreated loads the UserPrefs and
 * AdWallConfig singletons, fills the texts and registers this fragment as each switch's listener.
 * onResume then sets each switch from UserPrefs; it depends on preferences, which is set only in
 * onActivityCreated. Every switch change goes through onCheckedChanged, which writes the value to
 * UserPrefs and, for the first two switches, to AdWallConfig as well.
 */
package mobi.prileno.caller.UI.dialpad;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import mobi.prileno.caller.R;
import mobi.prileno.caller.call.UserPrefs;
import rewards.zamba.mobi.settings.AdWallConfig;
import rewards.zamba.mobi.settings.DeviceInfo;

public class SettingsFragment extends Fragment implements Switch.OnCheckedChangeListener {

    private Switch notificationsSwitch, dailyRewardSwitch, alwaysCallSwitch;
    private UserPrefs preferences;
    private AdWallConfig rewardsManager;
    private Context context;
    private TextView notificationsDescription, callsTitle, callsDescription;

    public SettingsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_settings, container, false);

        notificationsSwitch = (Switch) root.findViewById(R.id.settings_notifications_switch);
        dailyRewardSwitch = (Switch) root.findViewById(R.id.settings_daily_reward_notification_switch);
        alwaysCallSwitch = (Switch) root.findViewById(R.id.settings_always_call_with_caller_switch);
        notificationsDescription = (TextView) root.findViewById(R.id.settings_notifications_description);
        callsTitle = (TextView) root.findViewById(R.id.settings_calls_title);
        callsDescription = (TextView) root.findViewById(R.id.settings_calls_description);

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The listeners are already registered here. A switch whose current state differs from the
        // stored value therefore fires onCheckedChanged, which writes the same value back and may
        // schedule or cancel the daily reward notification.
        notificationsSwitch.setChecked(preferences.isNotificationsEnabled());
        dailyRewardSwitch.setChecked(preferences.isDailyRewardsNotificationEnabled());
        alwaysCallSwitch.setChecked(preferences.isCallerDefaultDialer());
        // While the ACTIVATE_REWARD argument is true, the daily reward switch is turned on at
        // every resume.
        if (getArguments() != null && getArguments().containsKey("ACTIVATE_REWARD") && getArguments().getBoolean("ACTIVATE_REWARD"))
            activateDailyReward();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context = getActivity();
        preferences = UserPrefs.getInstance(context);
        rewardsManager = AdWallConfig.getInstance(context);

        //set the text for the comments and title (according to the app's name)
        String appName = context.getResources().getString(R.string.app_name);
        notificationsDescription.setText(context.getResources().getString(R.string.fragment_settings_notification_comment));
        // The app name is passed as the format argument of both the title and the description
        // strings.
        callsTitle.setText(String.format(context.getResources().getString(R.string.fragment_settings_always_use_caller_for_calls_title), appName));
        callsDescription.setText(String.format(context.getResources().getString(R.string.fragment_settings_always_use_caller_for_calls_comment), appName));

        //set the switches' listeners
        notificationsSwitch.setOnCheckedChangeListener(this);
        dailyRewardSwitch.setOnCheckedChangeListener(this);
        alwaysCallSwitch.setOnCheckedChangeListener(this);

    }

    private void activateDailyReward() {
        // If the switch was off, this fires onCheckedChanged and so takes the scheduling path; if
        // it was already on, nothing happens.
        dailyRewardSwitch.setChecked(true);

    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

    /**
     * Handle all the logic for the switches on the settings
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        switch (buttonView.getId()) {

            case R.id.settings_notifications_switch:
                // Setting the state the switch already has does not fire the listener again, so
                // these calls do not recurse.
                notificationsSwitch.setChecked(isChecked);
                preferences.setNotificationsEnabled(isChecked);
                // Both stores receive the value, so UserPrefs and AdWallConfig agree.
                rewardsManager.setRewardsNotificationsEnabled(isChecked);
                break;

            case R.id.settings_daily_reward_notification_switch:
                dailyRewardSwitch.setChecked(isChecked);
                // As in RewardsSettingsActivity: schedule only on a switch from off to on, before
                // the stored value changes.
                if (!isChecked) {
                    DeviceInfo.cancelDailyRewardNotification(context);
                } else if (!rewardsManager.isDailyRewardsNotificationsEnabled()) {
                    DeviceInfo.scheduleDailyRewardNotification(context);
                }
                // Example: with the stored flag false, turning the switch on schedules first and
                // then sets both flags to true. Moving these setters above the branch would make
                // the check see the flag as enabled, and nothing would ever be scheduled.
                preferences.setDailyRewardsNotificationEnabled(isChecked);
                rewardsManager.setDailyRewardsNotificationsEnabled(isChecked);
                break;

            case R.id.settings_always_call_with_caller_switch:

                alwaysCallSwitch.setChecked(isChecked);
                // Only UserPrefs holds this setting; AdWallConfig is not updated.
                preferences.setCallerDefaultDialer(isChecked);
                if (isChecked) {
                    preferences.isCallerDefaultDialer();
                }

                break;
        }
    }
}

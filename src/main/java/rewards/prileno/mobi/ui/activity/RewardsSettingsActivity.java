/*
 * Shows two switches for reward notification settings, loads their saved state from AdWallConfig
 * each time the screen resumes, and writes every change back through onCheckedChanged. Turning the
 * daily reward switch on or off also schedules or cancels the daily reward notification through
 * DeviceInfo. An ACTIVATE_REWARD extra set to true turns the daily switch on at creation, using
 * the same listener path as a tap.
 */
package rewards.prileno.mobi.ui.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.Switch;

import rewards.prileno.mobi.ColorResources;
import rewards.prileno.mobi.IdResources;
import rewards.prileno.mobi.LayoutRes;
import rewards.zamba.mobi.StringRes;
import rewards.zamba.mobi.settings.AdWallConfig;
import rewards.zamba.mobi.settings.DeviceInfo;

public class RewardsSettingsActivity extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener {

    private AdWallConfig preferences;
    private Switch notificationsSwitch;
    private Switch dailyRewardSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_rewards_settings);
        assert getSupportActionBar() != null;
        getSupportActionBar().setTitle(StringRes.rewards_activity_settings_title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // set status bar color on lollipop and above
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // This flag must be set for setStatusBarColor on the next line to take effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, ColorResources.main_color));
        }
        notificationsSwitch = (Switch) findViewById(IdResources.rewards_settings_notifications_switch);
        dailyRewardSwitch = (Switch) findViewById(IdResources.rewards_settings_daily_reward_notification_switch);
        // The listeners are attached before any setChecked call in this class, so the
        // ACTIVATE_REWARD path and the state restored in onResume also go through onCheckedChanged
        // and get saved.
        dailyRewardSwitch.setOnCheckedChangeListener(this);
        notificationsSwitch.setOnCheckedChangeListener(this);

        // This must be assigned before enableDailyRewardSwitch below, because setChecked fires
        // onCheckedChanged, which reads and writes preferences.
        preferences = AdWallConfig.getInstance(this);
        Intent i = getIntent();

        // Extras can be null when the activity is started without any. A missing key reads as
        // false, so only an explicit true enables the switch.
        if(i.getExtras() != null && i.getExtras().getBoolean("ACTIVATE_REWARD")){
            enableDailyRewardSwitch();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // setChecked fires the listener only when the state actually changes, so restoring a saved
        // value can still re-save it and, for the daily switch, cancel the notification.
        notificationsSwitch.setChecked(preferences.isRewardsNotificationsEnabled());
        dailyRewardSwitch.setChecked(preferences.isDailyRewardsNotificationsEnabled());
    }

    private void enableDailyRewardSwitch(){
        dailyRewardSwitch.setChecked(true);
    }

    /*
     * Handle back arrow
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        // The home item is the up arrow enabled in onCreate. The screen finishes and returns true
        // so the event is treated as handled.
        if (item.getItemId() == android.R.id.home) {
            finish();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.getId() == IdResources.rewards_settings_notifications_switch){
            notificationsSwitch.setChecked(isChecked);
            preferences.setRewardsNotificationsEnabled(isChecked);
        }
        else if(buttonView.getId() == IdResources.rewards_settings_daily_reward_notification_switch){
            dailyRewardSwitch.setChecked(isChecked);
            if(!isChecked){
                DeviceInfo.cancelDailyRewardNotification(this);
            }
            else {
                // Scheduling runs only on a false-to-true change of the stored flag. For example,
                // if onResume checks the switch because the saved value is already true, nothing
                // is scheduled a second time. Cancelling at the line above has no such guard.
                if (!preferences.isDailyRewardsNotificationsEnabled()) {
                    DeviceInfo.scheduleDailyRewardNotification(this);
                }
            }
            // The flag is saved after the check above, so that check sees the value from before
            // this change.
            preferences.setDailyRewardsNotificationsEnabled(isChecked);
        }
    }
}

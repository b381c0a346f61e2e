/*
 * Keeps the ad wall's settings in one private SharedPreferences file behind a single shared
 * instance, with a getter or setter per key, and holds the last Context given to getInstance for
 * the methods that need one. Building the instance copies the main theme color resource into
 * preferences and fills the app name from the application label when none is stored.
 * checkUsageStatsPermission and requestOverlayPermission check Android permissions, and the first
 * shows a confirmation dialog through the support fragment manager, which needs the stored Context
 * to be an AppCompatActivity. Every setter writes with apply(), so later reads see the value at
 * once while the disk write happens in the background.
 */
package rewards.zamba.mobi.settings;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

import rewards.prileno.mobi.ColorResources;
import rewards.prileno.mobi.ui.adwall.dialog.GrantUsageAccessDialog;

public class AdWallConfig {
    /**
     * Static, and replaced on each getInstance call after the first, so methods act on whichever
     * Context came in last, not the one used at construction.
     */
    private static Context appContext;
    private static AdWallConfig instance;

    private final SharedPreferences prefs;

    /**
     * appContext is assigned before readThemeColor runs because that static method reads it. The
     * stored theme color is overwritten from the resource each time the instance is built, so a
     * value from setThemeColor lasts only until a new process builds it again.
     */
    private AdWallConfig(Context context) {
        prefs = context.getSharedPreferences("rewards.zamba.mobi.AdWallConfig", Context.MODE_PRIVATE);
        appContext = context;
        setThemeColor(readThemeColor());
        // Only fills the name when none is stored, so a name set through setAppName survives later
        // startups.
        if (getAppName().isEmpty()) {
            updateAppName();
        }
    }

    /**
     * Synchronized so two threads can't both see null and build two instances; the first caller's
     * Context is the one that opens the preferences file.
     */
    public synchronized static AdWallConfig getInstance(Context context) {
        if (instance == null) {
            instance = new AdWallConfig(context);
        } else {
            appContext = context;
        }
        return instance;
    }

    public void updateAppName() {
        if (appContext != null) {
            // Resolves the application label resource in the current Context; an empty result
            // leaves the stored name unchanged.
            String appName = appContext.getString(appContext.getApplicationInfo().labelRes);
            if (appName != null && !appName.isEmpty()) {
                setAppName(appName);
            }
        }
    }

    /**
     * Returns -1 when the color lookup throws ClassCastException, the same value getThemeColor
     * reports when nothing is stored.
     */
    private static int readThemeColor() {
        int color = -1;
        try {
            color = ContextCompat.getColor(appContext, ColorResources.main_color);
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        return color;
    }

    /**
     * Returns true on releases before Lollipop, when usage access is already granted, or once
     * setAppUsageEnablingFailed(true) has been recorded; only the remaining case shows the dialog
     * and returns false. Example: a Lollipop device with access missing and the failure flag false
     * gets false plus the dialog, while the same device with the flag true gets true and no
     * dialog.
     */
    public boolean checkUsageStatsPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && (!DeviceInfo.hasUsageStatsAccess(appContext) &&
                !isAppUsageEnablingFailed())) {
            showDialog("UsageStatisticsConfirmDialog", appContext);
            return false;
        }
        return true;
    }

    /**
     * Does nothing below Marshmallow or when overlay drawing is already allowed; otherwise it
     * opens the system settings screen for this package, and the result comes back to the
     * activity's onActivityResult with request code 1023.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void requestOverlayPermission(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(activity)) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + activity.getPackageName()));
                activity.startActivityForResult(intent, 1023);
            }
        }
    }

    /**
     * A previous fragment with the same tag is removed in the same transaction that shows the new
     * one, so at most one copy stays on screen. An unknown tag leaves dialog null and the
     * transaction is never committed. Any exception, such as a Context that is not an
     * AppCompatActivity, is printed and swallowed, so the caller still returns its own result.
     */
    private void showDialog(String tag, Context context) {
        try {
            FragmentTransaction ft = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
            Fragment prev = ((AppCompatActivity) context).getSupportFragmentManager().findFragmentByTag(tag);

            if (prev != null) {
                ft.remove(prev);
            }
            DialogFragment dialog = null;
            switch (tag) {
                case "UsageStatisticsConfirmDialog":
                    dialog = new GrantUsageAccessDialog();
                    break;
            }
            if (dialog != null) {
                dialog.show(ft, tag);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Fixed value, not read from preferences.
     */
    public int getDefaultNotificationLimit() {
        return 10;
    }

    //region SETTERS

    public void setDailyRewardsNotificationSent(boolean notificationSent) {
        // As with every setter here, apply() updates the in-memory map at once and writes to disk
        // asynchronously.
        prefs.edit().putBoolean("rewards.zamba.mobi.DAILY_REWARDS_NOTIFICATION_SENT", notificationSent).apply();
    }


    public void setRewardsNotificationsEnabled(boolean enabled) {
        prefs.edit().putBoolean("rewards.zamba.mobi.REWARDS_NOTIFICATIONS_ENABLED", enabled).apply();
    }


    public void setNotificationSettingsActivityName(String activityName) {
        // The key prefixes here differ from the rest ("app.mobile.prileno", "app.moble.prileno").
        // Changing either spelling would leave existing stored values unreachable.
        prefs.edit().putString("app.mobile.prileno.DAILY_REWARDS_NOTIFICATION_SETINGS_ACTIVITY_NAME",
                activityName).apply();
    }

    public String getNotificationSettingsActivityName() {
        return prefs.getString(
                "app.mobile.prileno.DAILY_REWARDS_NOTIFICATION_SETINGS_ACTIVITY_NAME", "");
    }

    public void setDailyRewardsLastTimestamp(long timestamp) {
        prefs.edit().putLong("app.moble.prileno.DAILY_REWARDS_NOTIFICATION_LAST_TIMESTAMP", timestamp).apply();
    }

    public long getDailyRewardsLastTimestamp() {
        // 0 means no timestamp has been recorded yet.
        return prefs.getLong("app.moble.prileno.DAILY_REWARDS_NOTIFICATION_LAST_TIMESTAMP", 0);
    }

    public void setDailyRewardsNotificationsEnabled(boolean enabled) {
        prefs.edit().putBoolean("rewards.zamba.mobi.DAILY_REWARDS_NOTIFICATIONS_ENABLED",
                enabled).apply();
    }

    public boolean isDailyRewardsNotificationsEnabled() {
        return prefs.getBoolean("rewards.zamba.mobi.DAILY_REWARDS_NOTIFICATIONS_ENABLED", false);
    }


    public void setDailyRewardsTimesShown(int timesShown) {
        prefs.edit().putInt("app.mobile.prileno.DAILY_REWARDS_NOTIFICATION_TIMES_SHOWN", timesShown).apply();
    }


    public int getDailyRewardsTimesShown() {
        // Starts at 0 when never written.
        return prefs.getInt("app.mobile.prileno.DAILY_REWARDS_NOTIFICATION_TIMES_SHOWN", 0);
    }

    public void setAppName(String appName) {
        prefs.edit().putString("rewards.zamba.mobi.APP_NAME", appName).apply();
    }

    public void setAppUsageEnablingFailed(boolean appUsageEnablingFailed) {
        prefs.edit().putBoolean("rewards.zamba.mobi.AdWallConfig.APP_USAGE_ENABLING_FAILED",
                appUsageEnablingFailed).apply();
    }

    public void setAdwallFragmentVisible(boolean adwallFragmentVisible) {
        prefs.edit().putBoolean("rewards.zamba.mobi.ADWALL_FRAGMENT_VISIBLE", adwallFragmentVisible).apply();
    }

    public void setThemeColor(int themeColor) {
        prefs.edit().putInt("rewards.zamba.mobi.THEME_COLOR", themeColor).apply();
    }

    public void setHasDrawerLayout(boolean hasDrawerLayout) {
        prefs.edit().putBoolean("rewards.zamba.mobi.HAS_DRAWER_LAYOUT", hasDrawerLayout).apply();
    }

    public void setGcmNotificationActivity(String activityClassName) {
        prefs.edit().putString("rewards.zamba.mobi.ACTIVITY_FOR_GCM_NOTIFICATION_INTENT",
                activityClassName).apply();
    }

    public void setServerEndpoint(String endpoint) {
        prefs.edit().putString("rewards.zamba.mobi.SERVER_ENDPOINT", endpoint).apply();
    }

    public void setAuthToken(String authorizationToken) {
        prefs.edit().putString("rewards.zamba.mobi.AUTH_TOKEN", authorizationToken).apply();
    }

    public void setAdwallInitialized(boolean adwallInitialized) {
        prefs.edit().putBoolean("rewards.zamba.mobi.IS_ADWALL_INITIALIZED", adwallInitialized).apply();
    }


    //endregion

    //region GETTERS

    public boolean isRewardsNotificationsEnabled() {
        // Defaults to true, while the daily rewards flag defaults to false when never set.
        return prefs.getBoolean("rewards.zamba.mobi.REWARDS_NOTIFICATIONS_ENABLED", true);
    }

    public String getAppName() {
        return prefs.getString("rewards.zamba.mobi.APP_NAME", "");
    }

    public boolean isAppUsageEnablingFailed() {
        return prefs.getBoolean("rewards.zamba.mobi.AdWallConfig.APP_USAGE_ENABLING_FAILED", false);
    }

    /**
     * The fragment visibility flags all default to true, so a fresh install shows every section
     * until a false value is stored.
     */
    public boolean isVideosFragmentVisible() {
        return prefs.getBoolean("rewards.zamba.mobi.VIDEOS_FRAGMENT_VISIBLE", true);
    }

    public boolean isAdwallFragmentVisible() {
        return prefs.getBoolean("rewards.zamba.mobi.ADWALL_FRAGMENT_VISIBLE", true);
    }

    public boolean isDailyRewardsFragmentVisible() {
        return prefs.getBoolean("rewards.zamba.mobi.DAILY_REWARDS_FRAGMENT_VISIBLE", true);
    }

    public boolean isRetentionsFragmentVisible() {
        return prefs.getBoolean("rewards.zamba.mobi.RETENTIONS_FRAGMENT_VISIBLE", true);
    }

    /**
     * Reads the same key as isRetentionsFragmentVisible, so the two always return the same value.
     */
    public boolean isRetentionsFragmentShown() {
        return prefs.getBoolean("rewards.zamba.mobi.RETENTIONS_FRAGMENT_VISIBLE", true);
    }

    public int getThemeColor() {
        // -1 when never set, matching the fallback in readThemeColor.
        return prefs.getInt("rewards.zamba.mobi.THEME_COLOR", -1);
    }

    public boolean hasDrawerLayout() {
        return prefs.getBoolean("rewards.zamba.mobi.HAS_DRAWER_LAYOUT", false);
    }

    public boolean useNativeAdwall() {
        return prefs.getBoolean("rewards.zamba.mobi.USE_NATIVE_ADWALL", true);
    }

    public String getGcmNotificationActivity() {
        return prefs.getString("rewards.zamba.mobi.ACTIVITY_FOR_GCM_NOTIFICATION_INTENT", "");
    }

    public String getServerEndpoint() {
        return prefs.getString("rewards.zamba.mobi.SERVER_ENDPOINT", "");
    }

    /**
     * Returns an empty string when the key has never been written.
     */
    public String getUserMsisdn() {
        return prefs.getString("rewards.zamba.mobi.KEY_USER_MSISDN", "");
    }

    public String getAuthToken() {
        return prefs.getString("rewards.zamba.mobi.AUTH_TOKEN", "");
    }

    //endregion

    public void setAdcolonyZoneId(String zoneId) {
        prefs.edit().putString("rewards.zamba.mobi.ADCOLONY_ZONE_ID", zoneId).apply();
    }

    public String getAdcolonyZoneId() {
        return prefs.getString("rewards.zamba.mobi.ADCOLONY_ZONE_ID", "");
    }

    public void setAdcolonyAppKey(String appKey) {
        prefs.edit().putString("rewards.zamba.mobi.ADCOLONY_APP_KEY", appKey).apply();
    }

    public String getAdcolonyAppKey() {
        return prefs.getString("rewards.zamba.mobi.ADCOLONY_APP_KEY", "");
    }

    public void setVungleAppId(String appId) {
        prefs.edit().putString("rewards.zamba.mobi.VUNGLE_APP_ID", appId).apply();
    }

    public String getVungleAppId() {
        return prefs.getString("rewards.zamba.mobi.VUNGLE_APP_ID", "");
    }

    public void setAdcolonyEnabled(boolean enabled) {
        prefs.edit().putBoolean("adwall.miimob.com.ADCOLONY_ENABLED", enabled).apply();
    }

    public boolean isAdcolonyEnabled() {
        return prefs.getBoolean("adwall.miimob.com.ADCOLONY_ENABLED", true);
    }

    public void setVungleEnabled(boolean enabled) {
        prefs.edit().putBoolean("adwall.miimob.com.VUNGLE_ENABLED", enabled).apply();
    }

    public boolean isVungleEnabled() {
        return prefs.getBoolean("adwall.miimob.com.VUNGLE_ENABLED", true);
    }

    /**
     * Defaults to true, like the other network flags in this group.
     */
    public boolean isApplovinEnabled() {
        return prefs.getBoolean("adwall.miimob.com.APPLOVIN_ENABLED", true);
    }

    public boolean isMinimobEnabled() {
        return prefs.getBoolean("adwall.miimob.com.MINIMOB_ENABLED", true);
    }
}

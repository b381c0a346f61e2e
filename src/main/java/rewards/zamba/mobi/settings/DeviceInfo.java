/*
 * Static helpers with no shared state: device identifiers, a usage-stats permission check, filling
 * an empty-list view, time formatting and the daily reminder alarm.
 * scheduleDailyRewardNotification and cancelDailyRewardNotification both get their PendingIntent
 * from reminderIntent. Because the intents are equal, cancel removes exactly the alarm that
 * schedule set, and scheduling again replaces the earlier alarm instead of adding a second one.
 */
package rewards.zamba.mobi.settings;

import android.app.AlarmManager;
import android.app.AppOpsManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.text.format.DateUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Calendar;

import rewards.prileno.mobi.IdResources;
import rewards.zamba.mobi.service.DailyRewardsNotificationIntentService;

/**
 * Device facts and the daily reward reminder alarm.
 */
public class DeviceInfo {

    public static String getDeviceId(Context context) {
        // Reads the platform's identifier from secure settings, which needs no permission.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static boolean hasUsageStatsAccess(Context context) {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        // Only MODE_ALLOWED counts, so MODE_DEFAULT or a refused op gives false. checkOpNoThrow
        // reports a refusal as a mode instead of throwing.
        return appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(),
                context.getPackageName()) == AppOpsManager.MODE_ALLOWED;
    }

    /**
     * Fills the empty view's image and texts; a theme colour other than -1 tints the title.
     */
    public static void setupEmptyView(RelativeLayout emptyView, int themeColor, int imageRes, String title,
                                      String messageAbove, String messageBelow) {
        ((ImageView) emptyView.findViewById(IdResources.empty_view_image)).setImageResource(imageRes);
        TextView titleText = (TextView) emptyView.findViewById(IdResources.empty_view_title);
        titleText.setText(title);
        ((TextView) emptyView.findViewById(IdResources.empty_view_message_above)).setText(messageAbove);
        ((TextView) emptyView.findViewById(IdResources.empty_view_message_below)).setText(messageBelow);
        if (themeColor != -1) {
            titleText.setTextColor(themeColor);
        }
    }

    /**
     * Shows the reminder once a day, first a day from now.
     */
    public static void scheduleDailyRewardNotification(Context context) {
        Calendar first = Calendar.getInstance();
        // Adding one calendar day keeps the wall-clock time, so a call made at 20:15 first fires
        // at about 20:15 the next day.
        first.add(Calendar.DAY_OF_YEAR, 1);
        // The alarm is inexact, so the system may shift each firing. RTC_WAKEUP wakes the device
        // when it goes off.
        alarmManager(context).setInexactRepeating(AlarmManager.RTC_WAKEUP, first.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY, reminderIntent(context));
    }

    public static void cancelDailyRewardNotification(Context context) {
        // This matches the scheduled alarm only because reminderIntent rebuilds an equal
        // PendingIntent, with the same request code 0 and the same target service.
        alarmManager(context).cancel(reminderIntent(context));
    }

    private static AlarmManager alarmManager(Context context) {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    private static PendingIntent reminderIntent(Context context) {
        Intent intent = new Intent(context, DailyRewardsNotificationIntentService.class);
        // FLAG_UPDATE_CURRENT reuses an existing matching PendingIntent. FLAG_IMMUTABLE stops the
        // receiver from filling in the intent.
        return PendingIntent.getService(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * The time of day of an epoch-millisecond time, with its date when withDate is true.
     */
    public static String formatTime(Context context, long time, boolean withDate) {
        // With withDate false the result is just the time, in the device's 12- or 24-hour style.
        // With true the date is added.
        int flags = DateUtils.FORMAT_SHOW_TIME | (withDate ? DateUtils.FORMAT_SHOW_DATE : 0);
        return DateUtils.formatDateTime(context, time, flags);
    }

    public static String getDeviceInfo() {
        // Gives the manufacturer, the model, the word "Android" and the release string, separated
        // by single spaces.
        return Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE;
    }
}

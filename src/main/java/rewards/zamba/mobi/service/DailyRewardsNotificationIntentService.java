/*
 * Posts a daily-rewards reminder notification when daily-reward notifications are enabled in the
 * configuration, and does nothing otherwise. The notification uses the app name as its title and
 * the reminder text in collapsed, ticker and expanded form, and a tap opens the configured
 * activity. It is always posted with id 1234, so a new reminder replaces any earlier one still
 * shown.
 */
package rewards.zamba.mobi.service;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.support.v4.app.NotificationCompat;

import rewards.zamba.mobi.Drawables;
import rewards.zamba.mobi.StringRes;
import rewards.zamba.mobi.settings.AdWallConfig;

public class DailyRewardsNotificationIntentService extends IntentService {

    public DailyRewardsNotificationIntentService(String name) {
        super(name);
    }

    /**
     * The system creates a service declared in the manifest through its no-argument constructor;
     * the string names the worker thread.
     */
    public DailyRewardsNotificationIntentService() {
        super("DailyRewardsNotificationIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (AdWallConfig.getInstance(getApplicationContext()).isDailyRewardsNotificationsEnabled()) {

            NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            // A time-based request code keeps each PendingIntent distinct, while the notification
            // id below stays fixed.
            int requestCode = (int) (System.currentTimeMillis() / 1000L);

            PendingIntent contentIntent = null;
            try {
                // If the configured activity class is not found, the exception is printed and
                // contentIntent is still null when it is passed to the builder.
                contentIntent = PendingIntent.getActivity(this, requestCode, new Intent(this, Class.forName(AdWallConfig.getInstance(getApplicationContext()).getGcmNotificationActivity())), PendingIntent.FLAG_UPDATE_CURRENT);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }

            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(this)
                            .setSmallIcon(Drawables.ic_stat_notification)
                            .setContentTitle(getResources().getString(StringRes.app_name))
                            .setAutoCancel(true)
                            .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                            .setContentText(getResources().getString(StringRes.daily_rewards_notification_text))
                            .setTicker(getResources().getString(StringRes.daily_rewards_notification_text))
                            .setStyle(new NotificationCompat.BigTextStyle().bigText(getResources().getString(StringRes.daily_rewards_notification_text)))
                            .setPriority(NotificationCompat.PRIORITY_MAX);

            mBuilder.setContentIntent(contentIntent);
            mNotificationManager.notify(1234, mBuilder.build());
        }
    }
}

/*
 * Receives push messages from the rewards servers and turns each one into credit changes and, when
 * the rewards-notification setting is on, a system notification. onMessageReceived reads the
 * "type" key and branches on it. Referral and offer messages parse credits into the credits field,
 * optionally add them to a per-depth level total, and show the offer notification built from that
 * field. Custom messages show their own title and body, while daily_reward, video and payment
 * messages show a string resource filled with the credits text. All three notification builders
 * use a time-derived id, a tap intent to the configured activity and maximum priority.
 */
package rewards.zamba.mobi.gcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GcmListenerService;

import rewards.zamba.mobi.Drawables;
import rewards.zamba.mobi.StringRes;
import rewards.zamba.mobi.settings.AdWallConfig;
import rewards.zamba.mobi.settings.LevelCounts;

/**
 * Handles GCM messages from the rewards servers
 */
public class GcmMessageListenerService extends GcmListenerService {

    /**
     * Type of the message being handled; it is reset at the start of every message so a previous
     * type never carries over.
     */
    protected String messageType;
    /**
     * Credits of the most recent referral, offer, daily_reward, video or payment message.
     * showOfferNotification reads it, so it must be set before that call.
     */
    protected int credits = 0;
    /**
     * Fetched again for each message; the notification methods later read the tap activity class
     * name from it.
     */
    private AdWallConfig adWallConfig;

    /**
     * Called when message is received.
     *
     * @param from SenderId of the sender.
     * @param data Data bundle containing message data as key/value pairs.
     *             For Set of keys use data.keySet().
     */
    @Override
    public void onMessageReceived(String from, Bundle data) {
        Log.d("REWARDS SDK GCM", from + " " + data.toString());
        adWallConfig = AdWallConfig.getInstance(getApplicationContext());

        messageType = null;
        if (data != null) {
            if (data.containsKey("type")) {
                messageType = data.getString("type");
            }
        }

        // A message without a type, and types other than the five listed, are ignored.
        if (messageType == null) {
            return;
        }
        switch (messageType) {
            case "referral":
            case "offer":
                data.getString("name");
                // Integer.parseInt throws NumberFormatException when credits is missing or not a
                // whole number, and that leaves the method before any depth update or
                // notification.
                credits = Integer.parseInt(data.getString("credits"));

                // Depth is optional; without it the credits only feed the notification.
                if (data.containsKey("depth")) {
                    addDepthCredits(data.getString("depth"), credits);
                }

                if (adWallConfig.isRewardsNotificationsEnabled()) {
                    showOfferNotification();
                }

                break;
            case "custom":
                if (adWallConfig.isRewardsNotificationsEnabled()) {
                    showNotification(data.getString("title"), data.getString("body"));
                }
                break;
            case "daily_reward":
                String dailyRewardsCredits = data.getString("credits");
                credits = Integer.parseInt(dailyRewardsCredits);

                if (adWallConfig.isRewardsNotificationsEnabled()) {
                    // The unparsed string is passed so the notification shows the credits exactly
                    // as received.
                    showFormattedNotification(dailyRewardsCredits, StringRes.activity_page_credits_earned_from_daily_reward);
                }
                break;
            case "video":
                String amount = data.getString("credits");
                credits = Integer.parseInt(amount);

                if (adWallConfig.isRewardsNotificationsEnabled()) {
                    showFormattedNotification(amount, StringRes.activity_page_credits_earned_from_video);
                }
                break;
            case "payment":
                String paymentCredits = data.getString("credits");
                credits = Integer.parseInt(paymentCredits);

                if (adWallConfig.isRewardsNotificationsEnabled()) {
                    // With a status key, only a case-insensitive "success" shows the notification
                    // and any other status shows nothing; without the key the notification is
                    // always shown.
                    if (data.containsKey("status")) {
                        String status = data.getString("status");
                        assert status != null;
                        if (status.equalsIgnoreCase("success")) {
                            showFormattedNotification(paymentCredits, StringRes.activity_page_credits_earned_from_payment);
                        }
                    } else {
                        showFormattedNotification(paymentCredits, StringRes.activity_page_credits_earned_from_payment);
                    }
                }
                break;
        }

    }

    /**
     * Adds credits to the running total for depth "1", "2" or "3" by reading and then writing it,
     * e.g. level 2 at 40 plus 10 credits becomes 50. Depth "0" is only logged and any other value
     * changes nothing.
     */
    private void addDepthCredits(String depth, int credits) {

        LevelCounts levelCounts = LevelCounts.getInstance(getApplicationContext());

        switch (depth) {
            case "1":
                levelCounts.setLevel1Credits(levelCounts.getLevel1Credits() + credits);
                break;
            case "2":
                levelCounts.setLevel2Credits(levelCounts.getLevel2Credits() + credits);
                break;
            case "3":
                levelCounts.setLevel3Credits(levelCounts.getLevel3Credits() + credits);
                break;
            case "0":
                Log.i("depth", "0");
                break;
        }
    }

    /**
     * Create and show a simple notification containing the received GCM message.
     *
     * @param title Title of the notification
     * @param body  notification body
     */
    private void showNotification(String title, String body) {
        NotificationManager mNotifyMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Seconds since the epoch serve as both notification id and PendingIntent request code.
        // Notifications in different seconds therefore stack and each keeps its own intent under
        // FLAG_UPDATE_CURRENT, while two in the same second share an id and the later replaces the
        // earlier.
        int NOTIFICATION_ID = (int) (System.currentTimeMillis() / 1000L);

        // Set pending intents
        PendingIntent contentIntent = null;
        try {
            // The activity is looked up by the class name held in the configuration; if no such
            // class exists the exception is printed and contentIntent stays null.
            contentIntent = PendingIntent.getActivity(this, NOTIFICATION_ID, new Intent(this, Class.forName(adWallConfig.getGcmNotificationActivity())), PendingIntent.FLAG_UPDATE_CURRENT);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this)
                        .setSmallIcon(Drawables.ic_stat_notification)
                        .setContentTitle(title)
                        .setAutoCancel(true)
                        .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                        .setContentText(body)
                        .setTicker(body)
                        .setPriority(NotificationCompat.PRIORITY_MAX);

        // Without a resolved activity the notification is still posted, just with no tap action.
        if (contentIntent != null) {
            mBuilder.setContentIntent(contentIntent);
        }

        mNotifyMgr.notify(NOTIFICATION_ID, mBuilder.build());
    }

    /**
     * Builds the offer notification from the credits field, e.g. 25 credits gives text "25 "
     * followed by the notification text resource.
     */
    private void showOfferNotification() {
        NotificationManager mNotifyMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        int NOTIFICATION_ID = (int) (System.currentTimeMillis() / 1000L);

        // Set pending intents
        PendingIntent contentIntent = null;
        try {
            contentIntent = PendingIntent.getActivity(this, NOTIFICATION_ID, new Intent(this, Class.forName(adWallConfig.getGcmNotificationActivity())), PendingIntent.FLAG_UPDATE_CURRENT);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this)
                        .setSmallIcon(Drawables.ic_stat_notification)
                        .setContentTitle(getResources().getString(StringRes.adwall_notification_offer_title))
                        .setAutoCancel(true)
                        .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                        .setContentText(credits + " " + getResources().getString(StringRes.adwall_notification_text))
                        .setTicker(credits + " " + getResources().getString(StringRes.adwall_notification_text))
                        .setPriority(NotificationCompat.PRIORITY_MAX);

        if (contentIntent != null) {
            mBuilder.setContentIntent(contentIntent);
        }

        mNotifyMgr.notify(NOTIFICATION_ID, mBuilder.build());
    }

    /**
     * messageRes is a format resource applied to amount as a String, so its placeholder must
     * accept a string, such as %s.
     */
    private void showFormattedNotification(String amount, int messageRes) {
        NotificationManager mNotifyMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        int NOTIFICATION_ID = (int) (System.currentTimeMillis() / 1000L);

        // Set pending intents
        PendingIntent contentIntent = null;
        try {
            contentIntent = PendingIntent.getActivity(this, NOTIFICATION_ID, new Intent(this, Class.forName(adWallConfig.getGcmNotificationActivity())), PendingIntent.FLAG_UPDATE_CURRENT);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        // One formatted string fills the collapsed text, the ticker and the expanded BigTextStyle,
        // so longer messages can be read in full when expanded.
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this)
                        .setSmallIcon(Drawables.ic_stat_notification)
                        .setContentTitle(getResources().getString(StringRes.adwall_notification_offer_title))
                        .setAutoCancel(true)
                        .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                        .setContentText(String.format(getResources().getString(messageRes), amount))
                        .setTicker(String.format(getResources().getString(messageRes), amount))
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(String.format(getResources().getString(messageRes), amount)))
                        .setPriority(NotificationCompat.PRIORITY_MAX);

        if (contentIntent != null) {
            mBuilder.setContentIntent(contentIntent);
        }

        mNotifyMgr.notify(NOTIFICATION_ID, mBuilder.build());
    }
}

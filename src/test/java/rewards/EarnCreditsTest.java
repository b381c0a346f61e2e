/*
 * Robolectric tests of the earning screens other than the offer wall. Each test starts a
 * StubServer, shows a rewards fragment or the settings screen in RewardsHost, and taps views. It
 * then polls with waitFor until the stub server's per-device state or the views show the effect.
 * setUp must start the server before the host is built, because startServer points the
 * configuration at the server and signs the device in. Each test first sets the AdWallConfig,
 * LevelCounts or OfferProgressStore values its assertions depend on, rather than trusting
 * defaults.
 */
package rewards;

import static mobi.prileno.caller.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Process;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import rewards.prileno.mobi.IdResources;
import rewards.prileno.mobi.ui.activity.RewardsSettingsActivity;
import rewards.zamba.mobi.gcm.GcmMessageListenerService;
import rewards.zamba.mobi.service.DailyRewardsNotificationIntentService;
import rewards.zamba.mobi.settings.AdWallConfig;
import rewards.zamba.mobi.settings.LevelCounts;
import rewards.zamba.mobi.settings.OfferProgressStore;
import rewards.zamba.mobi.ui.adwall.DailyRewardsFragment;
import rewards.zamba.mobi.ui.adwall.MultilevelFragment;
import rewards.zamba.mobi.ui.adwall.OfferListFragment;
import rewards.zamba.mobi.ui.adwall.RetentionsFragment;
import server.StubServer;

/** Daily rewards, the reminder, retentions, referral levels, videos, settings and pushes. */
@RunWith(RobolectricTestRunner.class)
public class EarnCreditsTest {
    private StubServer server;
    private RewardsHost host;
    /**
     * The application whose system services, alarms, notifications and shared preferences the
     * tests inspect.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The server is started first so the activity, and every fragment later shown in it, is
     * created with the server URL and sign-in token already in place. The device id given here
     * must match the one the assertions read from server.rewards.
     */
    @Before
    public void setUp() throws Exception {
        server = RewardsHost.startServer("device-1");
        host = Robolectric.buildActivity(RewardsHost.class).setup().get();
    }

    @After
    public void tearDown() {
        // Stops the server this test's setUp started, so each test runs against the new server its
        // own setUp creates.
        server.stop();
    }

    /**
     * Reads the current text of a view in the host. It throws a ClassCastException if the id
     * belongs to a view that is not a TextView, and a NullPointerException if no view has that id.
     */
    private String text(int id) {
        return ((TextView) host.findViewById(id)).getText().toString();
    }

    /**
     * Presses a button, such as AlertDialog.BUTTON_POSITIVE, on the dialog fragment shown under
     * the given tag. The fragment must already be added, or the lookup gives null and the call
     * throws. Its dialog must be a framework android.app.AlertDialog for the cast to succeed.
     */
    private void clickDialog(String tag, int button) throws Exception {
        DialogFragment dialog = (DialogFragment) host.getSupportFragmentManager().findFragmentByTag(tag);
        ((android.app.AlertDialog) dialog.getDialog()).getButton(button).performClick();
        waitFor(() -> true);
    }

    /**
     * Claims day one, accepts the reminder offer that follows, and checks that a second tap on the
     * claimed day sends nothing more to the server.
     */
    @Test
    public void todaysRewardIsClaimedOnceThenTheReminderIsOffered() throws Exception {
        // Reminders start off and the last claim time starts at 0, so today's reward is open to
        // claim and the dialog offering to enable the reminder can follow the claim.
        AdWallConfig.getInstance(app).setDailyRewardsNotificationsEnabled(false);
        AdWallConfig.getInstance(app).setDailyRewardsLastTimestamp(0);
        host.show(DailyRewardsFragment.newInstance());
        waitFor(() -> host.findViewById(IdResources.day_one_relative).getVisibility() == View.VISIBLE);
        assertEquals("Day 1: 10 credits", text(IdResources.first_day_reward_text));
        host.findViewById(IdResources.day_one_relative).performClick();
        // The claim counts as done only once the stub server has recorded it for device-1. One tap
        // must give exactly one entry.
        waitFor(() -> server.rewards.state("device-1").dailyClaims.size() == 1);

        // The confirmation is answered before the reminder offer, the order in which the two
        // appear. Accepting the offer is expected both to turn reminders on and to start
        // RewardsSettingsActivity.
        clickDialog("DailyRewardSubmittedDialogFragment", android.app.AlertDialog.BUTTON_POSITIVE);
        clickDialog("DailyRewardsNotificationEnableDialogFragment", android.app.AlertDialog.BUTTON_POSITIVE);
        // Robolectric records started activities instead of launching them. The settings screen is
        // therefore built by hand from the recorded intent, to check the switch it shows.
        Intent settings = shadowOf(host).getNextStartedActivity();
        assertEquals(RewardsSettingsActivity.class.getName(), settings.getComponent().getClassName());
        RewardsSettingsActivity activity = Robolectric.buildActivity(RewardsSettingsActivity.class, settings).setup().get();
        assertTrue(((Switch) activity.findViewById(IdResources.rewards_settings_daily_reward_notification_switch)).isChecked());
        assertTrue(AdWallConfig.getInstance(app).isDailyRewardsNotificationsEnabled());

        // A fresh fragment loads the day list again. Once day one reads Claimed, a tap on it must
        // not add a second claim.
        host.show(DailyRewardsFragment.newInstance());
        waitFor(() -> "Claimed".equals(text(IdResources.first_day_comment_text)));
        host.findViewById(IdResources.day_one_relative).performClick();
        // There is no state change to wait for here. The sleep gives a second claim request, if
        // one were sent, time to reach the stub server before the count is checked.
        Thread.sleep(300);
        waitFor(() -> true);
        assertEquals(1, server.rewards.state("device-1").dailyClaims.size());
    }

    /**
     * Turns the general rewards notifications off and the daily reminder on through the settings
     * screen. It then runs the alarm the reminder switch schedules and checks that turning the
     * switch off cancels that alarm.
     */
    @Test
    public void settingsSwitchesStoreTheirValuesAndTheReminderShows() throws Exception {
        // These are the opposite of the values the switches set below, so each assertion proves
        // that a switch wrote its value and that it is not a leftover default.
        AdWallConfig.getInstance(app).setDailyRewardsNotificationsEnabled(false);
        AdWallConfig.getInstance(app).setRewardsNotificationsEnabled(true);
        RewardsSettingsActivity activity = Robolectric.buildActivity(RewardsSettingsActivity.class).setup().get();
        ((Switch) activity.findViewById(IdResources.rewards_settings_notifications_switch)).setChecked(false);
        ((Switch) activity.findViewById(IdResources.rewards_settings_daily_reward_notification_switch)).setChecked(true);
        assertFalse(AdWallConfig.getInstance(app).isRewardsNotificationsEnabled());
        assertTrue(AdWallConfig.getInstance(app).isDailyRewardsNotificationsEnabled());

        // Turning the reminder switch on is expected to have scheduled an alarm. Its
        // PendingIntent's saved intent shows which component the alarm would start.
        AlarmManager alarms = app.getSystemService(AlarmManager.class);
        Intent reminder = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(DailyRewardsNotificationIntentService.class.getName(), reminder.getComponent().getClassName());
        // Robolectric does not fire scheduled alarms by itself, so the intent service is run
        // directly with that intent (flags 0, start id 1). The reminder is expected under
        // notification id 1234, even though the general rewards notification switch was just
        // turned off.
        Robolectric.buildIntentService(DailyRewardsNotificationIntentService.class, reminder).create().startCommand(0, 1);
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        waitFor(() -> shadowOf(notifications).getNotification(1234) != null);

        ((Switch) activity.findViewById(IdResources.rewards_settings_daily_reward_notification_switch)).setChecked(false);
        // With the switch off, no alarm remains scheduled, so getNextScheduledAlarm gives null.
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
    }

    /**
     * Puts two offer apps on the device's install list but gives stored progress only to offer
     * 101. The retention list must therefore hold one row, Word Puzzle, and tapping its button
     * must record a retention claim under 101.
     */
    @Test
    public void retentionsListOnlyAppsWithProgressAndATapClaims() throws Exception {
        server.rewards.state("device-1").installs.addAll(Arrays.asList("example.puzzle", "example.weather"));
        OfferProgressStore.setProgress(app, "101", 0);
        host.show(RetentionsFragment.newInstance());
        // The list is read only after the progress bar is hidden, which the test takes as the end
        // of loading.
        waitFor(() -> host.findViewById(IdResources.retention_progressbar).getVisibility() == View.GONE);
        RecyclerView list = (RecyclerView) host.findViewById(IdResources.recycler_view);
        assertEquals(1, list.getAdapter().getItemCount());
        // A RecyclerView creates no view holders until it is measured and laid out. Without these
        // two calls, findViewHolderForAdapterPosition would return null. 480 by 800 pixels gives
        // the first row room to be bound.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Word Puzzle", ((TextView) row.findViewById(IdResources.retention_app_title)).getText().toString());
        row.findViewById(IdResources.row_retention_button).performClick();
        waitFor(() -> server.rewards.state("device-1").retentionClaims.containsKey("101"));
    }

    /**
     * Builds a two-level referral tree and two share targets, then checks the per-level counts and
     * the share chooser that the invite button starts.
     */
    @Test
    public void referralScreenShowsPeoplePerLevelAndInvitesThroughAChooser() throws Exception {
        // friend-1 and friend-2 are referred by device-1, and friend-3 by friend-1. That gives
        // device-1 2 people on level 1 and 1 person on level 2.
        server.rewards.refer("friend-1", "device-1");
        server.rewards.refer("friend-2", "device-1");
        server.rewards.refer("friend-3", "friend-1");
        // Two apps answer a plain-text ACTION_SEND. The assertions below expect example.chat to
        // become the chooser's target and com.android.bluetooth to be left out, so no initial
        // intents remain.
        for (String pkg : new String[]{"example.chat", "com.android.bluetooth"}) {
            ResolveInfo target = new ResolveInfo();
            target.activityInfo = new ActivityInfo();
            target.activityInfo.packageName = pkg;
            target.activityInfo.name = pkg + ".Share";
            shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), target);
        }
        host.show(new MultilevelFragment());
        // The wait ends when the level-2 text starts with 1 people. By then the level-1 text is
        // expected to read 2 people with 0 credits.
        waitFor(() -> text(IdResources.multilevel_level_2_person_credits).startsWith("1 people"));
        assertEquals("2 people, 0 credits", text(IdResources.multilevel_level_1_person_credits));

        host.findViewById(IdResources.topup_proceeded_relative).performClick();
        waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(host).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("example.chat", share.getPackage());
        // The invite link is the endpoint set in startServer, then /referral/, then
        // zambacaller_device-1. That last part is the campaign name and the device id joined by an
        // underscore.
        assertEquals("https://services.caller.example/caller/referral/zambacaller_device-1", share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(0, chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS).length);
    }

    /**
     * Denies usage access and checks that tapping daily rewards asks for it through a dialog whose
     * positive button opens the usage-access settings screen.
     */
    @Test
    public void withoutUsageAccessATapAsksForItAndOpensItsSettings() throws Exception {
        // MODE_IGNORED for this app's uid and package makes the usage-stats app-op report that
        // access is not granted.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);
        host.show(OfferListFragment.newInstance());
        host.findViewById(IdResources.daily_rewards_layout).performClick();
        waitFor(() -> true);
        clickDialog("UsageStatisticsConfirmDialog", android.app.AlertDialog.BUTTON_POSITIVE);
        assertEquals("android.settings.USAGE_ACCESS_SETTINGS", shadowOf(host).getNextStartedActivity().getAction());
    }

    /**
     * Checks the toast shown when a video is tapped with no ad ready. It does this first with the
     * stored config as it is, then with four network flags set to false.
     */
    @Test
    public void aVideoTapWithNoAdReadySaysSo() {
        host.show(OfferListFragment.newInstance());
        host.findViewById(IdResources.earn_credits_videos_layout).performClick();
        assertEquals("No video available right now", ShadowToast.getTextOfLatestToast());

        // The same with every network switched off in the stored config (two flags have no setter).
        SharedPreferences prefs = app.getSharedPreferences("rewards.zamba.mobi.AdWallConfig", Context.MODE_PRIVATE);
        String[] networks = {"ADCOLONY", "VUNGLE", "MINIMOB", "APPLOVIN"};
        try {
            for (String network : networks) {
                // commit writes before it returns, so the flags are in the preference file before
                // the fresh fragment below is created.
                prefs.edit().putBoolean("adwall.miimob.com." + network + "_ENABLED", false).commit();
            }
            host.show(OfferListFragment.newInstance());
            // Clears the toast from the first tap, so the next assertion can only pass on a toast
            // from this second tap.
            ShadowToast.reset();
            host.findViewById(IdResources.earn_credits_videos_layout).performClick();
            assertEquals("No video available right now", ShadowToast.getTextOfLatestToast());
        } finally {
            // The keys are removed even when an assertion fails, so the flags do not outlive this
            // test.
            for (String network : networks) {
                prefs.edit().remove("adwall.miimob.com." + network + "_ENABLED").commit();
            }
        }
    }

    /**
     * Feeds five typed pushes and one untyped push to the message service and checks each
     * notification's text. It then checks that the level-2 credit total grew by the referral
     * push's 7 credits.
     */
    @Test
    public void pushesShowTheirNotificationsAndAddLevelCredits() {
        // Rewards notifications are turned on before any push arrives. The level-2 total is read
        // first, so the final check compares against whatever the stored counts already hold.
        AdWallConfig.getInstance(app).setRewardsNotificationsEnabled(true);
        int level2 = LevelCounts.getInstance(app).getLevel2Credits();
        GcmMessageListenerService service = Robolectric.buildService(GcmMessageListenerService.class).create().get();
        // Each array holds key/value pairs for the push data, then a ~ marker, then the text the
        // notification must show.
        List<String[]> pushes = Arrays.asList(
                new String[]{"type", "referral", "credits", "7", "depth", "2", "name", "Ann", "~", "7 credits added to your balance"},
                new String[]{"type", "custom", "title", "Hello", "body", "News for you", "~", "News for you"},
                new String[]{"type", "daily_reward", "credits", "10", "~", "You earned 10 credits from your daily reward"},
                new String[]{"type", "video", "credits", "5", "~", "You earned 5 credits from a video"},
                new String[]{"type", "payment", "credits", "100", "status", "success", "~", "You received 100 credits from your payment"});
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        for (String[] push : pushes) {
            Bundle data = new Bundle();
            // The loop stops two entries early, so the marker and the expected text never go into
            // the Bundle. For the referral push (length 10), i takes 0, 2, 4 and 6, putting in
            // type, credits, depth and name.
            for (int i = 0; i < push.length - 2; i += 2) {
                data.putString(push[i], push[i + 1]);
            }
            // Notification ids are the current second, so the list need not keep the pushes' order; each is checked alone.
            notifications.cancelAll();
            service.onMessageReceived("sender", data);
            List<Notification> shown = shadowOf(notifications).getAllNotifications();
            // cancelAll emptied the list before this push, so the last notification in it is the
            // one this push posted.
            assertEquals(push[push.length - 1], shown.get(shown.size() - 1).extras.getString(Notification.EXTRA_TEXT));
        }
        // A push without a type shows nothing, whatever type came before it.
        notifications.cancelAll();
        Bundle untyped = new Bundle();
        untyped.putString("credits", "3");
        service.onMessageReceived("sender", untyped);
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
        // Of all the pushes, only the referral one carried depth 2 and 7 credits. The total must
        // be exactly 7 higher than before.
        assertEquals(level2 + 7, LevelCounts.getInstance(app).getLevel2Credits());
    }
}

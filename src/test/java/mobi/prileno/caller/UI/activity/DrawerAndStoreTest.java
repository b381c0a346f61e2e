/*
 * Robolectric tests that run MainActivity as a registered user against a StubServer, reached by
 * pointing ServerUrlRewriter.SETTING at the server's local port. setUp registers a verified device
 * and token on the server and writes the same identity into UserPrefs, so both sides agree before
 * any screen starts. It also binds RequestsHandlingService's binder. Each test first calls
 * openMain, which waits until that service is bound and the product list is loaded. It then opens
 * drawer screens and checks views, prefs and the server's device record. The helpers event, push
 * and buy feed in history, push messages and purchase results, and shown finds the fragment
 * visible in the main container.
 */
package mobi.prileno.caller.UI.activity;

import static mobi.prileno.caller.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.android.vending.billing.InAppBillingService;
import com.android.vending.billing.PurchaseActivity;
import com.google.gson.JsonObject;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;

import mobi.prileno.caller.R;
import mobi.prileno.caller.UI.dialpad.DialPadFragment;
import mobi.prileno.caller.UI.dialpad.HistoryFragment;
import mobi.prileno.caller.application.CallerApplication;
import mobi.prileno.caller.call.CallerUtils;
import mobi.prileno.caller.call.TimeFormatter;
import mobi.prileno.caller.call.UserPrefs;
import mobi.prileno.caller.data.Contact;
import mobi.prileno.caller.service.CallerGCMService;
import mobi.prileno.caller.service.RequestsHandlingService;
import mobi.prileno.caller.store.purchase.StoreFragment;
import rewards.zamba.mobi.server.ServerUrlRewriter;
import rewards.zamba.mobi.service.DailyRewardsNotificationIntentService;
import rewards.zamba.mobi.settings.AdWallConfig;
import server.StubServer;

/** The drawer's settings, credit history, the credits push and the credit store, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class DrawerAndStoreTest {
    /**
     * A new server per test, so device credits, events and products start from the same state
     * every time.
     */
    private StubServer server;
    private StubServer.Device device;
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Read through the same context the activity uses; setUp writes it before any activity is
     * built, so the activity starts already registered.
     */
    private final UserPrefs prefs = UserPrefs.getInstance(context);

    @Before
    public void setUp() throws Exception {
        server = new StubServer();
        // The URL below is built from getPort, so it must be read only after start has bound a
        // port.
        server.start(0);
        // Every request the app makes during the test goes to this address; tearDown clears it so
        // no later test reaches a stopped server.
        System.setProperty(ServerUrlRewriter.SETTING, "http://127.0.0.1:" + server.getPort());
        // The id, the verified flag and the token set here must match the device id and auth token
        // written into prefs below, or the server's checks on this device would not pass.
        device = server.device("device-under-test");
        device.verified = true;
        device.tokens.add("token-under-test");
        prefs.setAppVersion(1);
        prefs.setUserRegistered(true);
        prefs.setAuthToken("token-under-test");
        prefs.setUserDeviceId(device.id);
        prefs.setUserMsisdn("00447400123456");
        prefs.setCountryCode("GB");
        // Granted before any activity is built, because each test sets up MainActivity itself
        // after setUp.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_PHONE_STATE",
                "android.permission.READ_CONTACTS", "android.permission.READ_CALL_LOG");
        ShadowSettings.setCanDrawOverlays(true);
        // Robolectric binds no real service: hand the activity the service's own binder.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(new ComponentName(context, RequestsHandlingService.class),
                Robolectric.setupService(RequestsHandlingService.class).onBind(new Intent()));
    }

    @After
    public void tearDown() {
        // Cleared before the server stops, so nothing started after this point is sent to the old
        // port.
        System.clearProperty(ServerUrlRewriter.SETTING);
        server.stop();
    }

    @Test
    public void theRewardReminderOpensSettingsWhoseSwitchesAreStoredAndDecideHowACallStarts() {
        MainActivity main = openMain();
        // The daily-reward reminder is turned on by default: the switch, UserPrefs and
        // AdWallConfig all report it as checked before anything is clicked.
        main.openNotificationSettings();
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertTrue(((Switch) activity.findViewById(R.id.settings_daily_reward_notification_switch)).isChecked());
        assertTrue(prefs.isDailyRewardsNotificationEnabled());
        assertTrue(AdWallConfig.getInstance(context).isDailyRewardsNotificationsEnabled());
        // The switch turned on scheduled the daily reminder; when it fires the reminder is posted.
        AlarmManager alarms = context.getSystemService(AlarmManager.class);
        // The alarm's PendingIntent keeps the intent it will fire; replaying that intent through
        // the intent service is how the test makes the scheduled reminder go off.
        Intent reminder = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        Robolectric.buildIntentService(DailyRewardsNotificationIntentService.class, reminder).create().startCommand(0, 1);
        waitFor(() -> shadowOf(context.getSystemService(NotificationManager.class)).getNotification(1234) != null);
        // Turning the switch off must cancel the alarm as well as the preference, so no scheduled
        // alarm is left.
        activity.findViewById(R.id.settings_daily_reward_notification_switch).performClick();
        assertNull(shadowOf(alarms).getNextScheduledAlarm());

        Switch notifications = (Switch) activity.findViewById(R.id.settings_notifications_switch);
        // The starting state is read rather than assumed, so the check holds whichever default the
        // notifications switch has.
        boolean wasOn = notifications.isChecked();
        notifications.performClick();
        assertEquals(!wasOn, prefs.isNotificationsEnabled());
        assertEquals(!wasOn, AdWallConfig.getInstance(context).isRewardsNotificationsEnabled());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.RECORD_AUDIO");
        Contact contact = CallerUtils.createContact(main, "07400123456");
        // With "always call with Caller" still off, choosing a recent call shows the call-handler
        // choice; it is dismissed so the final check can prove that no second dialog was added.
        main.onRecentCallSelected(contact);
        shadowOf(Looper.getMainLooper()).idle();
        ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("CallHandlerSelectionDialogFragment")).dismiss();
        shadowOf(Looper.getMainLooper()).idle();

        // Once the switch is on, the same selection skips the choice and starts DialerActivity
        // directly.
        activity.findViewById(R.id.settings_always_call_with_caller_switch).performClick();
        assertTrue(prefs.isCallerDefaultDialer());
        main.onRecentCallSelected(contact);
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(DialerActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertNull(main.getSupportFragmentManager().findFragmentByTag("CallHandlerSelectionDialogFragment"));
    }

    @Test
    public void historyShowsTheServersEventsNewestFirstOrTheEmptyView() {
        MainActivity main = openMain();
        // Events are stored oldest-first in no particular order of type. The screen must show only
        // the three within 30 days whose payment did not fail, newest first: bonus at 10 min,
        // googleplay at 1 h, the call at 2 days.
        event("call", 2 * 24 * 60, -6, null);
        event("googleplay", 60, 100, null);
        event("payment", 30, 50, "failed");
        event("bonus", 10, 7, null).addProperty("label", "Welcome");
        // The last event added is the bonus just above, so the multiplier goes onto the same row
        // that carries the label.
        device.events.get(device.events.size() - 1).addProperty("multiplier", 1);
        event("call", 40 * 24 * 60, -3, null); // older than the 30 days the screen asks for
        View history = openHistory(main);
        ListView list = (ListView) history.findViewById(R.id.trasaction_history_listview);
        waitFor(() -> list.getAdapter().getCount() == 3);
        assertEquals(View.GONE, history.findViewById(R.id.empty_transaction_history_container).getVisibility());
        View[] rows = {list.getAdapter().getView(0, null, list), list.getAdapter().getView(1, null, list), list.getAdapter().getView(2, null, list)};
        assertEquals("7 credits earned: Welcome", text(rows[0], R.id.transaction_description_text));
        assertEquals("10mins", text(rows[0], R.id.transaction_timestamp_text));
        // The purchase description comes from the string resource with its first placeholder set
        // to the event's 100 credits.
        assertEquals(context.getString(R.string.activity_page_credits_earned_from_payment).replace("%1$s", "100"), text(rows[1], R.id.transaction_description_text));
        assertEquals("1h", text(rows[1], R.id.transaction_timestamp_text));
        assertEquals(R.drawable.ic_activity_creditsadded, icon(rows[1]));
        assertEquals("-6 credits spent on a call", text(rows[2], R.id.transaction_description_text));
        assertEquals("2d", text(rows[2], R.id.transaction_timestamp_text));
        assertEquals(R.drawable.ic_activity_creditssubtracted, icon(rows[2]));

        // Clearing the server's events and reopening the screen must hide the list rows and show
        // the empty view in their place.
        device.events.clear();
        history = openHistory(main);
        ListView empty = (ListView) history.findViewById(R.id.trasaction_history_listview);
        assertEquals(0, empty.getAdapter().getCount());
        assertEquals(View.VISIBLE, history.findViewById(R.id.empty_transaction_history_container).getVisibility());
    }

    @Test
    public void creditsPushesAddCreditsAndRefreshTheDrawer() {
        MainActivity main = openMain();
        // Drawer credits start at the server's 20.
        waitFor(() -> drawerCredits(main).contains("20"));
        device.credits += 5;
        // The local balance is set apart from the server's value so the two paths can be told
        // apart. The push adds its 5 to the local 10, giving 15. The drawer then shows the
        // server's 25 once the refresh it asked for has run.
        prefs.setUserCredits(10);
        push("video", "5");
        assertEquals(15, prefs.getUserCredits());
        waitFor(() -> drawerCredits(main).contains("25"));

        // a payment push takes the other branch, which ends the call screen's countdown and refreshes too
        device.credits += 3;
        push("payment", "3");
        // 28 is the server's 25 written back by the first refresh plus this push's 3, which shows
        // the refresh also updates the local balance.
        assertEquals(28, prefs.getUserCredits());
        waitFor(() -> drawerCredits(main).contains("28"));
    }

    @Test
    public void theStoreListsProductsAndAnUnpaidPurchaseShowsTheFailureThenBackStepsOut() {
        MainActivity main = openMain();
        StoreFragment store = openStore(main);
        GridView grid = (GridView) store.getView().findViewById(R.id.fragment_store_products_grid);
        // The stub server offers two products; the first shows 100 credits at a price of 199.
        assertEquals(2, grid.getAdapter().getCount());
        View first = grid.getAdapter().getView(0, null, grid);
        assertEquals("100 credits", text(first, R.id.row_grid_product_credits_textview));
        assertEquals("Price 199", text(first, R.id.row_grid_product_cost_text));

        buy(main, grid, 0);
        assertEquals(context.getString(R.string.fragment_store_failure), text(store.getView(), R.id.fragment_store_confirmation_title));
        // An unpaid purchase leaves the server's credits at the starting 20.
        assertEquals(20, device.credits);

        // The store keeps its own back stack. The first back press takes it from 3 to 2, and the
        // second clears it and returns the main container to the dial pad.
        assertEquals(3, store.getBackStackCount());
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, store.getBackStackCount());
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(main) instanceof DialPadFragment);
        assertEquals(0, store.getBackStackCount());
    }

    @Test
    public void aPaidPurchaseIsVerifiedByTheServerConsumedAndConfirmed() {
        MainActivity main = openMain();
        StoreFragment store = openStore(main);
        // Only the next purchase is marked paid, so this test's single buy is the one the server
        // verifies.
        InAppBillingService.getInstance().setNextPurchasePaid(true);
        buy(main, (GridView) store.getView().findViewById(R.id.fragment_store_products_grid), 1);

        waitFor(() -> text(store.getView(), R.id.fragment_store_confirmation_title).contains("799 GBP"));
        // 520 is the starting 20 plus the 500 credits of the second product. The empty purchase
        // list shows the item was consumed after the server accepted it.
        assertEquals(520, device.credits);
        assertTrue(InAppBillingService.getInstance().getPurchases(context.getPackageName()).getStringArrayList("INAPP_PURCHASE_DATA_LIST").isEmpty());
        waitFor(() -> drawerCredits(main).contains("520"));
    }

    @Test
    public void aPurchaseLeftOwnedIsVerifiedWhenTheStoreOpensAndConsumedWhenTheServerRejectsIt() {
        MainActivity main = openMain();
        InAppBillingService billing = InAppBillingService.getInstance();
        billing.setNextPurchasePaid(true);
        // The purchase screen is created here without the store, so the paid item stays owned
        // rather than being handled by a store result.
        Robolectric.buildActivity(PurchaseActivity.class, (Intent) billing.getBuyIntent(main, main.getPackageName(), "credits_100", "")
                .getParcelable("BUY_INTENT")).create();
        // Dropping the first product makes the server reject the owned purchase; the store must
        // still consume it when it opens, and credits stay at 20.
        server.products.remove(0);
        openStore(main);
        waitFor(() -> billing.getPurchases(context.getPackageName()).getStringArrayList("INAPP_PURCHASE_DATA_LIST").isEmpty());
        assertEquals(20, device.credits);
    }

    @Test
    public void relativeTimesFoldWeeksIntoDaysAndDatesNeedMilliseconds() {
        long now = System.currentTimeMillis();
        // Ten days and one minute ago formats as "10d", not as a week count; only the first token
        // is compared.
        assertEquals("10d", TimeFormatter.formatTimeAgo(context, now - 10L * 24 * 3600 * 1000 - 60000).trim().split(" ")[0]);
        assertEquals(context.getString(R.string.date_time_utils_now), TimeFormatter.formatTimeAgo(context, now - 20000));
        // A date without milliseconds is not parsed and gives -1.
        assertEquals(-1, TimeFormatter.parseIsoDate("2016-01-01T10:00:00Z"));
        // Round trip of a date 30 days back, compared in whole seconds with a two-second tolerance
        // for the time that passes between the two clock reads.
        assertEquals(TimeFormatter.parseIsoDate(TimeFormatter.isoDateDaysFromNow(-30)) / 1000, (now - 30L * 24 * 3600 * 1000) / 1000, 2);
    }

    private MainActivity openMain() {
        // setupActivity takes the activity through create, start and resume before the waits
        // below.
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // The requests service reference and a non-empty product list are what later steps rely
        // on, such as the store grid and the recent-call selection.
        waitFor(() -> main.requestsService != null && CallerApplication.getInstance().getProducts() != null
                && !CallerApplication.getInstance().getProducts().isEmpty());
        return main;
    }

    private View openHistory(MainActivity main) {
        // The history is asked for before the screen is added; the server, whose calls take its
        // lock, answers once the screen is up, as a phone's network would.
        synchronized (server) {
            main.onNavigationItemSelected(new RoboMenuItem(R.id.nav_history));
            shadowOf(Looper.getMainLooper()).idle();
        }
        // After the idle the history screen is in the main container; the second idle, taken after
        // the server's lock is released, lets its reply reach the list.
        Fragment history = shown(main);
        assertTrue(history instanceof HistoryFragment);
        shadowOf(Looper.getMainLooper()).idle();
        return history.getView();
    }

    private StoreFragment openStore(MainActivity main) {
        main.onNavigationItemSelected(new RoboMenuItem(R.id.nav_buy_credits));
        shadowOf(Looper.getMainLooper()).idle();
        // The cast holds only if the buy-credits item put a StoreFragment in the main container.
        return (StoreFragment) shown(main);
    }

    /** Taps a product, lets Play's purchase screen (the stand-in) answer, and hands its result back. */
    private void buy(MainActivity main, GridView grid, int position) {
        // The adapter's row view is passed as the clicked view, with its position used for both
        // position and id.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        // The store must have started PurchaseActivity for a result; that same intent is used to
        // build the purchase screen.
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(PurchaseActivity.class.getName(), request.intent.getComponent().getClassName());
        // Only create is run, which is enough for the screen to set the result code and result
        // intent that are then delivered back to main.
        PurchaseActivity screen = Robolectric.buildActivity(PurchaseActivity.class, request.intent).create().get();
        shadowOf(main).receiveResult(request.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void push(String type, String credits) {
        // Credits travel as a string extra, as the message's other fields do.
        Intent message = new Intent(context, CallerGCMService.class).putExtra("from", "sender").putExtra("type", type).putExtra("credits", credits);
        // Started without the controller's idle, so the refresh the push asks for runs at the next wait.
        Robolectric.buildService(CallerGCMService.class, message).create().get().onStartCommand(message, 0, 1);
    }

    private JsonObject event(String type, int minutesAgo, int credits, String status) {
        JsonObject event = new JsonObject();
        event.addProperty("type", type);
        // minutesAgo is widened to long before multiplying: 40 days is 57,600 minutes, and 57,600
        // × 60,000 ms would overflow an int. The extra 5,000 ms puts each event a few seconds past
        // its whole minute, so 60 minutes reads as 1h.
        event.addProperty("date", new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ")
                .format(new java.util.Date(System.currentTimeMillis() - minutesAgo * 60000L - 5000)));
        event.addProperty("credits", credits);
        if (status != null) {
            event.addProperty("status", status);
        }
        device.events.add(event);
        return event;
    }

    private static Fragment shown(MainActivity main) {
        // Entries in the support fragment list can be null, so they are skipped. The first added,
        // visible fragment in the main container is returned, or null if there is none.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f != null && f.isAdded() && !f.isHidden() && f.getId() == R.id.main_fragment_container) {
                return f;
            }
        }
        return null;
    }

    private static int icon(View row) {
        // getCreatedFromResId gives the resource id the drawable was loaded from, so rows can be
        // compared against R.drawable values.
        return shadowOf(((ImageView) row.findViewById(R.id.transaction_type_image)).getDrawable()).getCreatedFromResId();
    }

    private static String drawerCredits(MainActivity main) {
        return ((TextView) main.findViewById(R.id.drawer_header_credits)).getText().toString();
    }

    private static String text(View root, int id) {
        // Trimmed, so padding around a label does not affect the comparisons.
        return ((TextView) root.findViewById(id)).getText().toString().trim();
    }

}

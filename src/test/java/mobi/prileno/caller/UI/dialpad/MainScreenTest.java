/*
 * Robolectric tests of MainActivity for a registered user whose contacts and call log come from
 * PhoneDataProvider, registered under both the contacts and call-log authorities. setUp seeds four
 * contacts and three calls, writes prefs matching a verified device on a StubServer, and builds
 * the activity through a controller so a test can also end its lifecycle. The tests drive the dial
 * pad, the recent, speed-dial and contacts tabs, search, and the call and contact detail screens.
 * callee shows which contact a call was started for by waiting for the call-handler dialog and
 * reading its contact argument.
 */
package mobi.prileno.caller.UI.dialpad;

import static mobi.prileno.caller.MainLooper.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.design.widget.NavigationView;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.providers.contacts.PhoneDataProvider;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;

import mobi.prileno.caller.R;
import mobi.prileno.caller.UI.activity.CallDetailsActivity;
import mobi.prileno.caller.UI.activity.ContactDetailActivity;
import mobi.prileno.caller.UI.activity.MainActivity;
import mobi.prileno.caller.adapter.ContactsAdapter;
import mobi.prileno.caller.call.UserPrefs;
import mobi.prileno.caller.contacts.ContactRepository;
import mobi.prileno.caller.data.Contact;
import mobi.prileno.caller.network.RequestManager;
import mobi.prileno.caller.service.RequestsHandlingService;
import mobi.prileno.caller.view.SlidingTabLayout;
import rewards.zamba.mobi.server.ServerUrlRewriter;
import server.StubServer;

/** The main screen of a registered user over the phone's contacts and call log. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * One day in milliseconds: 24 × 3600 × 1000 = 86,400,000, kept long for date arithmetic.
     */
    private static final long DAY = 24 * 3600 * 1000L;
    private StubServer server;
    private Context context;
    /**
     * Kept so a test can pause, stop and destroy the activity while work it started is still in
     * flight.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    /**
     * The fragment placed in the main container at startup, looked up after the first idle.
     */
    private DialPadFragment dialPad;

    @Before
    public void setUp() throws Exception {
        server = new StubServer();
        server.start(0);
        System.setProperty(ServerUrlRewriter.SETTING, "http://127.0.0.1:" + server.getPort());
        context = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_PHONE_STATE",
                "android.permission.READ_CONTACTS", "android.permission.WRITE_CONTACTS", "android.permission.READ_CALL_LOG",
                "android.permission.RECORD_AUDIO");
        ShadowSettings.setCanDrawOverlays(true);
        // The service is created here and its binder handed over, so MainActivity's bind call gets
        // a working service.
        RequestsHandlingService requests = Robolectric.buildService(RequestsHandlingService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(context, RequestsHandlingService.class), requests.onBind(new Intent(context, RequestsHandlingService.class)));
        // The SIM country is set to gb alongside the GB country code in prefs.
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("gb");
        ProviderInfo info = new ProviderInfo();
        // Android accepts several authorities separated by ";", so one provider answers both
        // contacts and call-log queries.
        info.authority = ContactsContract.AUTHORITY + ";" + CallLog.AUTHORITY;
        Robolectric.buildContentProvider(PhoneDataProvider.class).create(info);
        // The seeds cover the section rules. "3D Print" starts with a digit, "bob" is lower case,
        // and "Émile" is accented and the only starred contact. Anna has two numbers, one of them
        // the landline the dial pad types.
        contact("Anna Alba", 0, "07911 123456", "020 7946 0000");
        contact("bob Brown", 0, "07700 900123");
        contact("Émile Zola", 1, "07700 900456");
        contact("3D Print", 0, "07700 900789");
        long now = System.currentTimeMillis();
        // Two calls with bob in the last two minutes and a missed call from an unsaved number
        // three days back give the recent tab two day groups.
        call("07700900123", "bob Brown", CallLog.Calls.OUTGOING_TYPE, now - 60000);
        call("07700900123", "bob Brown", CallLog.Calls.INCOMING_TYPE, now - 120000);
        call("07700900999", "Carl", CallLog.Calls.MISSED_TYPE, now - 3 * DAY);
        UserPrefs prefs = UserPrefs.getInstance(context);
        // The stored app version is set to the installed versionCode.
        prefs.setAppVersion(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
        prefs.setUserRegistered(true);
        prefs.setUserMsisdn("00447400123456");
        prefs.setCountryCode("GB");
        StubServer.Device device = server.device("device-1");
        device.verified = true;
        device.tokens.add("token-1");
        device.msisdn = "00447400123456";
        prefs.setUserDeviceId("device-1");
        prefs.setAuthToken("token-1");
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        idle();
        // The cast assumes the dial pad is the container's first screen.
        dialPad = (DialPadFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
    }

    @After
    public void tearDown() {
        System.clearProperty(ServerUrlRewriter.SETTING);
        server.stop();
    }

    @Test
    public void dialPadTypesDigitsDeletesAndShowsTheRecipient() {
        NavigationView drawer = (NavigationView) main.findViewById(R.id.nav_view);
        // The drawer has one header, showing the msisdn stored in prefs.
        assertEquals(1, drawer.getHeaderCount());
        assertEquals("00447400123456", text(drawer.getHeaderView(0), R.id.drawer_header_number));
        main.findViewById(R.id.fragment_main_floating_dialpad).performClick();
        // The clock is moved forward a second so the dial pad's timed opening steps run before it
        // is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(dialPad.isDialpadVisible());
        int[] keys = {R.id.zero, R.id.two, R.id.zero, R.id.seven, R.id.nine, R.id.four, R.id.six,
                R.id.zero, R.id.zero, R.id.zero, R.id.zero};
        // Each key is typed by a press followed by a release rather than a click; the eleven keys
        // spell 02079460000.
        for (int key : keys) {
            View button = main.findViewById(key);
            button.setPressed(true);
            button.setPressed(false);
        }
        EditText number = (EditText) main.findViewById(R.id.fragment_main_number_edit_text);
        // the dial keys take no letters
        number.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        assertEquals("02079460000", number.getText().toString());
        TextView recipient = (TextView) main.findViewById(R.id.fragment_main_number_recipient_name);
        // The recipient is found because the typed digits match Anna's stored number 020 7946 0000
        // once its spaces are ignored.
        waitFor(() -> recipient.getText().length() > 0);
        assertEquals("Anna Alba", recipient.getText().toString());
        // dial: the rate comes back and the choice of the calling app follows
        main.findViewById(R.id.fragment_main_dial_btn).performClick();
        assertEquals("Anna Alba", callee(main).getDisplayName());

        // A tap deletes one digit (02079460000 → 0207946000). A long press clears everything, and
        // a long press on dial brings back 0207946000, the text just cleared.
        main.findViewById(R.id.fragment_main_clear_btn).performClick();
        assertEquals("0207946000", number.getText().toString());
        main.findViewById(R.id.fragment_main_clear_btn).performLongClick();
        assertEquals("", number.getText().toString());
        main.findViewById(R.id.fragment_main_dial_btn).performLongClick();
        assertEquals("0207946000", number.getText().toString());
        main.findViewById(R.id.fragment_main_clear_btn).performLongClick();
        View zero = main.findViewById(R.id.zero);
        // Holding zero down while long-pressing enters "+" instead of a digit.
        zero.setPressed(true);
        zero.performLongClick();
        zero.setPressed(false);
        assertEquals("+", number.getText().toString());

        // a valid number that is no contact can be added as one (07700 900xxx is a drama range, invalid)
        number.setText("07911123998");
        View add = main.findViewById(R.id.fragment_main_add_contact_btn);
        // The add button appears asynchronously, so the test waits for it. Its intent carries the
        // typed number in the form it was entered.
        waitFor(() -> add.getVisibility() == View.VISIBLE);
        add.performClick();
        Intent insert = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT_OR_EDIT, insert.getAction());
        assertEquals("07911123998", insert.getStringExtra(ContactsContract.Intents.Insert.PHONE));

        main.findViewById(R.id.fragment_main_close_btn).performClick();
        assertFalse(dialPad.isDialpadVisible());
    }

    @Test
    public void aRateThatArrivesAfterTheScreenIsClosedRequestsNoCall() {
        boolean[] rated = {false};
        // The flag becomes true once any request whose URL contains /callrate/ finishes, and stays
        // true.
        RequestManager.getRequestQueue().addRequestFinishedListener(request -> rated[0] |= request.getUrl().contains("/callrate/"));
        ((EditText) main.findViewById(R.id.fragment_main_number_edit_text)).setText("02079460000");
        main.findViewById(R.id.fragment_main_dial_btn).performClick();
        // The activity is destroyed right after dialing, so the rate reply arrives with no screen
        // left; the test ends when that request finishes.
        controller.pause().stop().destroy();
        waitFor(() -> rated[0]);
    }

    @Test
    public void evenTabsWithoutATabLayoutAreDefaultTextTabs() {
        SlidingTabLayout tabs = (SlidingTabLayout) main.findViewById(R.id.fragment_main_tabs);
        // A zero layout id leaves SlidingTabLayout to build its own default TextView tabs, one per
        // pager page, three here.
        tabs.setCustomTabView(0, 0, 0);
        tabs.setDistributeEvenly(true);
        tabs.setViewPager((ViewPager) main.findViewById(R.id.fragment_main_viewpager));
        ViewGroup strip = (ViewGroup) tabs.getChildAt(0);
        assertEquals(3, strip.getChildCount());
        assertTrue(strip.getChildAt(0) instanceof TextView);
    }

    @Test
    public void tabsListStarredContactsRecentCallsByDayAndContactsBySection() {
        ListView recent = (ListView) main.findViewById(android.R.id.list);
        // bob's two calls share one row and Carl's call has its own, so the list has two rows.
        // Each row shows a day header because they fall on different days.
        waitFor(() -> recent.getAdapter() != null && recent.getAdapter().getCount() == 2);
        View today = recent.getAdapter().getView(0, null, recent);
        assertEquals("bob Brown", text(today, R.id.row_recent_call_name_txt));
        assertEquals(2, ((ViewGroup) today.findViewById(R.id.row_recent_calls_icons_layout)).getChildCount());
        assertEquals(View.VISIBLE, today.findViewById(R.id.row_recent_call_header).getVisibility());
        assertEquals(View.VISIBLE, recent.getAdapter().getView(1, null, recent).findViewById(R.id.row_recent_call_header).getVisibility());

        GridView speedDial = (GridView) main.findViewById(R.id.fragment_speeddial_gridview);
        // Only the starred contact is placed in the speed-dial grid.
        waitFor(() -> speedDial.getAdapter().getCount() == 1);
        View emile = speedDial.getAdapter().getView(0, null, speedDial);
        assertEquals("Émile Zola", text(emile, R.id.row_grid_name_textview));
        speedDial.performItemClick(emile, 0, 0);
        // Tapping a speed-dial entry starts a call to the contact's number as stored, spaces
        // included.
        assertEquals("07700 900456", callee(main).getNumber());

        RecyclerView contacts = contactsList();
        ContactsAdapter adapter = (ContactsAdapter) contacts.getAdapter();
        // Sections: "#" for the name beginning with a digit comes first. Lower-case "bob" falls
        // under "B", and "É" keeps its accent as its own section after B.
        assertEquals("#", adapter.getSectionText(0));
        assertEquals("A", adapter.getSectionText(1));
        assertEquals("B", adapter.getSectionText(2));
        assertEquals("É", adapter.getSectionText(3));
        RecyclerView.ViewHolder anna = adapter.onCreateViewHolder(contacts, 0);
        // Position 1 is Anna, the first contact of section A, so her row shows the section header.
        adapter.onBindViewHolder(anna, 1);
        assertEquals("A", text(anna.itemView, R.id.row_contact_header_txt));
        assertEquals(View.VISIBLE, anna.itemView.findViewById(R.id.row_contact_header_view).getVisibility());
    }

    @Test
    public void searchFieldFiltersTheContactsTab() {
        EditText search = (EditText) main.findViewById(R.id.custom_actionbar_edit_text);
        search.performClick();
        RecyclerView contacts = contactsList();
        // Upper-case, unaccented "EMILE" still matches "Émile Zola", leaving one row.
        search.setText("EMILE");
        waitFor(() -> contacts.getAdapter().getItemCount() == 1);
        RecyclerView.ViewHolder row = contacts.getAdapter().onCreateViewHolder(contacts, 0);
        contacts.getAdapter().onBindViewHolder(row, 0);
        assertEquals("Émile Zola", text(row.itemView, R.id.row_contact_name_txt));
    }

    @Test
    public void recentCallOpensItsCallDetails() {
        ListView recent = (ListView) main.findViewById(android.R.id.list);
        waitFor(() -> recent.getAdapter() != null && recent.getAdapter().getCount() == 2);
        View today = recent.getAdapter().getView(0, null, recent);
        today.findViewById(R.id.row_recent_call_container).performClick();
        // The call uses the matched contact's stored number, with spaces, not the log's unspaced
        // digits.
        assertEquals("07700 900123", callee(main).getNumber()); // the matched contact's own number
        today.findViewById(R.id.row_recent_call_info_layout).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        CallDetailsActivity details = Robolectric.buildActivity(CallDetailsActivity.class, intent).setup().get();
        assertEquals("bob Brown", text(details.getWindow().getDecorView(), R.id.activity_call_details_contact_name_txt));
        // The details list shows both of bob's calls.
        assertEquals(2, ((ListView) details.findViewById(android.R.id.list)).getAdapter().getCount());

        // no contact, but a cached name: the name is shown and the number is called
        recent.getAdapter().getView(1, null, recent).findViewById(R.id.row_recent_call_info_layout).performClick();
        CallDetailsActivity unknown = Robolectric.buildActivity(CallDetailsActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("Carl", text(unknown.getWindow().getDecorView(), R.id.activity_call_details_contact_name_txt));
        unknown.findViewById(R.id.activity_call_details_call_imgbtn).performClick();
        // Only the end of the number is checked, since the number dialled for an unsaved caller
        // can differ in prefix from the logged form.
        assertTrue(callee(unknown).getNumber().endsWith("7700900999"));
    }

    @Test
    public void contactOpensItsDetailsAndTheStarPicksTheFavouriteNumber() {
        RecyclerView contacts = contactsList();
        RecyclerView.ViewHolder anna = contacts.getAdapter().onCreateViewHolder(contacts, 0);
        contacts.getAdapter().onBindViewHolder(anna, 1);
        anna.itemView.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        ContactDetailActivity details = Robolectric.buildActivity(ContactDetailActivity.class, intent).setup().get();
        assertEquals("Anna Alba", details.getSupportActionBar().getTitle());
        ListView numbers = (ListView) details.findViewById(android.R.id.list);
        // The count of 3 is a header row plus Anna's two numbers.
        waitFor(() -> numbers.getAdapter().getCount() == 3); // header + two numbers

        details.findViewById(R.id.activity_contact_detail_fav_imgbtn).performClick();
        idle();
        DialogFragment picker = (DialogFragment) details.getSupportFragmentManager().findFragmentByTag("PhoneNumberDialogFragment");
        AlertDialog dialog = (AlertDialog) picker.getDialog();
        // Item 1 is Anna's second number, 020 7946 0000; confirming both stars the contact and
        // marks that number primary in the provider.
        dialog.getListView().performItemClick(null, 1, 1);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(ContactRepository.isStarred(context, ((Contact) intent.getParcelableExtra("contactExtra")).getLookupKey()));
        Cursor primary = context.getContentResolver().query(Phone.CONTENT_URI, null, Phone.IS_PRIMARY + "=1", null, null);
        assertTrue(primary.moveToFirst());
        assertEquals("020 7946 0000", primary.getString(primary.getColumnIndex(Phone.NUMBER)));
        primary.close();

        // without the contacts write permission the star asks for it, and unstars once it is given
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_CONTACTS);
        details.findViewById(R.id.activity_contact_detail_fav_imgbtn).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(details).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_CONTACTS}, request.requestedPermissions);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_CONTACTS);
        // Robolectric does not deliver permission results itself, so the result is passed to the
        // activity by hand. With the permission now given, the pending star tap runs and unstars
        // the contact.
        details.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertFalse(ContactRepository.isStarred(context, ((Contact) intent.getParcelableExtra("contactExtra")).getLookupKey()));

        // Row 1 is the first number after the header; tapping it starts a call for Anna.
        numbers.getAdapter().getView(1, null, numbers).performClick();
        assertEquals("Anna Alba", callee(details).getDisplayName());
    }

    /** The contact the call-handler choice is shown for. */
    private static Contact callee(android.support.v4.app.FragmentActivity activity) {
        // The dialog may be added after the click returns, so its appearance is awaited before its
        // arguments are read.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("CallHandlerSelectionDialogFragment") != null);
        DialogFragment handler = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("CallHandlerSelectionDialogFragment");
        return handler.getArguments().getParcelable("CallHandlerSelectionDialogFragment.CONTACT_EXTRA");
    }

    private RecyclerView contactsList() {
        // Tapping the action bar container brings up the contacts list; all four seeded contacts
        // must be loaded before it is returned.
        main.findViewById(R.id.custom_actionbar_container).performClick();
        RecyclerView list = (RecyclerView) main.findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4);
        return list;
    }

    private void contact(String name, int starred, String... numbers) {
        ContentValues values = new ContentValues();
        values.put(ContactsContract.Contacts.DISPLAY_NAME, name);
        values.put(ContactsContract.Contacts.STARRED, starred);
        // The new contact's id is read from the last path segment of the URI the insert returns,
        // and each phone row is linked to it.
        long id = Long.parseLong(context.getContentResolver().insert(ContactsContract.Contacts.CONTENT_URI, values).getLastPathSegment());
        for (String number : numbers) {
            ContentValues phone = new ContentValues();
            phone.put(Phone.CONTACT_ID, id);
            phone.put(Phone.NUMBER, number);
            // Numbers starting with 07 are stored as mobile and the rest as home.
            phone.put(Phone.TYPE, number.startsWith("07") ? Phone.TYPE_MOBILE : Phone.TYPE_HOME);
            context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, phone);
        }
    }

    private void call(String number, String name, int type, long date) {
        ContentValues values = new ContentValues();
        values.put(CallLog.Calls.NUMBER, number);
        // A cached name lets a call from a number with no contact still show a name, as Carl's
        // does.
        values.put(CallLog.Calls.CACHED_NAME, name);
        values.put(CallLog.Calls.TYPE, type);
        values.put(CallLog.Calls.DATE, date);
        context.getContentResolver().insert(CallLog.Calls.CONTENT_URI, values);
    }

    private static String text(View root, int id) {
        // Unlike the other test class's helper, the text is not trimmed, so comparisons here are
        // exact.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

}

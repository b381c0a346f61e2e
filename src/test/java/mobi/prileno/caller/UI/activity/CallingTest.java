/*
 * Each test starts with a fresh event bus and a stub server holding one verified device with one
 * token. The preferences are those of a registered user on that device, and the app's requests
 * service is bound in-process. openMain launches MainActivity and waits until its credits match
 * the stub device. dial goes on to the in-call screen and feeds every started service intent into
 * a SinchService built by hand. The main looper is driven explicitly with idle and waitFor, since
 * server replies arrive from other threads.
 */
package mobi.prileno.caller.UI.activity;

import static mobi.prileno.caller.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcel;
import android.provider.CallLog;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToneGenerator;

import mobi.prileno.caller.R;
import mobi.prileno.caller.application.CallerApplication;
import mobi.prileno.caller.call.UserPrefs;
import mobi.prileno.caller.data.Contact;
import mobi.prileno.caller.data.OnGoingCall;
import mobi.prileno.caller.data.PhoneNumber;
import mobi.prileno.caller.data.enums.CallOrigin;
import mobi.prileno.caller.UI.dialog.NotEnoughCreditsDialog;
import mobi.prileno.caller.UI.dialpad.OfferwallFragment;
import mobi.prileno.caller.db.reader.OngoingCallReader;
import mobi.prileno.caller.db.writer.OngoingCallWriter;
import mobi.prileno.caller.service.RequestsHandlingService;
import mobi.prileno.caller.service.SinchService;
import mobi.prileno.caller.store.purchase.StoreFragment;
import rewards.zamba.mobi.server.ServerUrlRewriter;
import server.StubServer;

/** A call through the app: the in-call screen, the call service on the calling stand-in, the credits. */
@RunWith(RobolectricTestRunner.class)
public class CallingTest {
    /**
     * contact() uses this number, and the in-call and call-log checks compare against it.
     */
    private static final String NUMBER = "+441632960001";
    private StubServer server;
    /**
     * The stub server's record for this device. Tests set its credits, and openMain waits until
     * the app shows the same count.
     */
    private StubServer.Device device;
    private CallerApplication app;
    private UserPrefs prefs;
    /**
     * Set only by dial, and deliverToService feeds it intents, so only tests that dial use it.
     */
    private SinchService service;

    @Before
    public void setUp() throws Exception {
        // Runs first, so screens from earlier tests that are still on the old bus get no events
        // from this test.
        newEventBus();
        server = new StubServer();
        server.start(0);
        System.setProperty(ServerUrlRewriter.SETTING, "http://127.0.0.1:" + server.getPort());
        device = server.device("device-1");
        // Verified and holding the same token as the preferences, so the stub server accepts this
        // device's requests.
        device.verified = true;
        device.tokens.add("token-1");
        app = (CallerApplication) RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_CALL_LOG);
        prefs = UserPrefs.getInstance(app);
        prefs.setUserRegistered(true);
        prefs.setUserMsisdn("00441632960000");
        prefs.setUserDeviceId("device-1");
        prefs.setAuthToken("token-1");
        prefs.setCallerDefaultDialer(false);
        RequestsHandlingService requests = Robolectric.buildService(RequestsHandlingService.class).create().get();
        // The app's bindService to RequestsHandlingService receives this instance's binder, so
        // requests run in the test process.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, RequestsHandlingService.class),
                requests.onBind(new Intent(app, RequestsHandlingService.class)));
        // Gives every data source empty media info, because Robolectric's MediaPlayer rejects
        // sources it has no info for.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
    }

    /** Paused at the end, so that no main screen of a finished test stays on the event bus. */
    private final List<ActivityController<MainActivity>> mains = new ArrayList<>();

    @After
    public void tearDown() throws Exception {
        // Each main screen is paused before the bus is replaced below.
        for (ActivityController<MainActivity> main : mains) {
            main.pause();
        }
        newEventBus();
        // Cleared so that this server's port doesn't carry over into later tests.
        System.clearProperty(ServerUrlRewriter.SETTING);
        server.stop();
    }

    @Test
    public void theChoiceWaitsForTheRateThenTheAppRowOpensTheInCallScreen() {
        device.credits = 10;
        MainActivity main = openMain();
        main.requestCallWithRecording(contact());
        // Applies the dialog's fragment transaction now, so it can be found by its tag.
        main.getSupportFragmentManager().executePendingTransactions();
        Dialog dialog = shownDialog(main, "CallHandlerSelectionDialogFragment");
        TextView rate = (TextView) dialog.findViewById(R.id.dialog_call_handler_caller_subtitle);
        View appRow = dialog.findViewById(R.id.dialog_call_handler_caller_choice_layout);
        assertEquals("Calculating rate…", rate.getText().toString());
        // Until the rate arrives the app row has no click listener, so it can't be chosen yet.
        assertFalse(appRow.hasOnClickListeners());
        // The listener is attached once the rate reply has been handled on the main looper.
        waitFor(appRow::hasOnClickListeners);
        // The stub server's rate for +44 numbers.
        assertEquals("3 credits per minute", rate.getText().toString());
        appRow.performClick();
        // Choosing the app row starts DialerActivity with the contact as a parcelable extra.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(DialerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(NUMBER, ((Contact) next.getParcelableExtra("extraContact")).getNumber());
    }

    @Test
    public void aSecondCallReplacesTheChoiceStillShownForTheFirst() {
        MainActivity main = openMain();
        main.requestCallWithRecording(contact());
        main.getSupportFragmentManager().executePendingTransactions();
        PhoneNumber other = new PhoneNumber();
        other.setNumber("+441632960002");
        main.requestCallWithRecording(new Contact(null, "Bo", other, null, null, null));
        main.getSupportFragmentManager().executePendingTransactions();
        DialogFragment handler = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("CallHandlerSelectionDialogFragment");
        // Only one fragment is found under the tag, and its arguments hold the second number, so
        // the second choice replaced the first.
        assertEquals("+441632960002", ((Contact) handler.getArguments().getParcelable("CallHandlerSelectionDialogFragment.CONTACT_EXTRA")).getNumber());
    }

    @Test
    public void aNumberWithNoRateCanStillBeCalledWithThePhoneDialer() {
        // The saved default is the app, so choosing the native row has to overwrite it.
        prefs.setSelectedDefaultCaller(CallOrigin.CALLER_APP);
        MainActivity main = openMain();
        PhoneNumber unrated = new PhoneNumber();
        unrated.setNumber("+8613800138000"); // the stub server has no rate for +86
        main.requestCallWithRecording(new Contact(null, "Li", unrated, null, null, null));
        main.getSupportFragmentManager().executePendingTransactions();
        View nativeRow = shownDialog(main, "CallHandlerSelectionDialogFragment").findViewById(R.id.dialog_call_handler_native_choice_layout);
        // The native row also waits for the rate reply. Here the reply has no rate, yet the row
        // still gets its listener.
        waitFor(nativeRow::hasOnClickListeners);
        nativeRow.performClick();
        assertEquals(CallOrigin.NATIVE, prefs.getSelectedDefaultCaller());
    }

    @Test
    public void notEnoughCreditsOffersEarningBuyingOrThePhoneDialer() {
        // 2 credits at 3 a minute is less than one minute of talk, so placing the call shows the
        // not-enough-credits dialog.
        device.credits = 2;
        prefs.setSelectedDefaultCaller(CallOrigin.CALLER_APP);
        app.setCallRate(3);
        MainActivity main = openMain();
        Intent call = new Intent(Intent.ACTION_CALL, Uri.fromParts("tel", NUMBER, null));
        ResolveInfo dialerApp = new ResolveInfo();
        dialerApp.activityInfo = new ActivityInfo();
        dialerApp.activityInfo.packageName = "com.example.phone";
        dialerApp.activityInfo.name = "Dialer";
        // Lets a tel ACTION_CALL intent resolve to a dialer app, so the neutral choice has
        // somewhere to go.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(call, dialerApp);

        // Each choose places the call again, because every button closes the dialog.
        choose(main, AlertDialog.BUTTON_POSITIVE);
        assertTrue(shownFragment(main) instanceof OfferwallFragment);
        choose(main, AlertDialog.BUTTON_NEGATIVE);
        assertTrue(shownFragment(main) instanceof StoreFragment);
        choose(main, AlertDialog.BUTTON_NEUTRAL);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, next.getAction());
        // The dialed URI holds the number with Uri.encode applied, so the leading + is
        // percent-encoded.
        assertEquals("tel:" + Uri.encode(NUMBER), next.getData().toString());
    }

    @Test
    public void buyingCreditsFromTheCallDetailsOpensTheStoreWhenTheMainScreenIsBack() {
        openMain();
        ActivityController<MainActivity> main = mains.get(0);
        // Paused so that the request to buy credits arrives while the main screen is not in front.
        main.pause();
        // The details screen is only built, not taken through its lifecycle; only its onBuyCredits
        // runs.
        Robolectric.buildActivity(CallDetailsActivity.class).get().onBuyCredits(NotEnoughCreditsDialog.class);
        // The store appears only after the resume and the idle that follows.
        main.resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shownFragment(main.get()) instanceof StoreFragment);
    }

    @Test
    public void aStoredCallReopensTheInCallScreen() {
        OnGoingCall call = new OnGoingCall();
        call.setNumber(NUMBER);
        // A stored ongoing call makes MainActivity open the in-call screen again on start.
        OngoingCallWriter.insertCall(app, call);
        MainActivity main = openMain();
        Intent next;
        // Intents started along the way without a component are skipped.
        do {
            next = shadowOf(main).getNextStartedActivity();
        } while (next.getComponent() == null);
        assertEquals(DialerActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aCallWithEnoughCreditsCountsDownAndHangUpEndsIt() {
        // 10 credits at a rate of 4 a minute.
        DialerActivity dialer = dial(10, 4);
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals("ongoing_call", notification.getChannelId());
        assertEquals(3, notification.actions.length);
        // The call is kept in the database for as long as it lasts.
        assertEquals(NUMBER, OngoingCallReader.readCall(app).getNumber());
        assertEquals(View.VISIBLE, dialer.findViewById(R.id.activity_dialer_call_duration).getVisibility());
        // 10 credits at 4 a minute last 150 s.
        assertEquals("Remaining time: 00:02:30", remaining(dialer).getText().toString());

        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        ImageButton speaker = (ImageButton) dialer.findViewById(R.id.activity_dialer_speaker_imgbtn);
        ImageButton mute = (ImageButton) dialer.findViewById(R.id.activity_dialer_mute_imgbtn);
        speaker.performClick();
        mute.performClick();
        // Speaker and mute reach the service as start intents, so those intents must be delivered
        // before the audio state is checked.
        deliverToService();
        assertTrue(audio.isSpeakerphoneOn());
        assertTrue(audio.isMicrophoneMute());
        assertEquals(R.drawable.call_btn_speakerphone_active, shadowOf(speaker.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.call_btn_mutemic_active, shadowOf(mute.getDrawable()).getCreatedFromResId());

        // The count the stub server reports after the call, which the app picks up once the call
        // is hung up.
        device.credits = 7;
        dialer.findViewById(R.id.activity_dialer_hangup_imgbtn).performClick();
        // Runs the hang-up work posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        assertCallEnded(dialer);
        // The new credit count comes back from the server on another thread, so the test polls
        // with waitFor.
        waitFor(() -> prefs.getUserCredits() == 7);
    }

    @Test
    public void runningOutOfCreditsWarnsInTheLastMinuteThenHangsUp() {
        // 3 credits at 3 a minute last 60 s, so the whole call falls in the final-minute warning.
        DialerActivity dialer = dial(3, 3);
        assertEquals("Remaining time: 00:01:00", remaining(dialer).getText().toString());
        assertEquals(ContextCompat.getColor(app, R.color.yellow_starred_color), remaining(dialer).getCurrentTextColor());
        // After 30 s the call is still stored. The next 31 s pass the 60 s mark, and the call has
        // ended.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertNotNull(OngoingCallReader.readCall(app));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertCallEnded(dialer);
    }

    /** The call as a device carries it: the contact parcelled to the in-call screen, the ringback, the log row. */
    @Test
    public void aCallToAContactWithoutPhotoRingsWithoutBlockingItsStartAndIsLoggedAsSeen() {
        DialerActivity dialer = dial(10, 4);
        // Extras cross to another screen parcelled; a contact without a photo keeps none.
        Parcel parcel = Parcel.obtain();
        // Writing the intent to a parcel and reading it back sends the contact through its
        // Parcelable code, as happens between screens.
        dialer.getIntent().writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        assertNull(((Contact) Intent.CREATOR.createFromParcel(parcel).getParcelableExtra("extraContact")).getPhotoUri());
        // The ringback waits two seconds without holding up the start command, and the call is up first.
        assertTrue(ShadowToneGenerator.getPlayedTones().isEmpty());
        dialer.findViewById(R.id.activity_dialer_hangup_imgbtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertCallEnded(dialer);
        // The call was seen by the user, so its log row is not new.
        List<ShadowContentResolver.InsertStatement> inserts = shadowOf(app.getContentResolver()).getInsertStatements();
        assertEquals(0, (int) inserts.get(inserts.size() - 1).getContentValues().getAsInteger(CallLog.Calls.NEW));
    }

    /** Places the call as CallActions does and runs the service the in-call screen starts until the call is up. */
    private DialerActivity dial(int credits, int rate) {
        device.credits = credits;
        prefs.setSelectedDefaultCaller(CallOrigin.CALLER_APP);
        app.setCallRate(rate);
        MainActivity main = openMain();
        // onContactSelected follows the call path with the app saved as the default caller, which
        // starts DialerActivity.
        main.onContactSelected(contact());
        // Built from the intent the main screen started and taken through setup.
        DialerActivity dialer = Robolectric.buildActivity(DialerActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // Waits until the in-call screen is bound to the requests service.
        waitFor(() -> dialer.requestsService != null);
        // Built by hand, and deliverToService passes it every start intent the in-call screen
        // sent.
        service = Robolectric.buildService(SinchService.class).create().get();
        deliverToService();
        return dialer;
    }

    private MainActivity openMain() {
        prefs.setAppVersion(1);
        // The controller is kept so that tearDown can pause it.
        mains.add(Robolectric.buildActivity(MainActivity.class).setup());
        MainActivity main = mains.get(mains.size() - 1).get();
        // The screen is ready once it is bound to the requests service and holds the stub device's
        // credit count.
        waitFor(() -> main.requestsService != null && prefs.getUserCredits() == device.credits);
        return main;
    }

    private static Contact contact() {
        PhoneNumber number = new PhoneNumber();
        number.setNumber(NUMBER);
        number.setFormattedNumber("+44 1632 960001");
        // The null arguments leave out the photo and the contact's other details.
        return new Contact(null, "Ada", number, null, null, null);
    }

    /** Places the call from the main screen and presses a button of the not-enough-credits dialog. */
    private static void choose(MainActivity main, int button) {
        // Places the call afresh; the idle lets the dialog appear before it is looked up by tag.
        main.onContactSelected(contact());
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) shownDialog(main, "NotEnoughCreditsDialogFragment")).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Dialog shownDialog(MainActivity main, String tag) {
        // A missing fragment or dialog makes this throw, which fails the test.
        Dialog dialog = ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static Fragment shownFragment(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
    }

    private void deliverToService() {
        // Hands every pending start intent to the service in the order they were started, each
        // with startId 1.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            service.onStartCommand(intent, 0, 1);
        }
        // Runs what the service posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertCallEnded(DialerActivity dialer) {
        assertTrue(dialer.isFinishing());
        // The stored ongoing call is removed when the call ends.
        assertNull(OngoingCallReader.readCall(app));
        ShadowContentResolver resolver = shadowOf(app.getContentResolver());
        // The last insert into the content resolver is taken to be the call-log row.
        ContentValues entry = resolver.getInsertStatements().get(resolver.getInsertStatements().size() - 1).getContentValues();
        assertEquals(NUMBER, entry.getAsString(CallLog.Calls.NUMBER));
        assertEquals(CallLog.Calls.OUTGOING_TYPE, (int) entry.getAsInteger(CallLog.Calls.TYPE));
    }

    private static TextView remaining(DialerActivity dialer) {
        return (TextView) dialer.findViewById(R.id.activity_dialer_remaining_time);
    }

    /** Screens of other tests that stay subscribed to the default event bus keep to the old one. */
    private static void newEventBus() throws ReflectiveOperationException {
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        // With the static field null, the next EventBus.getDefault() call builds a new bus.
        bus.set(null, null);
    }

}

/*
 * Drives the start-up and registration screens under Robolectric against a local StubServer, which
 * the app reaches through a system property. setUp starts the server on a free port, grants phone
 * and SMS permissions, sets the SIM country to gb and hands bindService the request service's
 * binder. tearDown undoes the property and stops the server. The helpers type a number or a code,
 * press dialog buttons and wait on the main looper until a given fragment is shown. SMS codes are
 * never fixed in the test; they are read from what the server last issued for MSISDN.
 */
package mobi.prileno.caller.registration;

import static mobi.prileno.caller.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import java.lang.reflect.Field;
import java.time.Duration;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import mobi.prileno.caller.R;
import mobi.prileno.caller.UI.activity.MainActivity;
import mobi.prileno.caller.UI.activity.SplashScreenActivity;
import mobi.prileno.caller.UI.dialpad.DialPadFragment;
import mobi.prileno.caller.call.UserPrefs;
import mobi.prileno.caller.network.params.RequestParams;
import mobi.prileno.caller.registration.event.RegistrationEvent;
import mobi.prileno.caller.registration.ui.activity.RegistrationActivity;
import mobi.prileno.caller.registration.ui.fragment.PhoneEntryFragment;
import mobi.prileno.caller.registration.ui.fragment.RegistrationFailedFragment;
import mobi.prileno.caller.registration.ui.fragment.SmsCodeFragment;
import mobi.prileno.caller.registration.ui.fragment.SuccessFragment;
import mobi.prileno.caller.service.RequestsHandlingService;
import rewards.zamba.mobi.server.ServerUrlRewriter;
import server.StubServer;

/** The start: onboarding, then phone-number registration against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationFlowTest {
    /**
     * The number in international form that the tests register or preset in UserPrefs. waitForCode
     * looks up the server's last code for exactly this string.
     */
    private static final String MSISDN = "00447400123456";
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // The singletons are cleared before each test as well as after, so a test never starts
        // with preferences or a bus left over from an earlier class.
        freshSingletons();
        server = new StubServer();
        // Port 0 lets the server pick a free port, and getPort then supplies it to the URL
        // setting.
        server.start(0);
        System.setProperty(ServerUrlRewriter.SETTING, "http://127.0.0.1:" + server.getPort());
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_PHONE_STATE",
                "android.permission.RECEIVE_SMS", "android.permission.READ_SMS");
        // With the SIM country set to gb, a national number such as "07400 123456" can be read as
        // a UK number.
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("gb");
        ShadowSettings.setCanDrawOverlays(true);
        // Robolectric binds no real service: hand the activities the service's own binder.
        RequestsHandlingService service = Robolectric.setupService(RequestsHandlingService.class);
        // Any bindService for RequestsHandlingService receives this binder. That lets
        // activity.requestsService become non-null, which openRegistration waits for.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(context, RequestsHandlingService.class), service.onBind(new Intent()));
    }

    @After
    public void tearDown() throws Exception {
        // The property is cleared before the server stops, so nothing created later points at the
        // closed port.
        System.clearProperty(ServerUrlRewriter.SETTING);
        server.stop();
        freshSingletons();
    }

    /** Preferences and the event bus outlive a test; the screens left running stay on the old ones. */
    private static void freshSingletons() throws Exception {
        // Reflection sets the static UserPrefs.instance and EventBus.defaultInstance fields to
        // null. No later test then sees the values or subscribers these objects held.
        for (Field field : new Field[]{UserPrefs.class.getDeclaredField("instance"), EventBus.class.getDeclaredField("defaultInstance")}) {
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    @Test
    public void firstLaunchShowsOnboardingAndContinueOpensRegistration() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // On a first launch MainActivity starts the onboarding screen.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SplashScreenActivity.class.getName(), next.getComponent().getClassName());
        // The started intent is reused to build the splash activity, as the system would deliver
        // it.
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class, next).setup().get();
        splash.findViewById(R.id.activity_splashcreen_continue_btn).performClick();
        assertEquals(RegistrationActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPlayInstallRegistersBySmsSendsItsReferrersAndTheNextStartOpensTheMainScreen() {
        Context context = RuntimeEnvironment.getApplication();
        // The installer is set so the install looks like a store install. The referrer broadcast
        // then follows.
        context.getPackageManager().setInstallerPackageName(context.getPackageName(), "com.android.vending");
        // The broadcast targets the app's own package. The server is later expected to hold this
        // value raw under "referrer" and reduced to utm_source=partner7 under "cpa".
        context.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(context.getPackageName())
                .putExtra("referrer", "utm_source=ac*partner7"));
        // Only the side effects of this first start matter here; the activity itself is not used.
        Robolectric.setupActivity(MainActivity.class); // the first start, which leads to onboarding
        RegistrationActivity activity = openRegistration();
        // Earlier starts are cleared so that the later getNextStartedActivity sees only what
        // registration itself starts.
        shadowOf(activity).clearNextStartedActivities();
        // The number is given in national form with a space. A PhoneConfirmationDialogFragment
        // must then exist for the positive click.
        enterNumber(activity, "07400 123456");
        click(activity, "PhoneConfirmationDialogFragment");
        // /auth answers 401 for a new device; the flash call fails without a phone line.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("PhoneConfirmationFailureDialog") != null);
        click(activity, "PhoneConfirmationFailureDialog");
        // The code the server issued is entered once the SMS code screen shows.
        enterCode(activity, waitForCode());
        waitFor(() -> shown(activity) instanceof SuccessFragment);
        // Advances the main looper clock three seconds so that delayed work after the success
        // screen runs. That work is where MainActivity is expected to be started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // A second poll returning null shows that MainActivity was started only once.
        assertNull(shadowOf(activity).getNextStartedActivity()); // the main screen opens once
        assertTrue(UserPrefs.getInstance(activity).isUserRegistered());
        StubServer.Device device = server.device(RequestParams.getDeviceId(activity));
        // Referrers reach the server asynchronously, so the test waits until both keys are stored.
        waitFor(() -> device.referrers.size() == 2);
        assertEquals("utm_source=ac*partner7", device.referrers.get("referrer"));
        assertEquals("utm_source=partner7", device.referrers.get("cpa"));

        // A later start after registration keeps MainActivity open and shows the dial pad in its
        // container.
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        assertFalse(main.isFinishing());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container) instanceof DialPadFragment);
    }

    @Test
    public void aFlashCallThatFailsWhileTheAppIsAwayOffersTheSmsCodeOnReturn() {
        // The controller is kept so the lifecycle can be driven by hand below.
        ActivityController<RegistrationActivity> controller = Robolectric.buildActivity(RegistrationActivity.class).setup();
        RegistrationActivity activity = controller.get();
        waitFor(() -> shown(activity) instanceof PhoneEntryFragment && activity.requestsService != null);
        // The number is preset as if the user had already entered it.
        UserPrefs.getInstance(activity).setUserMsisdn(MSISDN);
        // /auth refused the new device, so the flash call starts; the user leaves before it fails.
        EventBus.getDefault().post(new RegistrationEvent("StartUserRegistration"));
        // Applies the fragment changes triggered by the event before the activity is paused.
        activity.getSupportFragmentManager().executePendingTransactions();
        // Once state is saved, fragment commits are no longer allowed. The test therefore expects
        // the failure dialog to appear only after start and resume.
        controller.pause().saveInstanceState(new Bundle()).stop();
        // Lets the flash call fail while the activity is stopped.
        shadowOf(Looper.getMainLooper()).idle();
        controller.start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("PhoneConfirmationFailureDialog") != null);
    }

    @Test
    public void aReferrerWithAPercentSignIsKept() {
        Context context = RuntimeEnvironment.getApplication();
        // "%of" is no valid percent escape. The stored referrer must equal the raw string, with no
        // decoding applied.
        context.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(context.getPackageName())
                .putExtra("referrer", "utm_campaign=50%off"));
        // Runs the receiver's work before preferences are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("utm_campaign=50%off", UserPrefs.getInstance(context).getInstallReferrer());
    }

    @Test
    public void anInvalidNumberShowsTheWarningAndStays() {
        RegistrationActivity activity = openRegistration();
        // A three-digit number must bring the invalid-number toast, keep PhoneEntryFragment shown
        // and open no confirmation dialog.
        enterNumber(activity, "123");
        assertEquals(activity.getString(R.string.dialog_invalid_phone_number_entered_alert), ShadowToast.getTextOfLatestToast());
        assertTrue(shown(activity) instanceof PhoneEntryFragment);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("PhoneConfirmationDialogFragment"));
    }

    @Test
    public void aWrongCodeFailsAndTheFailedScreenRetriesAndEdits() {
        RegistrationActivity activity = openRegistration();
        UserPrefs.getInstance(activity).setUserMsisdn(MSISDN);
        UserPrefs.getInstance(activity).setCountryCode("GB");
        // With number and country preset, showNextStep moves past phone entry; the test then waits
        // for SmsCodeFragment.
        activity.showNextStep();
        // A wrong code caught from an SMS is checked by the server before anything else happens.
        waitFor(() -> shown(activity) instanceof SmsCodeFragment);
        String code = waitForCode();
        // Posts a code that always differs from the server's: "1111" if the real code is "0000",
        // otherwise "0000". For example, a server code of 4821 leads to 0000 being posted.
        EventBus.getDefault().post(new RegistrationEvent("SmsReceived", code.equals("0000") ? "1111" : "0000"));
        waitFor(() -> shown(activity) instanceof RegistrationFailedFragment);
        // A failed code leaves the user unregistered.
        assertFalse(UserPrefs.getInstance(activity).isUserRegistered());
        // Retry must lead back to code entry, while edit number, clicked below, must lead back to
        // phone entry.
        activity.findViewById(R.id.registration_failed_retry_btn).performClick();
        waitFor(() -> shown(activity) instanceof SmsCodeFragment);
        enterWrongCode(activity);
        waitFor(() -> shown(activity) instanceof RegistrationFailedFragment);
        activity.findViewById(R.id.registration_failed_edit_number_btn).performClick();
        waitFor(() -> shown(activity) instanceof PhoneEntryFragment);
    }

    /**
     * Waits for both the phone entry fragment and the bound service, so later clicks have a
     * service to reach.
     */
    private RegistrationActivity openRegistration() {
        RegistrationActivity activity = Robolectric.setupActivity(RegistrationActivity.class);
        waitFor(() -> shown(activity) instanceof PhoneEntryFragment && activity.requestsService != null);
        return activity;
    }

    private void enterNumber(RegistrationActivity activity, String number) {
        ((EditText) activity.findViewById(R.id.registration_new_code_editText)).setText(number);
        activity.findViewById(R.id.registration_new_proceed_btn).performClick();
        // Runs the work posted by the click so that a toast or dialog exists when the caller
        // checks for it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void enterWrongCode(RegistrationActivity activity) {
        String code = waitForCode();
        // Uses the same swap as above, so the entered code is never the server's.
        enterCode(activity, code.equals("0000") ? "1111" : "0000");
    }

    private void enterCode(RegistrationActivity activity, String code) {
        // Waiting here lets callers enter a code before the screen has switched.
        waitFor(() -> shown(activity) instanceof SmsCodeFragment);
        ((EditText) activity.findViewById(R.id.registration_sms_code_editTxt)).setText(code);
        activity.findViewById(R.id.verify_pin_btn).performClick();
    }

    private String waitForCode() {
        // A one-element array lets the lambda store the polled code, since a captured local must
        // be effectively final.
        String[] code = new String[1];
        // Retries until the server has issued a code for MSISDN, keeping that code.
        waitFor(() -> (code[0] = server.getLastSmsCode(MSISDN)) != null);
        return code[0];
    }

    private static void click(RegistrationActivity activity, String dialogTag) {
        // The tag must name a support DialogFragment whose dialog is an AlertDialog, or the casts
        // fail.
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(dialogTag);
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Fragment shown(RegistrationActivity activity) {
        // Returns the fragment currently in the registration container, or null before one is
        // added.
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

}

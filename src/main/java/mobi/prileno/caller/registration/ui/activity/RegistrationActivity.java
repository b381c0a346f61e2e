/*
 * Runs phone-number registration as a series of fragments in one container: phone entry,
 * flash-call wait, SMS code entry, success and failure. Fragments call back through the navigator
 * and listener interfaces, and those callbacks start requests on the inherited requestsService or
 * switch screens with showFragment. On Android M and later, the first screen and the SMS screen
 * wait for permission requests, whose results arrive in onPermissionResult under codes 110 and
 * 440. onPhoneVerified finishes registration and starts a short timer that opens MainActivity,
 * unless finishRegistration opens it sooner.
 */
package mobi.prileno.caller.registration.ui.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import app.mobile.adset.tracking.AdsetTracker;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.yandex.metrica.YandexMetrica;

import mobi.prileno.caller.R;
import mobi.prileno.caller.UI.activity.MainActivity;
import mobi.prileno.caller.UI.activity.binding.ServiceBindingActivity;
import mobi.prileno.caller.application.CallerApplication;
import mobi.prileno.caller.call.CallerUtils;
import mobi.prileno.caller.call.UserPrefs;
import mobi.prileno.caller.registration.listener.RegistrationListener;
import mobi.prileno.caller.registration.listener.RegistrationNavigator;
import mobi.prileno.caller.registration.ui.fragment.FlashCallFragment;
import mobi.prileno.caller.registration.ui.fragment.PhoneEntryFragment;
import mobi.prileno.caller.registration.ui.fragment.RegistrationFailedFragment;
import mobi.prileno.caller.registration.ui.fragment.SmsCodeFragment;
import mobi.prileno.caller.registration.ui.fragment.SuccessFragment;

public class RegistrationActivity extends ServiceBindingActivity implements ActivityCompat.OnRequestPermissionsResultCallback,
        RegistrationNavigator, RegistrationListener {

  /**
   * Set by RegistrationCountDownTimer: true on each tick and false at finish. onPause reads it to
   * decide whether to cancel.
   */
  boolean timerRunning = false;
  /**
   * Set only in onPhoneVerified. The timer opens MainActivity at finish only while this is true.
   */
  boolean registrationDone = false;
  private UserPrefs prefs;
  /**
   * Created once per activity: it counts 2000 ms with a 1000 ms tick and is started only by
   * onPhoneVerified.
   */
  private CountDownTimer countDownTimer = new RegistrationCountDownTimer(this, 2000L, 1000L);
  /**
   * True while an SMS code request waits for the service to bind. onServiceBound sends the request
   * and clears the flag.
   */
  private boolean smsCodeRequestPending = false;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_registration);
    assert getSupportActionBar() != null;
    getSupportActionBar().setTitle(getResources().getString(R.string.registration_title));
    prefs = UserPrefs.getInstance(this);

    // Below M there are no runtime permissions, so the phone entry screen shows at once. On M and
    // later it shows after the permission answer.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      Window window = getWindow();
      window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
      window.setStatusBarColor(getResources().getColor(R.color.main_color));
      // The 110 code makes onPermissionResult show phone entry, whether the permission was granted
      // or not.
      checkPermissions(new String[]{"android.permission.READ_PHONE_STATE"}, 110);
    } else {
      showFragment("RegistrationFlashCallFragmentFirst");
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Cancelling stops the timer from opening MainActivity while this activity is paused.
    if (timerRunning) {
      countDownTimer.cancel();
    }
  }

  /**
   * Each call builds a fresh fragment for the tag. An unknown tag leaves newFragment null, so the
   * transaction, including any removal, is never committed.
   */
  private void showFragment(String tag) {
    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    Fragment newFragment = null;
    switch (tag) {
      case "RegistrationFlashCallFragmentFirst":
        newFragment = new PhoneEntryFragment();
        break;
      case "RegistrationFlashCallFragmentSecond":
        newFragment = new FlashCallFragment();
        break;
      case "RegistrationSMSFragment":
        newFragment = new SmsCodeFragment();
        break;
      case "RegistrationSuccessFragment":
        newFragment = new SuccessFragment();
        break;
      case "RegistrationFailedFragment":
        newFragment = new RegistrationFailedFragment();
        break;
    }

    // A fragment already registered under the same tag is removed in this transaction, so the tag
    // ends up on the new instance.
    Fragment preExisting = getSupportFragmentManager().findFragmentByTag(tag);
    if (preExisting != null) {
      // Edge case
      transaction.remove(preExisting);
    }
    if (newFragment != null) {
      transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
      transaction.replace(R.id.fragment_container, newFragment, tag);
      // Allowing state loss lets late callbacks, such as permission results or service responses,
      // switch screens after the state is saved. Such a switch is not kept if the activity is
      // restored.
      transaction.commitAllowingStateLoss();
    }
  }

  /**
   * Called by the timer and by finishRegistration. finish() keeps Back from returning to
   * registration.
   */
  final void openMainActivity() {
    Intent intent = new Intent(this, MainActivity.class);
    startActivity(intent);
    finish();
  }

  private void hideKeyboard() {
    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
    // The decor view's token closes the keyboard whichever view has focus.
    imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
  }

  private void requestSmsPermission() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      // The 440 code makes onPermissionResult show the SMS screen for either result.
      checkPermissions(new String[]{"android.permission.RECEIVE_SMS", "android.permission.READ_SMS"}
          , 440);
    } else {
      showFragment("RegistrationSMSFragment");
    }
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
  }

  @Override
  public void onEditNumberRequested() {
    showFragment("RegistrationFlashCallFragmentFirst");
  }

  @Override
  public void onProceed() {
    requestsService.authenticate();
  }

  @Override
  public void onPhoneVerified() {
    // Reached both after normal verification and from onUserAlreadyRegistered.
    this.prefs.setUserRegistered(true);
    YandexMetrica.reportEvent("User registered", prefs.getUserMsisdn());
    prefs.setForceUserRegistration(false);

    final String installReferral = prefs.getInstallReferrer();
    final String cpaReferral = prefs.getCpaReferrer();
    // The success screen replaces the code screen first: that screen's pause cancels queued requests.
    showFragment("RegistrationSuccessFragment");
    getSupportFragmentManager().executePendingTransactions();

    // Play Store installs send each non-empty referrer to the server, so both requests may fire.
    // Other installs log one referrer instead: the install referrer first, then the CPA referrer,
    // else "".
    if (CallerUtils.isInstalledFromPlayStore(this) && CallerUtils.isPlayServicesAvailable(this)) {
      if (!installReferral.isEmpty()) {
        requestsService.sendInstallReferrer();
      }
      if (!cpaReferral.isEmpty()) {
        requestsService.sendCpaReferrer();
      }
    } else {
      String referrer = "";
      if (!installReferral.isEmpty()) {
        referrer = installReferral;
      } else if (!cpaReferral.isEmpty()) {
        referrer = cpaReferral;
      }
      Answers.getInstance().logCustom(new CustomEvent("CEA_EVENT")
          .putCustomAttribute("app_install_out_of_playstore_mobi.prileno.caller", referrer));
      AdsetTracker.trackEvent(getApplicationContext(), "app_install_out_of_playstore_mobi.prileno.caller", "");
    }
    // Set before start() so that onFinish, about 2 s later, sees it and opens MainActivity.
    registrationDone = true;
    countDownTimer.start();
    hideKeyboard();
    CallerApplication.getInstance().startSinchService();
  }

  @Override
  public void finishRegistration() {
    openMainActivity();
  }

  @Override
  public void showNextStep() {
    // Flash-call failure is saved in prefs before the flow falls back to the SMS path.
    prefs.setFlashcallFailed(true);
    requestSmsPermission();
  }

  @Override
  public void showPreviousStep() {
    showFragment("RegistrationFlashCallFragmentFirst");
  }

  @Override
  public void onSmsVerificationFailed() {
    showFragment("RegistrationFailedFragment");
  }

  @Override
  public void onSmsRetry() {
    requestSmsPermission();
  }

  public void startRegistration() {
    requestsService.startFlashCallVerification();
  }

  @Override
  public void onPhoneSubmitted(String phoneNumber) {

  }

  @Override
  public void onFlashCallVerified() {
    requestsService.authenticate();
  }

  @Override
  public void onCodeReceived(String code) {
    requestsService.verifySmsCode(code);
  }

  @Override
  public void onFlashCallReceived(String code) {
    // A flash-call code goes through the same server verification as a typed SMS code.
    onCodeReceived(code);
  }

  @Override
  public void onStartRegistration() {
    if (prefs.isSimCardEnabled()) {
      showFragment("RegistrationFlashCallFragmentSecond");
      // A new flash call is skipped only when the user is registered and a call is pending. For
      // example, registered=true with pending=false still starts one.
      if (!prefs.isUserRegistered() || !prefs.isFlashCallPending()) {
        startRegistration();
      }
    } else {
      // Without an enabled SIM, the flash-call screen is skipped and the SMS path is used.
      requestSmsPermission();
    }
  }

  @Override
  public void onUserAlreadyRegistered() {
    YandexMetrica.reportEvent("Auto validation", prefs.getUserDeviceId());
    onPhoneVerified();
  }

  @Override
  public void onSmsCodeRequested() {
    // The service may not be bound yet, so the request is deferred through smsCodeRequestPending.
    if (requestsService == null) {
      smsCodeRequestPending = true;
    } else {
      requestsService.requestSmsCode();
    }
  }

  @Override
  protected void onServiceBound() {
    if (smsCodeRequestPending) {
      requestsService.requestSmsCode();
      smsCodeRequestPending=false;
    }
  }

  @Override
  protected void onPermissionResult(int requestCode, int result) {

    // The codes match those passed to checkPermissions. The result value is not checked, and other
    // codes do nothing.
    switch (requestCode) {
      case 110:
        showFragment("RegistrationFlashCallFragmentFirst");
        break;
      case 440:
        showFragment("RegistrationSMSFragment");
        break;
    }
  }
}

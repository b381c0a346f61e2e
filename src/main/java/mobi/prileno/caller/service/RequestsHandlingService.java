/*
 * Bound service that runs the app's network requests through RequestManager and publishes outcomes
 * as EventBus events. Clients bind, receive this instance through the binder and call the public
 * request methods. Each method pairs a new success listener with a new error listener, both
 * created with a reference to this service. The package-level post methods build event objects,
 * remember the latest one and post it on the default bus. onBind sets prefs, api and appContext,
 * so request methods depend on a bind having happened first.
 */
package mobi.prileno.caller.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.android.volley.Response;
import com.sinch.verification.Config;
import com.sinch.verification.SinchVerification;
import com.sinch.verification.Verification;
import com.sinch.verification.VerificationListener;

import java.util.ArrayList;

import mobi.prileno.caller.application.CallerApplication;
import mobi.prileno.caller.call.UserPrefs;
import mobi.prileno.caller.data.Promotion;
import mobi.prileno.caller.model.CallRateStatus;
import mobi.prileno.caller.model.IntHolder;
import mobi.prileno.caller.model.ItemListHolder;
import mobi.prileno.caller.network.RequestManager;
import mobi.prileno.caller.registration.event.RegistrationEvent;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class RequestsHandlingService extends Service {

  UserPrefs prefs;
  EventBus eventBus = EventBus.getDefault();
  /**
   * Handed out from every onBind, so all bound clients reach this same service instance.
   */
  private final IBinder binder = new RequestsHandlingBinder(this);
  private Context appContext;
  private RequestManager api;
  /**
   * Like callRateEvent, registrationEvent and historyEvent hold the last event of their kind and
   * are replaced on each post.
   */
  private RegistrationEvent registrationEvent = null;
  private ItemListHolder historyEvent = null;
  private CallRateStatus callRateEvent = null;
  /**
   * One listener instance serves every flash-call verification this service starts.
   */
  private VerificationListener verificationListener = new FlashCallListener(this);

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {

    return super.onStartCommand(intent, flags, startId);
  }

  @Override
  public IBinder onBind(Intent intent) {
    // Done here rather than in onCreate, so these fields stay null until the first bind.
    appContext = this.getApplicationContext();
    prefs = UserPrefs.getInstance(appContext);
    api = RequestManager.getInstance(appContext);
    return binder;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Cancels requests carrying this tag in the application's request queue when the service is
    // destroyed.
    CallerApplication.getInstance().cancelAll("CallerApplication.Request");
  }

  public void startFlashCallVerification() {
    Config verConfig = SinchVerification.config().applicationKey("YOUR_SINCH_APPLICATION_KEY")
        .context(getApplicationContext()).build();
    Verification verification = SinchVerification.createFlashCallVerification(verConfig,
        prefs.getUserMsisdn().replaceFirst("^00", "+"), prefs.getUserDeviceId(), verificationListener);
    // Starts the verification call. Progress and results are delivered to verificationListener.
    verification.initiate();
  }

  public void sendInstallReferrer() {
    // The referrer is read from prefs at send time, not when the request was scheduled.
    api.fetchReferrals(referralsListener(), referralsErrorListener(), prefs.getInstallReferrer());
  }

  public void sendCpaReferrer() {
    api.fetchCpa(cpaListener(), cpaErrorListener(), prefs.getCpaReferrer());
  }

  public void requestSmsCode() {
    api.validateSms(smsListener(), smsErrorListener());
  }

  public void verifySmsCode(String code) {
    api.validateSmsCode(registerListener(), registerErrorListener(), code);
  }

  public void authenticate() {
    api.authenticate(authListener(), authErrorListener());
  }

  public void fetchProducts() {
    api.checkStoreStatus(storeStatusListener(), storeStatusErrorListener(), appContext);
  }

  public void fetchCallRate(String phoneNumber) {
    api.fetchCallRate(callRateListener(), callRateErrorListener(), phoneNumber);
  }

  public void fetchUserInfo() {
    api.checkStatus(creditsListener(), creditsErrorListener());
  }

  public void fetchCallHistory(String since) {
    api.fetchHistory(historyListener(), historyErrorListener(), since);
  }

    /*
     * Post events
     */

  void postCredits(int credits) {
    // Subscribers get the credits inside an IntHolder, not as a plain int.
    IntHolder creditsEvent = new IntHolder();
    creditsEvent.setCount(credits);
    eventBus.post(creditsEvent);
  }

  final void postStartRegistration() {
    // The four registration events differ only by the string passed to RegistrationEvent.
    registrationEvent = new RegistrationEvent("StartUserRegistration");
    eventBus.post(registrationEvent);
  }

  final void postAlreadyRegistered() {
    registrationEvent = new RegistrationEvent("UserAlreadyRegistered");
    eventBus.post(registrationEvent);
  }

  final void postSmsFailure() {
    // The SMS failure flag is stored before posting, so anything reading prefs while handling the
    // event sees the new value.
    prefs.setSmsFailed(true);
    registrationEvent = new RegistrationEvent("SmsFailure");
    eventBus.post(registrationEvent);
  }

  final void postSmsSuccess() {
    prefs.setSmsFailed(false);
    registrationEvent = new RegistrationEvent("SmsSuccess");
    eventBus.post(registrationEvent);
  }

  void postHistory(ArrayList<Promotion> list) {
    // A new holder is built for each post, so earlier subscribers keep the holder they received.
    historyEvent = new ItemListHolder();
    historyEvent.setItems(list);
    eventBus.post(historyEvent);
  }

  final void postCallRateStatus(String status, int rate) {
    // The last event posted is kept in callRateEvent. Each post replaces it.
    callRateEvent = new CallRateStatus();
    callRateEvent.setRate(rate);
    callRateEvent.setStatus(status);
    eventBus.post(callRateEvent);
  }

    /*
     * Errors and Listeners
     */

  private Response.Listener<JSONObject> authListener() {
    // Each helper below returns a new listener per request, built with this service. The helpers
    // are used in success/error pairs by the request methods above.
    return new AuthTokenListener(this);
  }

  private Response.ErrorListener authErrorListener() {
    return new UnauthorizedErrorListener(this);
  }

  private Response.Listener<JSONObject> smsListener() {
    return new EmptyResponseListener(this);
  }

  private Response.ErrorListener smsErrorListener() {
    return new RegistrationLimitErrorListener(this);
  }

  private Response.Listener<JSONObject> registerListener() {
    return new RegistrationResponseListener(this);
  }

  private Response.ErrorListener registerErrorListener() {
    return new ErrorFallbackListener(this);
  }

  private Response.Listener<JSONObject> referralsListener() {
    return new SilentResponseListener(this);
  }

  private Response.ErrorListener referralsErrorListener() {
    return new StatusCodeErrorListener(this);
  }

  private Response.Listener<JSONObject> cpaListener() {
    return new JsonResponseListener(this);
  }

  private Response.ErrorListener cpaErrorListener() {
    return new SilentErrorListener(this);
  }

  private Response.Listener<JSONObject> creditsListener() {
    return new CreditsResponseListener(this);
  }

  private Response.ErrorListener creditsErrorListener() {
    return new CreditsErrorListener(this);
  }

  private Response.Listener<JSONObject> historyListener() {
    return new TransactionHistoryListener(this);
  }

  private Response.ErrorListener historyErrorListener() {
    return new TransactionHistoryErrorListener(this);
  }

  private Response.Listener<JSONObject> storeStatusListener() {
    return new StoreStatusListener(this);
  }

  private Response.ErrorListener storeStatusErrorListener() {
    return new StoreStatusErrorListener(this);
  }

  private Response.Listener<JSONObject> callRateListener() {
    return new GetRateSuccessListener(this);
  }

  private Response.ErrorListener callRateErrorListener() {
    return new GetRateErrorListener(this);
  }

}

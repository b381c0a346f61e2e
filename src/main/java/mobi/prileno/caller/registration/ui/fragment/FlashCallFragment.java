/*
 * Shows the phone number being verified by flash call and reacts to registration events from the
 * default EventBus. A pending event starts a 30-second FlashCallTimer, and a success event cancels
 * it and hands over to the presenter three seconds later. A failure event or a timeout shows a
 * non-cancelable confirmation dialog, whose answers move the navigator forward or back.
 * Subscribing starts in onResume, after onActivityCreated has set the activity-provided presenter
 * and navigator, and lasts until onDetach, so events can arrive while paused. A dialog that cannot
 * be shown then is deferred through failureDialogPending.
 */
package mobi.prileno.caller.registration.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.yandex.metrica.YandexMetrica;

import mobi.prileno.caller.R;
import mobi.prileno.caller.application.CallerApplication;
import mobi.prileno.caller.call.UserPrefs;
import mobi.prileno.caller.network.RequestManager;
import mobi.prileno.caller.registration.dialog.SmsConfirmDialog;
import mobi.prileno.caller.registration.event.RegistrationEvent;
import mobi.prileno.caller.registration.listener.RegistrationListener;
import mobi.prileno.caller.registration.listener.RegistrationNavigator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rewards.zamba.mobi.callbacks.RewardsCallback;

public class FlashCallFragment extends Fragment implements RewardsCallback {

    private CountDownTimer flashCallTimer;
    private UserPrefs userSettings;
    private RequestManager requestManager;
    private Context context;
    private String phoneNumber;
    private RegistrationNavigator navigator;
    private TextView phoneText;
    /**
     * Created with the fragment, so posted runnables run on the thread that built it, normally the
     * main thread.
     */
    private Handler handler = new Handler();

    /**
     * Package-visible so FlashCallNextRunnable can call onFlashCallVerified on it.
     */
    RegistrationListener presenter;

    /**
     * Set on failure or timeout and cleared by each FlashCallTimer tick. When it is true, onPause
     * cancels the timer and the queued requests.
     */
    boolean flashCallFailed = false;
    /**
     * Set when the failure dialog could not be shown because the activity had saved its state.
     */
    private boolean failureDialogPending = false;

    private EventBus eventBus = EventBus.getDefault();

    @Subscribe
    public void onEvent(RegistrationEvent event) {
        switch (event.getAction()) {
            case "FlashCallSuccess":
                cancelTimer();
                // Waits 3000 ms, then FlashCallNextRunnable calls presenter.onFlashCallVerified on
                // this handler's thread.
                handler.postDelayed(new FlashCallNextRunnable(this), 3000L);
                break;
            case "FlashCallFailure":
                flashCallFailed = true;
                showFailureDialog();
                break;
            case "FlashCallPending":
                // startTimer cancels any running timer first, so repeated pending events restart
                // the 30 seconds rather than stacking timers.
                startTimer();
                break;
            case "FlashCallReceived":
                presenter.onFlashCallReceived(event.getFlashCallData());
                break;
            case "UserAlreadyRegistered":
                YandexMetrica.reportEvent("Sinch validation",userSettings.getUserDeviceId());
                navigator.onPhoneVerified();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_flashcall_step2, container, false);
        phoneText = view.findViewById(R.id.user_msisdn_txt);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        context = getActivity();
        userSettings = UserPrefs.getInstance(context);
        requestManager = RequestManager.getInstance(context);
        navigator = (RegistrationNavigator) getActivity();
        presenter = (RegistrationListener) getActivity();

        phoneNumber = userSettings.getUserMsisdn();
        // A number stored with a 00 prefix is shown with a plus sign instead, e.g. 00123456
        // becomes +123456.
        if (phoneNumber.startsWith("00")) {
            phoneNumber = "+" + phoneNumber.substring(2);
        }
        phoneText.setText(phoneNumber);

        showKeyboard();

    }

    @Override
    public void onResume() {
        super.onResume();

        // EventBus throws on a second register of the same subscriber. onResume repeats while
        // unregistering happens only in onDetach, so the check is needed.
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this);
        }
        if (failureDialogPending) {
            failureDialogPending = false;
            showFailureDialog();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Drops queued requests tagged "CallerApplication.Request" once the fragment leaves with
        // its activity; when the next screen replaces it, the requests that screen queued stay.
        if (!isRemoving()) {
            CallerApplication.getInstance().cancelAll("CallerApplication.Request");
        }
        eventBus.unregister(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The timer and queued requests are dropped only after a failure. While verification is
        // still pending, both keep running through a pause.
        if (flashCallFailed) {
            cancelTimer();
            CallerApplication.getInstance().cancelAll("CallerApplication.Request");
        }
    }

    private void startTimer() {
        cancelTimer();
        flashCallTimer = new FlashCallTimer(this,30000, 1000);
        flashCallTimer.start();
    }

    private void cancelTimer() {
        if (flashCallTimer != null) {
            flashCallTimer.cancel();
        }
    }

    private void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard's visibility rather than forcing it open.
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
    }

    final void showFailureDialog() {

        // Without an attached activity, nothing is shown and nothing is deferred.
        if (getActivity() != null) {
            try {
                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();

                // Any dialog already under this tag is removed in the same transaction, so only
                // one failure dialog exists when failure and timeout both fire.
                Fragment prevDialog = getActivity().getSupportFragmentManager().findFragmentByTag("PhoneConfirmationFailureDialog");
                if (prevDialog != null) {
                    ft.remove(prevDialog);
                }

                ft.addToBackStack(null);

                SmsConfirmDialog smsConfirmDialog = new SmsConfirmDialog();
                Bundle bundle = new Bundle();
                String formattedMsisdn = phoneNumber.replaceFirst("^00", "+");
                bundle.putString("phone", formattedMsisdn != null ? formattedMsisdn : phoneNumber);
                smsConfirmDialog.setArguments(bundle);
                // Request code 2 and this target give the dialog a route back to this fragment,
                // which answers through the RewardsCallback methods below.
                smsConfirmDialog.setTargetFragment(this, 2);
                // Not cancelable, so back presses and outside taps do not dismiss it.
                smsConfirmDialog.setCancelable(false);
                smsConfirmDialog.show(ft, "PhoneConfirmationFailureDialog");
            } catch (IllegalStateException e) {
                // The activity has saved its state: the dialog is shown when this screen resumes.
                failureDialogPending = true;
            }
        }
    }

    @Override
    public void onDialogPositiveClick(Class dialogClass) {
        navigator.showNextStep();
    }

    @Override
    public void onDialogNegativeClick(Class dialogClass) {
        navigator.showPreviousStep();
    }
}

/*
 * Drives SMS code verification: on creation it asks the activity-provided presenter for a code and
 * starts a 45-second SmsCountdownTimer. It then handles registration events from the default
 * EventBus, filling in received codes, passing them to the presenter and telling the navigator
 * about success or failure. Codes the user types reach verifyEnteredCode through the verify button
 * or the keyboard's Next or Done action. The countdownRunning flag, together with the pending and
 * SMS-failed flags in UserPrefs that the timer sets on timeout, decides whether creation and
 * resume start a request or a countdown. onPause ends both the subscription and the countdown.
 */
package mobi.prileno.caller.registration.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.yandex.metrica.YandexMetrica;

import mobi.prileno.caller.R;
import mobi.prileno.caller.application.CallerApplication;
import mobi.prileno.caller.call.UserPrefs;
import mobi.prileno.caller.registration.event.RegistrationEvent;
import mobi.prileno.caller.registration.listener.RegistrationListener;
import mobi.prileno.caller.registration.listener.RegistrationNavigator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SmsCodeFragment extends Fragment {

    private EditText codeEditText;
    /**
     * Package-visible, like the flag, settings, navigator and context fields below, so
     * SmsCountdownTimer can update the screen, the flags and the navigator.
     */
    TextView countdownText;
    UserPrefs userSettings;

    /**
     * True from startCountdown until cancelCountdown or the timer finishing. onActivityCreated and
     * onResume read it to decide whether to start a countdown.
     */
    boolean countdownRunning = false;
    private Button verifyButton;
    /**
     * The last code delivered by SMS, kept so it can be checked again after a
     * SmsVerificationCodeSent event.
     */
    private String lastCode;
    RegistrationNavigator navigator;
    Context context;
    private CountDownTimer countdownTimer;
    private EventBus eventBus = EventBus.getDefault();

    @Subscribe
    public void onEvent(RegistrationEvent event) {
        switch (event.getAction()) {
            case "SmsReceived":
                // Setting the text also fires the field's SmsTextWatcher.
                codeEditText.setText(event.getSmsData());
                lastCode = event.getSmsData();
                presenter.onCodeReceived(lastCode);
                break;
            case "SmsSuccess":
                hideKeyboard();
                YandexMetrica.reportEvent("SMS validation",userSettings.getUserDeviceId());
                navigator.onPhoneVerified();
                break;
            case "SmsFailure":
                codeEditText.setText("");
                navigator.onSmsVerificationFailed();
                break;
            case "SmsVerificationCodeSent":
                // The code has been sent, so the countdown stops and validation is no longer
                // marked pending.
                cancelCountdown();
                userSettings.setCodeValidationPending(false);
                codeEditText.setText(event.getSmsData());
                Toast.makeText(context, getResources().getString(R.string.registration_sms_message_sent_toast), Toast.LENGTH_LONG).show();
                // Only a code that arrived by SMS before the reply is checked again.
                if (lastCode != null) {
                    presenter.onCodeReceived(lastCode);
                }
                break;
        }
    }

    private RegistrationListener presenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_registration_sms, container, false);
        codeEditText = view.findViewById(R.id.registration_sms_code_editTxt);
        countdownText = view.findViewById(R.id.registration_sms_countdown_txt);
        verifyButton = view.findViewById(R.id.verify_pin_btn);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        context = getActivity();
        userSettings = UserPrefs.getInstance(context);
        navigator = (RegistrationNavigator) getActivity();
        presenter = (RegistrationListener) getActivity();

        // Focus comes first so that showKeyboard has a focused field to open the keyboard for.
        codeEditText.requestFocus();
        showKeyboard();

        codeEditText.addTextChangedListener(createTextWatcher());
        codeEditText.setOnEditorActionListener(createEditorActionListener());
        verifyButton.setOnClickListener(createClickListener());

        // A code is requested unless validation is pending, no SMS failure is recorded and a
        // countdown already runs; a new fragment has countdownRunning false, so it always requests.
        if (!userSettings.isCodeValidationPending() || userSettings.isSmsFailed() || !countdownRunning) {
            requestNewCode();
            startCountdown();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        eventBus.register(this);

        // After onActivityCreated has started a countdown, the first onResume sees it running and
        // skips. After a pause has cancelled it, the countdown restarts here without requesting a
        // new code.
        if (!countdownRunning) {
            if (!userSettings.isCodeValidationPending() || userSettings.isSmsFailed()) {
                startCountdown();
                showKeyboard();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        eventBus.unregister(this);
        // Cancelling clears countdownRunning, which lets the next onResume restart the countdown.
        cancelCountdown();
        CallerApplication.getInstance().cancelAll("CallerApplication.Request");
    }

    private void showKeyboard() {
        InputMethodManager imm =
                (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(codeEditText, InputMethodManager.SHOW_IMPLICIT);
    }

    private void startCountdown() {
        // 45000 ms with a tick every 1000 ms; SmsCountdownTimer shows the whole seconds left.
        countdownTimer = new SmsCountdownTimer(this,45000L, 1000);
        countdownRunning = true;
        countdownTimer.start();
    }

    private void cancelCountdown() {
        // With no timer created yet, the flag is left as it is.
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownRunning = false;
        }
    }

    final void verifyEnteredCode() {
        String code = codeEditText.getText().toString();

        // The first test catches empty text, the second text with no digit at all. For example,
        // ab- shows the alert, while 12a is passed on unchanged with its letter.
        if (code.isEmpty() || code.replaceAll("[^\\d]", "").isEmpty()) {
            // getResources needs the fragment attached, so the alert is skipped otherwise.
            if (context != null && isAdded()) {
                Toast.makeText(context, getResources().getString(R.string.registration_code_entered_alert), Toast.LENGTH_SHORT).show();
            }
        } else {
            presenter.onCodeReceived(code);
        }
    }

    private void requestNewCode() {
        presenter.onSmsCodeRequested();
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // HIDE_IMPLICIT_ONLY hides a keyboard opened with SHOW_IMPLICIT, as showKeyboard opens it,
        // but not one the user forced open.
        imm.hideSoftInputFromWindow(codeEditText.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    private TextView.OnEditorActionListener createEditorActionListener() {
        return new SmsEditorActionListener(this);
    }

    private View.OnClickListener createClickListener() {
        return new SmsVerifyClickListener(this);
    }

    private TextWatcher createTextWatcher() {
        return new SmsTextWatcher(this);
    }
}

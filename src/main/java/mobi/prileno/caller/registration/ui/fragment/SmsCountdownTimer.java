/*
 * Counts down the SMS wait for SmsCodeFragment, showing the whole seconds left on each tick, e.g.
 * 12500 ms shows 12.
 */
package mobi.prileno.caller.registration.ui.fragment;

import android.os.CountDownTimer;
import android.util.Log;
import android.widget.Toast;

import mobi.prileno.caller.R;

class SmsCountdownTimer extends CountDownTimer{

    final SmsCodeFragment fragment;

    SmsCountdownTimer(SmsCodeFragment fragment, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.fragment = fragment;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        Log.d("TIME", String.valueOf(millisUntilFinished / 1000));
        fragment.countdownText.setText(String.valueOf(millisUntilFinished / 1000));
    }

    @Override
    public void onFinish() {
        // The time-out toast needs an attached fragment for getResources. The flag and settings
        // updates below run either way.
        if (fragment.context != null && fragment.isAdded()) {
            Toast.makeText(fragment.context, fragment.getResources().getString(R.string.registration_time_out_alert), Toast.LENGTH_SHORT).show();
        }
        fragment.countdownRunning = false;
        // Marking the SMS as failed and validation as pending makes the fragment's next creation
        // request a fresh code and its next resume restart the countdown.
        fragment.userSettings.setSmsFailed(true);
        fragment.userSettings.setCodeValidationPending(true);
        fragment.navigator.onSmsVerificationFailed();
    }
}

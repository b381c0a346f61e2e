/*
 * Times the pause on the success screen: ticks mark the activity's timer as running, and at the
 * end it opens MainActivity if registration was done.
 */
package mobi.prileno.caller.registration.ui.activity;

import android.os.CountDownTimer;

class RegistrationCountDownTimer extends CountDownTimer {

  final RegistrationActivity activity;

  RegistrationCountDownTimer(RegistrationActivity activity, long millisInFuture, long countDownInterval) {
    super(millisInFuture, countDownInterval);
    this.activity = activity;
  }

  @Override
  public void onTick(long millisUntilFinished) {
    activity.timerRunning = true;
  }

  @Override
  public void onFinish() {
    activity.timerRunning = false;
    if (activity.registrationDone) {
      activity.openMainActivity();
    }
  }
}

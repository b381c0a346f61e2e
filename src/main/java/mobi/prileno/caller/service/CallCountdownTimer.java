/*
 * Counts down the time left on a call, reports each tick to SinchService and stops the call when
 * the time runs out.
 */
package mobi.prileno.caller.service;

import android.os.CountDownTimer;

class CallCountdownTimer extends CountDownTimer {
    final SinchService service;
    CallCountdownTimer(SinchService service, long millisInFuture, long interval) {
        super(millisInFuture, interval);
        this.service = service;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Above one minute the update is sent unflagged; at 60000 ms or less it is flagged, and
        // warnNoCredits runs on each tick while outOfCredits is false.
        if (millisUntilFinished > 60000) {
            service.sendTimerUpdate(false, millisUntilFinished);
        } else {
            service.sendTimerUpdate(true, millisUntilFinished);
            if (!service.outOfCredits) {
                service.warnNoCredits();
            }
        }
    }

    @Override
    public void onFinish() {
        service.stopCall();
    }
}

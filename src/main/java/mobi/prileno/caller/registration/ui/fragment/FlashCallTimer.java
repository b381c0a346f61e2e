/*
 * Runs the 30-second flash-call wait for FlashCallFragment. Each tick clears the fragment's failed
 * flag, and reaching the end marks failure and shows the failure dialog.
 */
package mobi.prileno.caller.registration.ui.fragment;

import android.os.CountDownTimer;

class FlashCallTimer extends CountDownTimer{

    final FlashCallFragment fragment;

    FlashCallTimer(FlashCallFragment fragment, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.fragment = fragment;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        fragment.flashCallFailed = false;
    }

    @Override
    public void onFinish() {
        fragment.flashCallFailed = true;
        fragment.showFailureDialog();
    }
}

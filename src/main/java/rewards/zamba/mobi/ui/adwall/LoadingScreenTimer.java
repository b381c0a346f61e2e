package rewards.zamba.mobi.ui.adwall;

import android.os.CountDownTimer;
import android.view.View;

// Swaps the loading screen for the web view once the timer finishes.
class LoadingScreenTimer extends CountDownTimer {

	final AdWallWebFragment fragment;

	/**
	 * CountDownTimer delivers onFinish on the thread that created it. onFinish changes views, so
	 * the timer must be created on the main thread.
	 */
	LoadingScreenTimer(AdWallWebFragment adWallWebFragment, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		fragment = adWallWebFragment;
	}

	/**
	 * Left empty because only the finish matters.
	 */
	@Override
	public void onTick(long millisUntilFinished) {
	}

	@Override
	public void onFinish() {
		fragment.offersWebView.setVisibility(View.VISIBLE);
		fragment.loadingScreen.setVisibility(View.INVISIBLE);
	}
}

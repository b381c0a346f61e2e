/*
 * Starts a new offers fetch when the retry button is tapped. It disables the button first, so
 * repeated taps can't start duplicate fetches before a result arrives.
 */
package rewards.zamba.mobi.ui.adwall;

import android.view.View;

import rewards.zamba.mobi.settings.AdWallConfig;
import rewards.zamba.mobi.server.RewardsApi;

class RetryClickListener implements View.OnClickListener {

	final AdWallFragment fragment;

	RetryClickListener(AdWallFragment adWallFragment) {
		fragment = adWallFragment;
	}

	@Override
	public void onClick(View v) {
		fragment.retryLayout.setEnabled(false);
		RewardsApi.getInstance(fragment.getActivity(), AdWallConfig.getInstance(fragment.getActivity()
				).getAuthToken()).fetchOffers(fragment.offersSuccessListener(), fragment.offersErrorListener());
	}
}

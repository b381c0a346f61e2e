package rewards.zamba.mobi.ui.adwall;

import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * On failure, shows emptyView with its retry button, enabled, so another fetch can be started. A
 * 401 asks the host to authenticate again.
 */
class OffersErrorListener implements Response.ErrorListener {

	final AdWallFragment fragment;

	OffersErrorListener(AdWallFragment adWallFragment) {
		fragment = adWallFragment;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		fragment.showEmptyView();
		fragment.retryLayout.setVisibility(View.VISIBLE);
		fragment.retryLayout.setEnabled(true);
		if (error.networkResponse != null && error.networkResponse.statusCode == 401 && fragment.callback != null) {
			fragment.callback.reauthenticate();
		}
	}
}

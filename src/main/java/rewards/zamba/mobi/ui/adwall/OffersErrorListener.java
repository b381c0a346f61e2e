package rewards.zamba.mobi.ui.adwall;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * On failure, keeps emptyView visible and re-enables retry so another fetch can be started. A 401
 * asks the host to authenticate again.
 */
class OffersErrorListener implements Response.ErrorListener {

	final AdWallFragment fragment;

	OffersErrorListener(AdWallFragment adWallFragment) {
		fragment = adWallFragment;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		fragment.showLoading();
		fragment.retryLayout.setEnabled(true);
		if (error.networkResponse != null && error.networkResponse.statusCode == 401 && fragment.callback != null) {
			fragment.callback.stop();
		}
	}
}

/*
 * Handles a successful click report from AdWallFragment.recordRedirect. It ignores the response
 * body and fetches the offer list again, so results flow into the fragment's usual success and
 * error listeners.
 */
package rewards.zamba.mobi.ui.adwall;

import com.android.volley.Response;

import org.json.JSONObject;

import rewards.zamba.mobi.server.RewardsApi;
import rewards.zamba.mobi.settings.AdWallConfig;

class OffersReloadListener implements Response.Listener<JSONObject> {

	final AdWallFragment fragment;

	OffersReloadListener(AdWallFragment adWallFragment) {
		fragment = adWallFragment;
	}

	@Override
	public void onResponse(JSONObject response) {
		reloadOffers(response);
	}

	public void reloadOffers(JSONObject reloadResponse) {
			RewardsApi.getInstance(fragment.getActivity(),
					AdWallConfig.getInstance(fragment.getActivity()
					).getAuthToken()).fetchOffers(
					fragment.offersSuccessListener(), fragment.offersErrorListener());
	}

}

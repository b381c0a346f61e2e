/*
 * Turns the server's offers response into Offer objects and hands them to
 * AdWallFragment.showOffers. Each entry of the offers array must carry every field read here, and
 * weight is read as an int, since it drives the fragment's sort.
 */
package rewards.zamba.mobi.ui.adwall;

import com.android.volley.Response;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rewards.zamba.mobi.model.Offer;
import rewards.zamba.mobi.server.RewardsApi;

class OffersSuccessListener implements Response.Listener<JSONObject> {

	final AdWallFragment fragment;

	OffersSuccessListener(AdWallFragment adWallFragment) {
		fragment = adWallFragment;
	}

	@Override
	public void onResponse(JSONObject response) {
		parseOffers(response);
	}

	/**
	 * A JSONException stops parsing. Offers built before it are still shown, and a missing offers
	 * array gives an empty list, which shows the empty view and the retry button. showOffers runs
	 * in every case.
	 */
	public void parseOffers(JSONObject offers) {
		ArrayList<Offer> offerList = new ArrayList<>();

		JSONObject object;
		try {
			JSONArray ads = offers.getJSONArray("offers");
			for (int i = 0; i < ads.length(); i++) {
				object = ads.getJSONObject(i);
				Offer offer = new Offer();
				offer.title = object.getString("title");
				offer.left = object.getString("left");
				offer.description = object.getString("description");
				offer.logo = object.getString("logo");
				offer.pkgId = object.getString("pkg_id");
				offer.credits = object.getString("credits");
				offer.adId = object.getString("ad_id");
				offer.weight = object.getInt("weight");
				offer.url = RewardsApi.offersUrl+"/"+object.getString("ad_id")+"/?ad_id="+System.currentTimeMillis();

				offerList.add(offer);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		fragment.showOffers(offerList);
	}
}

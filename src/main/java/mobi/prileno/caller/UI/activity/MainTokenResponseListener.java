/*
 * Volley listener for a token request. The raw response is cast to JSONObject, and if it has a
 * "token" field the token is saved in preferences, handed to rewardsClient, and the rewards and
 * offerwall fragments that exist are refreshed. A response without "token" changes nothing, and
 * JSON errors are only printed.
 */
package mobi.prileno.caller.UI.activity;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

class MainTokenResponseListener implements Response.Listener {

  final MainActivity activity;

  MainTokenResponseListener(final MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onResponse(final Object response) {
    handleTokenResponse((JSONObject) response);
  }

  public void handleTokenResponse(final JSONObject response) {

    try {
      if (response.has("token")) {
        final String tokenKey = response.getString("token");
        // update everything
        activity.preferences.setAuthToken(tokenKey);
        // The client gets the new token before the fragments below are refreshed.
        activity.rewardsClient.setAuthToken(tokenKey);

        // Either fragment may be null; only the ones that exist are refreshed.
        if (activity.rewardsFragment != null) {
          activity.rewardsFragment.refreshRewards();
        }
        if (activity.offerwallFragment != null) {
          activity.offerwallFragment.refreshOfferWall();
        }
      }
    } catch (final JSONException e) {
      e.printStackTrace();
    }
  }
}

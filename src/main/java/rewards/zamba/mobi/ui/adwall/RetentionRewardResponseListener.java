/*
 * Volley success callback tied to a RetentionsFragment. A reply reaches ignoreResponse, which does
 * nothing, so a successful claim leaves the screen as it was.
 */
package rewards.zamba.mobi.ui.adwall;

import com.android.volley.Response;

import org.json.JSONObject;

/**
 * For requests whose response body is not used. The response must still be a JSONObject, or the
 * cast throws.
 */
class RetentionRewardResponseListener implements Response.Listener<JSONObject> {

  final RetentionsFragment host;

  RetentionRewardResponseListener(RetentionsFragment host) {
    this.host = host;
  }

  @Override
  public void onResponse(JSONObject response) {
    ignoreResponse(response);
  }

  public void ignoreResponse(JSONObject response) {
  }
}

/*
 * Volley error callback for retention reward claims, holding the RetentionsFragment whose callback
 * it reaches.
 */
package rewards.zamba.mobi.ui.adwall;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * A failed claim changes nothing on screen; a 401 asks the host to authenticate again.
 */
class RetentionRewardErrorListener implements Response.ErrorListener {

  final RetentionsFragment host;

  RetentionRewardErrorListener(RetentionsFragment host) {
    this.host = host;
  }

  @Override
  public void onErrorResponse(VolleyError error) {
    // networkResponse is null when no reply arrived, such as after a timeout, so those errors are
    // ignored. A null callback is skipped as well.
    if (error.networkResponse != null && error.networkResponse.statusCode == 401 && host.callback != null) {
      host.callback.reauthenticate();
    }
  }
}

/*
 * Volley error listener for the main screen. It reads the HTTP status when the error has a network
 * response, but every status reaches only the default branch, which takes no action.
 */
package mobi.prileno.caller.UI.activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class MainErrorListener implements Response.ErrorListener {

  final MainActivity activity;

  MainErrorListener(final MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onErrorResponse(final VolleyError error) {

    // networkResponse is null for failures with no HTTP reply, such as timeouts or no connection.
    if (error.networkResponse != null) {
      switch (error.networkResponse.statusCode) {
        default:
          break;
      }
    }
  }
}

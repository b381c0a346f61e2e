/*
 * Handles a failed retentions request by hiding the host's progress bar and showing its empty
 * view. Only HTTP 401 does more, asking the host callback, when set, to reauthenticate; errors
 * without a network response stop after the empty view.
 */
package rewards.zamba.mobi.ui.adwall;

import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class RetentionsErrorListener implements Response.ErrorListener {

  final RetentionsFragment host;

  RetentionsErrorListener(RetentionsFragment host) {
    this.host = host;
  }

  @Override
  public void onErrorResponse(VolleyError error) {
    host.progressBar.setVisibility(View.GONE);
    host.showEmptyView();

    if (error.networkResponse != null) {
      switch (error.networkResponse.statusCode) {
        case 401:
          if (host.callback != null) {
            host.callback.reauthenticate();
          }
          break;
      }
    }
  }
}

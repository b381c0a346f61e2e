/*
 * Volley error callback for loading daily rewards. It holds a DailyRewardsFragment and reads that
 * fragment's listener field only when an error arrives.
 */
package rewards.zamba.mobi.ui.adwall;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * A failed load keeps the empty view; a 401 asks the host to authenticate again.
 */
class RewardsErrorListener implements Response.ErrorListener {

    final DailyRewardsFragment fragment;

    RewardsErrorListener(DailyRewardsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Only an HTTP 401 reply counts. With no networkResponse, as after a timeout, nothing
        // happens, and a null listener is skipped.
        if (error.networkResponse != null && error.networkResponse.statusCode == 401 && fragment.listener != null) {
            fragment.listener.reauthenticate();
        }
    }
}

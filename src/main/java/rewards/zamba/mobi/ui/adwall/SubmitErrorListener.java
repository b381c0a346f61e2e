/*
 * Receives the Volley error for a daily reward post sent from the fragment's onClick; the handler
 * leaves the fragment and its dialog untouched.
 */
package rewards.zamba.mobi.ui.adwall;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class SubmitErrorListener implements Response.ErrorListener {

    final DailyRewardsFragment fragment;

    SubmitErrorListener(DailyRewardsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
    }
}

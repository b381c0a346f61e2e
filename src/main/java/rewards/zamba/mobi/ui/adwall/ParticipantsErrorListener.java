/*
 * Handles a failed referral-count request by logging a failure tag only, so the fragment's cached
 * counts and grids stay as they were.
 */
package rewards.zamba.mobi.ui.adwall;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class ParticipantsErrorListener implements Response.ErrorListener {
    final MultilevelFragment fragment;

    ParticipantsErrorListener(MultilevelFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Log.i("MultilevelFragments", "MULTILEVEL_DATA_FETCH_FAILED");
    }
}

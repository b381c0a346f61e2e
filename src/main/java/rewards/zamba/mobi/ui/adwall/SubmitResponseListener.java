/*
 * Receives the success reply to the daily reward post sent from the fragment's onClick and routes
 * it to onSubmitSuccess, which changes no state.
 */
package rewards.zamba.mobi.ui.adwall;

import com.android.volley.Response;

import org.json.JSONObject;

class SubmitResponseListener implements Response.Listener<JSONObject> {

    final DailyRewardsFragment fragment;

    SubmitResponseListener(DailyRewardsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(JSONObject response) {
        onSubmitSuccess(response);
    }

    public void onSubmitSuccess(JSONObject response) {
    }
}

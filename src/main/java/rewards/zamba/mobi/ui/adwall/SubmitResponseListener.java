package rewards.zamba.mobi.ui.adwall;

import com.android.volley.Response;

import org.json.JSONObject;

/**
 * The claim response is not read. The clicked day is disabled when its dialog is dismissed.
 */
class SubmitResponseListener implements Response.Listener {

    final DailyRewardsFragment fragment;

    SubmitResponseListener(DailyRewardsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(Object response) {
        onSubmitSuccess((JSONObject) response);
    }

    public void onSubmitSuccess(JSONObject response) {
    }
}

/*
 * Reads the referrer token from the response and hands it to the fragment, which builds and shares
 * the invite link.
 */
package rewards.zamba.mobi.ui.adwall;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

class ReferrerResponseListener implements Response.Listener<JSONObject> {
    final MultilevelFragment fragment;

    ReferrerResponseListener(MultilevelFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(JSONObject response) {
        handleReferrer(response);
    }

    public void handleReferrer(JSONObject response) {
        try {
            // If the referrer key is missing, the exception is printed and sharing is skipped.
            fragment.shareReferral(response.getString("referrer"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

package mobi.prileno.caller.UI.dialpad;

import com.android.volley.Response;

import mobi.prileno.caller.UI.activity.MainActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the rate request result for the dial button.
 */
class RateResponseListener implements Response.Listener<JSONObject> {

    final DialClickListener listener;

    RateResponseListener(DialClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResponse(JSONObject response) {
        handleResponse(response);
    }

    public void handleResponse(JSONObject object) {
        try {
            // A missing or non-integer "rate" throws JSONException, so no call is requested. The
            // value itself is not used, and the activity must be a MainActivity. A reply that comes
            // after the user left the screen, when the fragment has no activity, requests none.
            object.getInt("rate");
            if (listener.fragment.getActivity() != null) {
                ((MainActivity) listener.fragment.getActivity()).requestCallWithRecording(listener.fragment.contact);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

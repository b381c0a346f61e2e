/*
 * Reads the integer "credits" field from a Volley JSON reply, stores it in the service's
 * preferences and then posts it through the service.
 */
package mobi.prileno.caller.service;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

class CreditsResponseListener implements Response.Listener<JSONObject> {

    final RequestsHandlingService service;

    CreditsResponseListener(RequestsHandlingService service) {
        this.service = service;
    }

    @Override
    public void onResponse(JSONObject response) {
        handleCredits(response);
    }

    /**
     * onResponse reaches the service only through this method, and the preferences are written
     * before postCredits runs.
     */
    public void handleCredits(JSONObject response) {
        try {
            // If "credits" is missing or not numeric, neither the prefs nor the posted credits are
            // updated.
            int userCredits = response.getInt("credits");
            service.prefs.setUserCredits(userCredits);
            service.postCredits(userCredits);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}

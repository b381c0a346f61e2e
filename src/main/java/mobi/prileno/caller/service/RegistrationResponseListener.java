/*
 * Volley success callback for the SMS verification step: it stores a returned token in the
 * service's prefs, marks the user registered and posts SMS success.
 */
package mobi.prileno.caller.service;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

class RegistrationResponseListener implements Response.Listener {
    final RequestsHandlingService service;

    RegistrationResponseListener(RequestsHandlingService service) {
        this.service = service;
    }

    @Override
    public void onResponse(Object response) {
        handleRegistrationResponse((JSONObject)response);
    }

    public void handleRegistrationResponse(JSONObject response) {
        if (response.has("token")) {
            try{
                service.prefs.setAuthToken(response.getString("token"));
                service.prefs.setUserRegistered(true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Posted even when the reply has no "token" or reading it fails, so SMS success does not
        // imply a stored token.
        service.postSmsSuccess();
    }
}

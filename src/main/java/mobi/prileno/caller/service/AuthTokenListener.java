/*
 * Volley success callback for an auth-token reply; it stores the token through the owning
 * service's prefs, then tells the service the user is already registered.
 */
package mobi.prileno.caller.service;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

class AuthTokenListener implements Response.Listener {
    final RequestsHandlingService service;

    AuthTokenListener(RequestsHandlingService service) {
        this.service = service;
    }

    @Override
    public void onResponse(Object response) {
        handleTokenResponse((JSONObject) response);
    }

    public void handleTokenResponse(JSONObject response) {
        // Without a "token" key nothing is stored or posted; a JSONException skips the later
        // steps, so the post only follows a stored token.
        if (response.has("token")) {
            try{
                service.prefs.setAuthToken(response.getString("token"));
                service.prefs.setUserRegistered(true);
                service.postAlreadyRegistered();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}

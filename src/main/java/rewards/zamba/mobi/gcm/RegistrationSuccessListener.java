/*
 * Volley success callback of the token registration. It marks the token as sent in the service's
 * user session and ignores the reply body.
 */
package rewards.zamba.mobi.gcm;

import com.android.volley.Response;

import org.json.JSONObject;

class RegistrationSuccessListener implements Response.Listener<JSONObject> {

    final RegistrationIntentService service;

    RegistrationSuccessListener(RegistrationIntentService service) {
        this.service = service;
    }

    @Override
    public void onResponse(JSONObject response) {
        service.userSession.setSentTokenToServer(true);
    }
}

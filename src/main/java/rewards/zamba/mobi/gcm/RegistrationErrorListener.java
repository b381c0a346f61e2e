/*
 * Volley error callback of the token registration. It marks the token as not yet sent in the
 * service's user session.
 */
package rewards.zamba.mobi.gcm;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class RegistrationErrorListener implements Response.ErrorListener {

    final RegistrationIntentService service;

    RegistrationErrorListener(RegistrationIntentService service) {
        this.service = service;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        service.userSession.setSentTokenToServer(false);
    }
}

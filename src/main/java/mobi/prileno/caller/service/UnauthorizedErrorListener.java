/*
 * Volley error callback that asks the service to start registration when a request is rejected as
 * unauthorized.
 */
package mobi.prileno.caller.service;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class UnauthorizedErrorListener implements Response.ErrorListener {
    final RequestsHandlingService service;

    UnauthorizedErrorListener(RequestsHandlingService service) {
        this.service = service;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (error.networkResponse != null) {
            int code = error.networkResponse.statusCode;
            switch (code) {
                case 401: service.postStartRegistration(); break;
            }
        }
        else if (error.getMessage() != null) {
            if (error.getMessage().equalsIgnoreCase("java.io.IOException: No authentication challenges found")) {
                service.postStartRegistration();
            }
        }
    }
}

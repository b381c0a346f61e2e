/*
 * Volley error callback that shows a long toast with the registration-limit message when the
 * server answers 403.
 */
package mobi.prileno.caller.service;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import mobi.prileno.caller.R;

class RegistrationLimitErrorListener implements Response.ErrorListener {
    final RequestsHandlingService service;

    RegistrationLimitErrorListener(RequestsHandlingService service) {
        this.service = service;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Errors without a network response, and any status code other than 403, are ignored;
        // nothing is posted to the service.
        if (error.networkResponse != null) {
            switch(error.networkResponse.statusCode) {
                case 403: Toast.makeText(service.getApplicationContext(), service.getResources().getString(R.string.toast_registration_limit_reached), Toast.LENGTH_LONG).show(); break;
            }
        }
    }
}

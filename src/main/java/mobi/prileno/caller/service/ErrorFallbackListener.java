/*
 * Volley error callback that reports an SMS failure to the service for any error, whatever status
 * code the reply carries.
 */
package mobi.prileno.caller.service;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class ErrorFallbackListener implements Response.ErrorListener {
    final RequestsHandlingService service;

    ErrorFallbackListener(RequestsHandlingService service) {
        this.service = service;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (error.networkResponse != null) {
            int code = error.networkResponse.statusCode;
            switch (code) {
            }
        }
        // Reached for every error, with or without a network response.
        service.postSmsFailure();
    }
}

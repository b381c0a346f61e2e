/*
 * Volley error callback that reads the HTTP status code of a failed request when one exists, but
 * posts nothing and shows nothing.
 */
package mobi.prileno.caller.service;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class StatusCodeErrorListener implements Response.ErrorListener {
    final RequestsHandlingService service;

    StatusCodeErrorListener(RequestsHandlingService service) {
        this.service = service;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (error.networkResponse != null) {
            int code = error.networkResponse.statusCode;
        }
    }
}

/*
 * Volley error listener that ignores the failure, so nothing is posted to the service.
 */
package mobi.prileno.caller.service;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class SilentErrorListener implements Response.ErrorListener {

    final RequestsHandlingService service;

    SilentErrorListener(RequestsHandlingService service) {
        this.service = service;
    }


    @Override
    public void onErrorResponse(VolleyError error) {
    }
}

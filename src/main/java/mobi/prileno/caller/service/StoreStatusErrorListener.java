/*
 * Volley error callback for a RequestsHandlingService request. It writes one fixed debug line
 * under the TransactionHistoryError tag, so the VolleyError's message and status are not recorded.
 */
package mobi.prileno.caller.service;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class StoreStatusErrorListener implements Response.ErrorListener {
    final RequestsHandlingService service;

    StoreStatusErrorListener(RequestsHandlingService service) {
        this.service = service;
    }

    /**
     * Errors are only logged; the service is not notified and no state changes.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        Log.d("TransactionHistoryError", "---");
    }
}

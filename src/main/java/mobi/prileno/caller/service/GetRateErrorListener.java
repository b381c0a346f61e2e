/*
 * Volley error callback for the call-rate request; it logs the error and posts the
 * "CallRateFetchFailed" status with a rate of 0 to the service.
 */
package mobi.prileno.caller.service;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class GetRateErrorListener implements Response.ErrorListener {
    final RequestsHandlingService service;

    GetRateErrorListener(RequestsHandlingService service) {
        this.service = service;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Log.d("GetRate", "error");
        service.postCallRateStatus("CallRateFetchFailed", 0);
    }
}

package mobi.prileno.caller.service;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class TransactionHistoryErrorListener implements Response.ErrorListener {

    final RequestsHandlingService service;

    TransactionHistoryErrorListener(RequestsHandlingService service) {
        this.service = service;
    }


    @Override
    public void onErrorResponse(VolleyError error) {
        // The failure is only logged. postHistory is not called, so no list update follows.
        Log.d("TransactionHistoryError", "---");
    }
}

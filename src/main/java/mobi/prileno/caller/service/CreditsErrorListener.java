package mobi.prileno.caller.service;

import com.android.volley.Response;
import com.android.volley.VolleyError;

// ERROR CALLBACK
class CreditsErrorListener implements Response.ErrorListener {

    final RequestsHandlingService service;

    CreditsErrorListener(RequestsHandlingService service) {
        this.service = service;
    }


    @Override
    public void onErrorResponse(VolleyError error) {
        // Any failure posts zero credits through the same path as a successful
        // reply.
        service.postCredits(0);
    }

}

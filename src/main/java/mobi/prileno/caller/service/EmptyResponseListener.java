package mobi.prileno.caller.service;

import com.android.volley.Response;

import org.json.JSONObject;

class EmptyResponseListener implements Response.Listener {
    final RequestsHandlingService service;

    EmptyResponseListener(RequestsHandlingService service) {
        this.service = service;
    }

    @Override
    public void onResponse(Object response) {
        ignoreResponse((JSONObject) response);
    }

    /**
     * Does nothing. The cast in onResponse still throws if the response is not a JSONObject.
     */
    public void ignoreResponse(JSONObject response) {

    }
}

/*
 * Volley success listener for JSON replies, whose onResponse hands each reply to handleResponse.
 */
package mobi.prileno.caller.service;

import com.android.volley.Response;

import org.json.JSONObject;

class JsonResponseListener implements Response.Listener<JSONObject> {

    final RequestsHandlingService service;

    JsonResponseListener(RequestsHandlingService service) {
        this.service = service;
    }

    @Override
    public void onResponse(JSONObject response) {

        handleResponse(response);

    }

    public void handleResponse(JSONObject json) {

    }

}

/*
 * Adds a User-Agent header naming the platform agent, app label and version code to every JSON
 * object request. AuthorizedJsonRequest builds on it.
 */
package mobi.prileno.caller.network.request;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.Map;

import mobi.prileno.caller.network.params.RequestParams;

import org.json.JSONObject;

public class UserAgentJsonRequest extends JsonObjectRequest {

    public UserAgentJsonRequest(int method, String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = super.getHeaders();
        // addUserAgentHeader swaps Volley's empty immutable map for a mutable one, so subclasses
        // can add their own headers.
        return RequestParams.addUserAgentHeader(headers);
    }

}

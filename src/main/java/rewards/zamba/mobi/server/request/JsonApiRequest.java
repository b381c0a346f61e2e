/*
 * Sends a Volley JSON request to the rewards server whose headers are built by
 * RequestParams.authHeaders from the token given at construction. Method, URL, body and listeners
 * pass straight to JsonObjectRequest.
 */
package rewards.zamba.mobi.server.request;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

import java.util.Map;

import rewards.zamba.mobi.server.params.RequestParams;

/**
 * A JSON request to the rewards servers, sent with the bearer token and language headers.
 */
public class JsonApiRequest extends JsonObjectRequest {

    private final String authToken;

    public JsonApiRequest(int method, String url, JSONObject body, Response.Listener<JSONObject> listener,
                          Response.ErrorListener errorListener, String authToken) {
        super(method, url, body, listener, errorListener);
        this.authToken = authToken;
    }

    @Override
    public Map<String, String> getHeaders() {
        // Volley calls this when it sends the request. The token is fixed per instance, so a new
        // token needs a new request.
        return RequestParams.authHeaders(authToken);
    }
}

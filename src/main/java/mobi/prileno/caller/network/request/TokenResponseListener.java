/*
 * Receives the reply to a re-authentication started by AuthorizedJsonRequest, stores the new token
 * and replays the original request with it.
 */
package mobi.prileno.caller.network.request;

import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;

import mobi.prileno.caller.application.CallerApplication;
import mobi.prileno.caller.call.UserPrefs;

import org.json.JSONException;
import org.json.JSONObject;

import rewards.zamba.mobi.settings.AdWallConfig;

/**
 * A raw Listener, so responses arrive as Object and are cast to JSONObject below.
 */
class TokenResponseListener implements Response.Listener {

    final AuthorizedJsonRequest request;

    TokenResponseListener(AuthorizedJsonRequest request) {
        this.request = request;
    }

    @Override
    public void onResponse(Object response) {
        handleResponse((JSONObject) response);
    }

    public void handleResponse(JSONObject response) {
        try {
            String token = response.getString("token");
            String previousToken = UserPrefs.getInstance(CallerApplication.getInstance().getContext()).getAuthToken();
            // AdWallConfig receives the token on every reply, even when it is unchanged.
            AdWallConfig.getInstance(CallerApplication.getInstance().getContext()).setAuthToken(token);
            // After a 401 the stored token is "", so a new "abc" differs and triggers a replay. An
            // unchanged or empty token causes no replay and no callback.
            if (previousToken == null || !previousToken.equals(token)) {
                // Token has been modified
                if (token != null && !token.isEmpty()) {
                    UserPrefs.getInstance(CallerApplication.getInstance().getContext()).setAuthToken(token);
                    // The replay is a new AuthorizedJsonRequest, so another 401 goes through the
                    // same attempt-limited re-authentication.
                    Request<JSONObject> newRequest = new AuthorizedJsonRequest(request.method, request.url, request.requestBody, request.successListener, request.errorListener);
                    CallerApplication.getInstance().addToRequestQueue(newRequest, "CallerApplication.Request");
                }
            }
        } catch (JSONException e) {
            // A reply without "token" fails the original request.
            e.printStackTrace();
            request.errorListener.onErrorResponse(new ParseError(e));
        }
    }
}

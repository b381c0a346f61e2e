/*
 * Sends a JSON request with a bearer token and the device language, and recovers from a rejected
 * token. On a 401 it clears the stored token and authenticates again. TokenResponseListener then
 * replays the same method, URL, body and listeners with the new token, and TokenErrorListener
 * passes failures to the original error listener; the fields below are kept for that replay.
 * Re-authentication stops once CallerApplication reports too many attempts. A 403 sets the
 * session's force-update flag, and parsing then goes on as usual.
 */
package mobi.prileno.caller.network.request;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.Locale;
import java.util.Map;

import mobi.prileno.caller.application.CallerApplication;
import mobi.prileno.caller.call.UserPrefs;
import mobi.prileno.caller.network.RequestManager;
import mobi.prileno.caller.network.params.RequestParams;

import org.json.JSONObject;

public class AuthorizedJsonRequest extends UserAgentJsonRequest {

    int method;
    String url;
    JSONObject requestBody;
    Response.Listener<JSONObject> successListener;
    Response.ErrorListener errorListener;

    protected UserPrefs session;

    public AuthorizedJsonRequest(int method, String url, JSONObject requestBody, Response.Listener<JSONObject> successListener, Response.ErrorListener errorListener) {
        super(method, url, requestBody, successListener, errorListener);
        this.method = method;
        this.url = url;
        this.requestBody = requestBody;
        this.successListener = successListener;
        this.errorListener = errorListener;
        // The session is taken from the application context when the request is built.
        this.session = UserPrefs.getInstance(CallerApplication.getInstance().getContext());
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // The token is read each time headers are built, so a replayed request carries whatever
        // token is stored at send time.
        final String token = session.getAuthToken();
        // The superclass supplies a mutable map that already holds User-Agent.
        Map<String, String> headers = super.getHeaders();
        headers.put("Authorization", "Bearer " + token);
        // For example, a German default locale gives "de, en;q=0.7", with English as a weaker
        // fallback.
        headers.put("Accept-Language", Locale.getDefault().getLanguage() + ", en;q=0.7");
        return headers;
    }

    protected Response.Listener<JSONObject> getTokenResponseListener() {
        return new TokenResponseListener(this);
    }

    protected Response.ErrorListener getTokenErrorListener() {
        return new TokenErrorListener(this);
    }

    @Override
    public void deliverError(VolleyError error) {
        try {
            // On a 401 the original error listener hears from the replay or of the failed
            // re-authentication; after too many attempts it gets the 401 itself.
            if (error.networkResponse != null && error.networkResponse.statusCode == 401 && !CallerApplication.getInstance().hasTooManyAttempts()) {
                // Clearing the token to "" means any non-empty token from the new login differs
                // from the stored one, so TokenResponseListener replays the request.
                session.setAuthToken("");
                // authenticate counts the attempt itself, so this path is bounded by the same
                // attempt limit.
                RequestManager.getInstance(CallerApplication.getInstance().getApplicationContext()).authenticate(getTokenResponseListener(), getTokenErrorListener());
                return;
            }
        } catch (Exception e) {
            // Any exception while starting re-authentication falls through to normal error
            // delivery below.
            e.printStackTrace();
        }
        super.deliverError(error);
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        if (response.statusCode == 401) {
            session.setAuthToken("");
            // Try again with authentication
            if (!CallerApplication.getInstance().hasTooManyAttempts()) {
                final String url = "https://services.vendor.example/voiceapp/auth";
                final JSONObject params = RequestParams.deviceParams(CallerApplication.getInstance().getApplicationContext());
                Request<JSONObject> request = new JsonObjectRequest(Request.Method.POST, url, params, getTokenResponseListener(), getTokenErrorListener());
                // The attempt is counted before queuing, matching the limit checked just above.
                CallerApplication.getInstance().addAttempt();
                CallerApplication.getInstance().addToRequestQueue(request, "CallerApplication.Request");
            }
            // No parsed result is returned for a 401, and only the queued login carries on.
            return null;
        } else if (response.statusCode == 403) {
            // The force-update flag is stored, but the 403 body is still parsed and delivered
            // normally.
            session.setForceApplicationUpdate(true);
            return super.parseNetworkResponse(response);
        } else {
            return super.parseNetworkResponse(response);
        }
    }
}

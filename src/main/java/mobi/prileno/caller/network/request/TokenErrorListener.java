package mobi.prileno.caller.network.request;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * A failed re-authentication is reported to the original request's error listener.
 */
class TokenErrorListener implements Response.ErrorListener {

    final AuthorizedJsonRequest request;

    TokenErrorListener(AuthorizedJsonRequest request) {
        this.request = request;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        request.errorListener.onErrorResponse(error);
    }
}

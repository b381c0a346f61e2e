package mobi.prileno.caller.network.request;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Failure of the re-authentication is swallowed, so the original error listener is never called.
 */
class TokenErrorListener implements Response.ErrorListener {

    final AuthorizedJsonRequest request;

    TokenErrorListener(AuthorizedJsonRequest request) {
        this.request = request;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
    }
}

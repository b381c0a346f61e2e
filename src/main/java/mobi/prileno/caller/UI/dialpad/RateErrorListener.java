package mobi.prileno.caller.UI.dialpad;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Rate request failures are ignored, so no call is placed.
 */
class RateErrorListener implements Response.ErrorListener {

    final DialClickListener listener;

    RateErrorListener(DialClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
    }


}

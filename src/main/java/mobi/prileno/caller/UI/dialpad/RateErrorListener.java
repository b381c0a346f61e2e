package mobi.prileno.caller.UI.dialpad;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import mobi.prileno.caller.R;

/**
 * A failed rate request places no call; the user is told so while the screen is still shown.
 */
class RateErrorListener implements Response.ErrorListener {

    final DialClickListener listener;

    RateErrorListener(DialClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (listener.fragment.getActivity() != null) {
            Toast.makeText(listener.fragment.getActivity(), R.string.start_call_error_msg, Toast.LENGTH_LONG).show();
        }
    }


}

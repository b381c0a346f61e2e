/*
 * Volley error callback for the call-rate request; it logs the failure and shows the generic
 * start-call error toast in the context it was built with.
 */
package mobi.prileno.caller.call;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import mobi.prileno.caller.R;

final class RateErrorListener implements Response.ErrorListener {
    final Context context;

    RateErrorListener(Context context) {
        this.context = context;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Log.d("GetRate", "error");
        Toast.makeText(context, context.getString(R.string.start_call_error_msg), Toast.LENGTH_LONG).show();
    }
}

/*
 * Container clicks only write an empty debug log line, but setting the listener makes the
 * container consume taps.
 */
package mobi.prileno.caller.UI.dialpad;

import android.util.Log;
import android.view.View;

class DialPadLogListener implements View.OnClickListener {

    final DialPadFragment fragment;

    DialPadLogListener(DialPadFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Log.d("DIALPAD", "");
    }
}

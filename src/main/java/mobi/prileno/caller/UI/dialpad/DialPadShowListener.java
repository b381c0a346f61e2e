/*
 * Opens the dial pad when it is closed: the soft keyboard is hidden at once, and the pad appears
 * one second later on this thread's looper.
 */
package mobi.prileno.caller.UI.dialpad;

import android.os.Handler;
import android.view.View;

class DialPadShowListener implements View.OnClickListener {

    final DialPadFragment fragment;

    DialPadShowListener(DialPadFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (!fragment.isDialpadVisible()) {
            fragment.hideKeyboard();
            Handler h = new Handler();
            h.postDelayed(new DialPadShowTask(this), 1000);
        }
    }
}

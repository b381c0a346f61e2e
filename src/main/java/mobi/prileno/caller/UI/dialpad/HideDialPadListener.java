/*
 * Closes the dial pad and brings back the floating button that reopens it.
 */
package mobi.prileno.caller.UI.dialpad;

import android.view.View;

class HideDialPadListener implements View.OnClickListener {

    final DialPadFragment fragment;

    HideDialPadListener(DialPadFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.hideDialpad();
    }
}

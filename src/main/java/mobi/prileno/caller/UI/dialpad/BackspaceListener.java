/*
 * Deletes one character before the cursor by sending KEYCODE_DEL through sendKeyEvent, which plays
 * no tone for it.
 */
package mobi.prileno.caller.UI.dialpad;

import android.view.KeyEvent;
import android.view.View;

class BackspaceListener implements View.OnClickListener {

    final DialPadFragment fragment;

    BackspaceListener(DialPadFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.sendKeyEvent(KeyEvent.KEYCODE_DEL);
    }
}

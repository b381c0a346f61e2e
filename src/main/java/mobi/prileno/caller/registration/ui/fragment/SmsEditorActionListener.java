/*
 * Turns the keyboard's Next and Done actions in the SMS code field into a check of the entered
 * code. Other actions return false, so the field keeps its default handling.
 */
package mobi.prileno.caller.registration.ui.fragment;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class SmsEditorActionListener implements TextView.OnEditorActionListener {

    final SmsCodeFragment fragment;

    SmsEditorActionListener(SmsCodeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        boolean handled = true;
        // Masking with IME_MASK_ACTION strips flag bits, so only the action itself is compared.
        switch (actionId & EditorInfo.IME_MASK_ACTION) {
            case EditorInfo.IME_ACTION_NEXT:
                fragment.verifyEnteredCode();
                break;
            case EditorInfo.IME_ACTION_DONE:
                fragment.verifyEnteredCode();
                break;
            default:
                handled = false;
                break;
        }
        return handled;
    }
}

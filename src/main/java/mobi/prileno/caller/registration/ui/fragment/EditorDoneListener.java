/*
 * Turns the soft keyboard's Next and Done actions on a text field into a call to the phone-entry
 * fragment's onProceed. Any other action is left unhandled, so the field's default behaviour
 * applies.
 */
package mobi.prileno.caller.registration.ui.fragment;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class EditorDoneListener implements TextView.OnEditorActionListener {

    final PhoneEntryFragment controller;

    EditorDoneListener(PhoneEntryFragment controller) {
        this.controller = controller;
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {

        boolean handled = true;

        // Masking keeps only the action bits, so flags carried in actionId do not stop a match.
        switch (actionId & EditorInfo.IME_MASK_ACTION) {
            case EditorInfo.IME_ACTION_NEXT:
                controller.onProceed();
                break;
            case EditorInfo.IME_ACTION_DONE:
                controller.onProceed();
                break;
            default:
                handled = false;
                break;
        }
        return handled;
    }
}

/*
 * Implements all three TextWatcher callbacks with empty bodies, so attaching it to the SMS code
 * field has no effect on typing or on the fragment.
 */
package mobi.prileno.caller.registration.ui.fragment;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Watches the SMS code field. The code is checked only from the verify button or the keyboard
 * action, so typing changes nothing else.
 */
class SmsTextWatcher implements TextWatcher {

    final SmsCodeFragment fragment;

    SmsTextWatcher(SmsCodeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {

    }
}

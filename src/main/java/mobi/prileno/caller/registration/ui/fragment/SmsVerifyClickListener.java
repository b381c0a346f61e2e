/*
 * Checks the entered SMS code when the verify button is tapped, through the same path the keyboard
 * actions use.
 */
package mobi.prileno.caller.registration.ui.fragment;

import android.view.View;

class SmsVerifyClickListener implements View.OnClickListener{

    final SmsCodeFragment fragment;

    SmsVerifyClickListener(SmsCodeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.verifyEnteredCode();
    }
}

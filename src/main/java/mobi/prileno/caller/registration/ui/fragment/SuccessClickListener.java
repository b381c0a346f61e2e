/*
 * A tap ends registration through the fragment's navigator, which SuccessFragment sets before
 * attaching this listener.
 */
package mobi.prileno.caller.registration.ui.fragment;

import android.view.View;

class SuccessClickListener implements View.OnClickListener{

    final SuccessFragment fragment;

    SuccessClickListener(SuccessFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.navigator.finishRegistration();
    }
}

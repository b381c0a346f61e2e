/*
 * Continue-button handler that opens RegistrationActivity and then finishes the splash screen, so
 * Back from registration does not return to it.
 */
package mobi.prileno.caller.UI.activity;

import android.content.Intent;
import android.view.View;

import mobi.prileno.caller.registration.ui.activity.RegistrationActivity;

class SplashRegistrationClickListener implements View.OnClickListener {

    final SplashScreenActivity activity;

    SplashRegistrationClickListener(final SplashScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        final Intent intent = new Intent(activity, RegistrationActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }
}

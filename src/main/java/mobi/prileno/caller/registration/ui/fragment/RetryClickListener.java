/*
 * Retry button handler: asks the fragment's navigator, set in its onActivityCreated, to retry SMS
 * verification.
 */
package mobi.prileno.caller.registration.ui.fragment;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
        final RegistrationFailedFragment owner;
        RetryClickListener(RegistrationFailedFragment owner) { this.owner = owner;
        }

        @Override
        public void onClick(View view) { owner.navigator.onSmsRetry();
        }
    }

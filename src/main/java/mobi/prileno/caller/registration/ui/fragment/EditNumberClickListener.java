/*
 * Sends clicks on the phone text or the edit button to the fragment's navigator as an edit-number
 * request.
 */
package mobi.prileno.caller.registration.ui.fragment;

import android.view.View;

class EditNumberClickListener implements View.OnClickListener {
        final RegistrationFailedFragment owner;
        EditNumberClickListener(RegistrationFailedFragment owner) { this.owner = owner;
        }

        @Override
        public void onClick(View view) { owner.navigator.onEditNumberRequested();
        }
    }

/*
 * Proceed button handler that hands the click to PhoneEntryFragment.onProceed, which validates the
 * number.
 */
package mobi.prileno.caller.registration.ui.fragment;

import android.view.View;

class ProceedClickListener implements View.OnClickListener {
        final PhoneEntryFragment owner;
        ProceedClickListener(PhoneEntryFragment owner) { this.owner = owner;
        }

        @Override
        public void onClick(View v) { owner.onProceed();
        }
    }

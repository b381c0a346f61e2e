/*
 * Edit button handler: reports onDialogNegativeClick with SmsConfirmDialog.class to the target
 * fragment, and the AlertDialog closes itself after the click.
 */
package mobi.prileno.caller.registration.dialog;

import android.content.DialogInterface;

class SmsEditListener implements DialogInterface.OnClickListener {
        final SmsConfirmDialog dialog;
        SmsEditListener(SmsConfirmDialog dialog) { this.dialog = dialog;
        }

        @Override
        public void onClick(DialogInterface dialog1, int i) { dialog.listener.onDialogNegativeClick(SmsConfirmDialog.class);
        }
}

/*
 * Yes button handler: calls onDialogPositiveClick on the SmsConfirmDialog target, passing
 * SmsConfirmDialog.class as the source.
 */
package mobi.prileno.caller.registration.dialog;

import android.content.DialogInterface;

class SmsConfirmListener implements DialogInterface.OnClickListener {
        final SmsConfirmDialog dialog;
        SmsConfirmListener(SmsConfirmDialog dialog) { this.dialog = dialog;
        }

        @Override
        public void onClick(DialogInterface dialog1, int i) { dialog.listener.onDialogPositiveClick(SmsConfirmDialog.class);
        }
}

/*
 * Edit button handler: reports the negative choice to the dialog's target fragment, naming
 * FlashCallDialog, then dismisses the dialog.
 */
package mobi.prileno.caller.registration.dialog;

import android.content.DialogInterface;

class FlashCallEditListener implements DialogInterface.OnClickListener {
        final FlashCallDialog dialog;
        FlashCallEditListener(FlashCallDialog dialog) { this.dialog = dialog;
        }

        @Override
        public void onClick(DialogInterface dialog1, int i) { dialog.listener.onDialogNegativeClick(FlashCallDialog.class);
            dialog1.dismiss();
        }
}

package mobi.prileno.caller.registration.dialog;

import android.content.DialogInterface;

/**
 * Forwards the positive button to the target fragment's onDialogPositiveClick, naming FlashCallDialog
 * as the source.
 */
class FlashCallConfirmListener implements DialogInterface.OnClickListener {
        final FlashCallDialog dialog;
        FlashCallConfirmListener(FlashCallDialog dialog) { this.dialog = dialog;
        }

        @Override
        public void onClick(DialogInterface dialog1, int i) { dialog.listener.onDialogPositiveClick(FlashCallDialog.class);
        }
}

/*
 * Forwards a tap on the credits dialog's earn button to that dialog's listener, passing
 * NotEnoughCreditsDialog.class as the source. The listener is read at tap time, after onAttach has
 * set it.
 */
package mobi.prileno.caller.UI.dialog;

import android.content.DialogInterface;

class EarnCreditsClickListener implements DialogInterface.OnClickListener {
    EarnCreditsClickListener(NotEnoughCreditsDialog dialog) {
        this.dialog = dialog;
    }

    final NotEnoughCreditsDialog dialog;

    @Override
    public void onClick(DialogInterface dialogInterface,
                        int which) {
        this.dialog.listener.onEarnCredits(NotEnoughCreditsDialog.class);
    }
}

/*
 * Forwards a tap on the credits dialog's buy button to that dialog's listener, passing
 * NotEnoughCreditsDialog.class to identify the source.
 */
package mobi.prileno.caller.UI.dialog;

import android.content.DialogInterface;

class BuyCreditsClickListener implements DialogInterface.OnClickListener {
    BuyCreditsClickListener(NotEnoughCreditsDialog dialog) {
        this.dialog = dialog;
    }

    final NotEnoughCreditsDialog dialog;

    @Override
    public void onClick(DialogInterface dialogInterface,
                        int which) {
        this.dialog.listener.onBuyCredits(NotEnoughCreditsDialog.class);
    }
}

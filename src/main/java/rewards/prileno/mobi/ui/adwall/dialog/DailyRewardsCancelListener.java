/*
 * Handles the dialog's cancel button: it cancels the underlying Dialog, then tells the callback
 * the negative choice came from DailyRewardsDialog.
 */
package rewards.prileno.mobi.ui.adwall.dialog;

import android.content.DialogInterface;

class DailyRewardsCancelListener implements DialogInterface.OnClickListener {
    final DailyRewardsDialog dialog;


    DailyRewardsCancelListener(DailyRewardsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialog.getDialog().cancel();
        dialog.callback.onDialogNegativeClick(DailyRewardsDialog.class);
    }
}

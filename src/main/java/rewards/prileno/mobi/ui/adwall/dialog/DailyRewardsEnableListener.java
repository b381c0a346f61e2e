/*
 * Handles the enable button: it reports the positive choice to the dialog's callback, tagged with
 * DailyRewardsDialog, then dismisses the fragment.
 */
package rewards.prileno.mobi.ui.adwall.dialog;

import android.content.DialogInterface;

class DailyRewardsEnableListener implements DialogInterface.OnClickListener {
    final DailyRewardsDialog dialog;


    DailyRewardsEnableListener(DailyRewardsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialog.callback.onDialogPositiveClick(DailyRewardsDialog.class);
        dialog.dismiss();
    }
}

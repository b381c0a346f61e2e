/*
 * Negative button handler of the usage access dialog. It keeps the dialog it was built for so
 * onClick can dismiss it.
 */
package rewards.prileno.mobi.ui.adwall.dialog;

import android.content.DialogInterface;

class GrantUsageCancelListener implements DialogInterface.OnClickListener {
    final GrantUsageAccessDialog dialog;


    GrantUsageCancelListener(GrantUsageAccessDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // Only closes the dialog; usage access stays off and the next tap asks again.
        dialog.dismiss();
    }
}

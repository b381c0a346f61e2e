/*
 * Opens the system Usage Access settings screen when OK is pressed. If no activity handles that
 * action, it records the failure in the dialog's AdWallConfig by calling
 * setAppUsageEnablingFailed(true).
 */
package rewards.prileno.mobi.ui.adwall.dialog;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

class GrantUsageAccessListener implements DialogInterface.OnClickListener {
    final GrantUsageAccessDialog dialog;


    GrantUsageAccessListener(GrantUsageAccessDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        try {
            Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            dialog.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            // dialog.preferences is set in onCreateDialog, which runs before any button can be
            // clicked.
            dialog.preferences.setAppUsageEnablingFailed(true);
        }
    }
}

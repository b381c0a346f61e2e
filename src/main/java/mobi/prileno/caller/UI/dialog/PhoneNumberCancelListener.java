/*
 * Handles the number dialog's negative button: it calls onClassSelected with
 * PhoneNumberSelectionDialog.class and leaves selectedIndex unused.
 */
package mobi.prileno.caller.UI.dialog;

import android.content.DialogInterface;

class PhoneNumberCancelListener implements DialogInterface.OnClickListener {
    PhoneNumberCancelListener(PhoneNumberSelectionDialog dialog) {
        this.dialog = dialog;
    }

    final PhoneNumberSelectionDialog dialog;

    @Override
    public void onClick(DialogInterface dialogInterface,
                        int which) {

        dialog.callback.onClassSelected(PhoneNumberSelectionDialog.class);
    }
}

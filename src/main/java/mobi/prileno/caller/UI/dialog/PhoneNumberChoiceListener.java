/*
 * Records the tapped list row in the dialog's selectedIndex, which the OK listener reads; tapping
 * a row neither closes the dialog nor reports anything.
 */
package mobi.prileno.caller.UI.dialog;

import android.content.DialogInterface;

class PhoneNumberChoiceListener implements DialogInterface.OnClickListener {
    PhoneNumberChoiceListener(PhoneNumberSelectionDialog dialog) {
        this.dialog = dialog;
    }

    final PhoneNumberSelectionDialog dialog;

    @Override
    public void onClick(DialogInterface dialogInterface,
                        int position) {
        dialog.selectedIndex = position;
    }
}

package mobi.prileno.caller.UI.dialog;

import android.content.DialogInterface;

class PhoneNumberOkListener implements DialogInterface.OnClickListener {
    PhoneNumberOkListener(PhoneNumberSelectionDialog dialog) {
        this.dialog = dialog;
    }

    final PhoneNumberSelectionDialog dialog;

    @Override
    public void onClick(DialogInterface dialogInterface,
                        int which) {

        // Passes the chosen number as stored. With an empty list this get throws
        // IndexOutOfBoundsException.
        String phoneNumber = dialog.phoneNumbers.get(dialog.selectedIndex).getNumber();
        dialog.callback.onNumberSelected(phoneNumber);
    }
}

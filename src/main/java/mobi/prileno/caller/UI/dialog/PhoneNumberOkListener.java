package mobi.prileno.caller.UI.dialog;

import android.content.DialogInterface;

import mobi.prileno.caller.data.PhoneNumber;

class PhoneNumberOkListener implements DialogInterface.OnClickListener {
    PhoneNumberOkListener(PhoneNumberSelectionDialog o) {
        this.dialog = o;
    }

    final PhoneNumberSelectionDialog dialog;

    @Override
    public void onClick(DialogInterface dialogInterface,
                        int which) {

        // Passes the chosen number as stored. With an empty list this get throws
        // IndexOutOfBoundsException.
        String phoneNumberType = ((PhoneNumber) dialog.phoneNumbers.get(dialog.selectedIndex)).getNumber();
        dialog.callback.onNumberSelected(phoneNumberType);
    }
}

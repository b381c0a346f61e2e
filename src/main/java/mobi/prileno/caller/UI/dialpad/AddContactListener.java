/*
 * Opens the system contact editor to add the typed number to a new or existing contact, and does
 * nothing when the number field is missing or empty.
 */
package mobi.prileno.caller.UI.dialpad;

import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;

class AddContactListener implements View.OnClickListener {

    final DialPadFragment fragment;

    AddContactListener(DialPadFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.numberEditText != null && !fragment.numberEditText.getText().toString().isEmpty()) {
            Intent intent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
            intent.setAction(Intent.ACTION_INSERT_OR_EDIT);
            // setType clears the data URI set in the constructor, so the intent carries only the
            // action, the type and the phone extra.
            intent.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);
            intent.putExtra(ContactsContract.Intents.Insert.PHONE, fragment.numberEditText.getText().toString());
            fragment.getActivity().startActivity(intent);
        }
    }
}

package mobi.prileno.caller.UI.activity;

import android.view.View;

/**
 * A contact with several numbers opens the picker until one is chosen. Otherwise the call starts
 * directly.
 */
class ContactDetailPhoneClickListener implements View.OnClickListener {

  final ContactDetailActivity activity;

  ContactDetailPhoneClickListener(final ContactDetailActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(final View v) {
    // several numbers and none chosen yet: let the user pick one
    if (activity.contact.getPhoneNumbers().size() > 1 && !activity.numberSelected) {
      activity
          .showPhoneNumberDialog("PhoneNumberDialogFragment",
              activity.contact, null);
    } else {
      activity.startCall();
    }
  }
}

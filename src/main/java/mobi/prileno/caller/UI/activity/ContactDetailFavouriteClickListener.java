/*
 * Sends a tap on the favourite button either to the number picker dialog or to the activity's
 * toggleFavourite. The choice depends on how many numbers the contact has and whether it is
 * already a favourite.
 */
package mobi.prileno.caller.UI.activity;

import android.view.View;

/**
 * The favourite button: a contact with several numbers that is not yet a favourite opens the
 * picker of its favourite number. Otherwise the star is toggled directly.
 */
class ContactDetailFavouriteClickListener implements View.OnClickListener {

  final ContactDetailActivity activity;

  ContactDetailFavouriteClickListener(final ContactDetailActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(final View v) {
    // several numbers and not a favourite yet: let the user pick one
    if (activity.contact.getPhoneNumbers().size() > 1 && !activity.isFavourite) {
      activity
          .showDialogFragment("PhoneNumberDialogFragment",
              activity.contact, null);
    } else {
      // Reached for a contact with one number, and also to unstar an existing favourite whatever
      // its number count.
      activity.toggleFavourite();
    }
  }
}

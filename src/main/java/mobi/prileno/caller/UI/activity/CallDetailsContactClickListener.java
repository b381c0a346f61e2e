/*
 * Click handler that opens ContactDetailActivity for the call-details screen's contact, passing
 * the contact under the "contactExtra" key; clicks do nothing while the contact is null.
 */
package mobi.prileno.caller.UI.activity;

import android.content.Intent;
import android.view.View;

class CallDetailsContactClickListener implements View.OnClickListener {

  final CallDetailsActivity activity;

  CallDetailsContactClickListener(final CallDetailsActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(final View v) {
    if (activity.contact != null) {
      final Intent intent = new Intent(activity, ContactDetailActivity.class);
      intent.putExtra("contactExtra", activity.contact);
      activity.startActivity(intent);
    }
  }
}

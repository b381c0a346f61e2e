package mobi.prileno.caller.UI.activity;

import android.view.View;

/**
 * Tapping it reloads the call details, the same action as the refresh listener.
 */
class CallDetailsUpdateClickListener implements View.OnClickListener {

  final CallDetailsActivity activity;

  CallDetailsUpdateClickListener(final CallDetailsActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(final View v) {
    activity.refreshDetails();
  }
}

package mobi.prileno.caller.UI.activity;

import android.view.View;

/**
 * Tapping it reloads the call details, the same action as the update listener.
 */
class CallDetailsRefreshClickListener implements View.OnClickListener {

  final CallDetailsActivity activity;

  CallDetailsRefreshClickListener(final CallDetailsActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(final View v) {
    activity.refreshDetails();
  }
}

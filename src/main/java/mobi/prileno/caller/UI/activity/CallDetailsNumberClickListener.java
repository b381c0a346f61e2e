/*
 * Forwards a tap on the number to CallDetailsActivity.requestCallPermission, the same call
 * CallDetailsCallClickListener makes, so both views behave identically.
 */
package mobi.prileno.caller.UI.activity;

import android.view.View;

/**
 * Tapping the number calls it, the same action as the call button.
 */
class CallDetailsNumberClickListener implements View.OnClickListener {

  final CallDetailsActivity activity;

  CallDetailsNumberClickListener(final CallDetailsActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(final View v) {
    activity.requestCallPermission();
  }
}

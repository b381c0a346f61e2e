/*
 * Forwards a tap on the call button to CallDetailsActivity.requestCallPermission, which decides
 * whether and when the number is dialled.
 */
package mobi.prileno.caller.UI.activity;

import android.view.View;

/**
 * Tapping the call button calls the number, once the audio permission is granted.
 */
class CallDetailsCallClickListener implements View.OnClickListener {

  final CallDetailsActivity activity;

  CallDetailsCallClickListener(final CallDetailsActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(final View v) {
    activity.requestCallPermission();
  }
}

/*
 * Hangup click handler: it broadcasts "StopSinchCall", tints the hangup button with the
 * disable_hangup_btn color, stops callDurationView and finishes the dialer without waiting for a
 * STOP_CALL status.
 */
package mobi.prileno.caller.UI.activity;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.View;

import mobi.prileno.caller.R;

class DialerHangupClickListener implements View.OnClickListener {

  final DialerActivity activity;

  DialerHangupClickListener(final DialerActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(final View v) {
    final Intent intent = new Intent("StopSinchCall");
    activity.sendBroadcast(intent);
    activity.hangupButton.setColorFilter(ContextCompat.getColor(
        activity, R.color.disable_hangup_btn));
    activity.callDurationView.stop();
    activity.finish();
  }
}

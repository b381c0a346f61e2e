/*
 * Click handler that sends the BLUETOOTH action to SinchService. It is ignored until the activity
 * holds an ongoing call; the button itself is updated by DialerCallReceiver on an
 * UPDATE_ONGOING_CALL broadcast, not here.
 */
package mobi.prileno.caller.UI.activity;

import android.content.Intent;
import android.view.View;

import mobi.prileno.caller.service.SinchService;

class DialerBluetoothClickListener implements View.OnClickListener {

  final DialerActivity activity;

  DialerBluetoothClickListener(final DialerActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(final View v) {
    if (activity.ongoingCall != null) {
      final Intent intent = new Intent(activity, SinchService.class);
      intent.setAction("mobi.prileno.caller.application.BLUETOOTH");
      activity.startService(intent);
    }
  }
}

/*
 * Click handler that sends the SPEAKER action to SinchService, only once the activity holds an
 * ongoing call; the speaker button is redrawn by DialerCallReceiver on UPDATE_ONGOING_CALL.
 */
package mobi.prileno.caller.UI.activity;

import android.content.Intent;
import android.view.View;

import mobi.prileno.caller.service.SinchService;

class DialerSpeakerClickListener implements View.OnClickListener {

  final DialerActivity activity;

  DialerSpeakerClickListener(final DialerActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(final View v) {
    if (activity.ongoingCall != null) {
      final Intent intent = new Intent(activity, SinchService.class);
      intent.setAction("mobi.prileno.caller.application.SPEAKER");
      activity.startService(intent);
    }
  }
}

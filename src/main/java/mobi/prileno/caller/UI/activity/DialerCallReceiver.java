/*
 * Broadcast receiver that keeps the dialer screen in step with call status updates. The status
 * comes from the SINCH_CALL_UPDATE_STATUS extra and is matched against CallAction names ignoring
 * case. START_CALL, STOP_CALL and UPDATE_TIMER are handled only while the activity's
 * callDurationView exists. UPDATE_ONGOING_CALL is handled either way and stores the OnGoingCall
 * that the bluetooth, speaker and mute click listeners need before they act.
 */
package mobi.prileno.caller.UI.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.View;

import mobi.prileno.caller.R;
import mobi.prileno.caller.data.Contact;
import mobi.prileno.caller.data.OnGoingCall;
import mobi.prileno.caller.data.enums.CallAction;

class DialerCallReceiver extends BroadcastReceiver {

  final DialerActivity activity;

  DialerCallReceiver(final DialerActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onReceive(final Context context, final Intent intent) {
    final String intentStatus = intent
        .getStringExtra("mobi.prileno.caller.SINCH_CALL_UPDATE_STATUS");
    // All three timer statuses use callDurationView, so they are skipped while it is null.
    if (activity.callDurationView != null) {
      if (intentStatus.equalsIgnoreCase(CallAction.START_CALL.name())) {
        final Contact contact = (Contact) intent.getParcelableExtra("extraContact");
        // -1 is the default when the start-time extra is missing.
        activity.callStartTime = intent.getLongExtra("extraChronoBaseTime", -1);
        activity.startTimer();
        activity.showContact(contact);
      } else if (intentStatus.equalsIgnoreCase(CallAction.STOP_CALL.name())) {
        activity.callDurationView.stop();
        // Refetches user info through requestsService before closing the dialer.
        activity.requestsService.fetchUserInfo();
        activity.finish();
      } else if (intentStatus.equalsIgnoreCase(CallAction.UPDATE_TIMER.name())) {
        final String timeString = intent
            .getStringExtra("EXTRA_TIME_STRING");
        final boolean timeEnding = intent
            .getBooleanExtra("EXTRA_TIME_ENDING", false);
        // Fills the remaining_time format string with the received time text; when
        // EXTRA_TIME_ENDING is true the text is switched to the yellow starred color, and nothing
        // in this branch switches it back.
        activity.remainingTimeView.setText(String.format(activity.getResources()
            .getString(R.string.remaining_time), timeString));
        if (timeEnding) {
          activity.remainingTimeView.setTextColor(ContextCompat
              .getColor(activity, R.color.yellow_starred_color));
        }
        // While the duration view is still invisible, a timer update that carries a start time
        // other than -1 starts the timer, so timing can begin from UPDATE_TIMER as well as from
        // START_CALL.
        if (activity.callDurationView.getVisibility() == View.INVISIBLE) {
          activity.callStartTime = intent.getLongExtra("extraChronoBaseTime", -1);
          if (activity.callStartTime != -1) {
            activity.startTimer();
          }
        }
      }
    }
    if (intentStatus.equalsIgnoreCase(CallAction.UPDATE_ONGOING_CALL.name())) {
      activity.ongoingCall = (OnGoingCall) intent
          .getParcelableExtra("mobi.prileno.caller.SINCH_ONGOING_CALL_EXTRA");
      // The bluetooth, speaker and mute buttons are refreshed from the newly received call state.
      activity.updateBluetoothButton(activity.ongoingCall.isBluetoothOn());
      activity.updateSpeakerButton(activity.ongoingCall.isSpeakerOn());
      activity.updateMuteButton(activity.ongoingCall.isMuted());
    }
  }
}

/*
 * Broadcast receiver that refetches user info through requestsService when the
 * SINCH_CALL_UPDATE_STATUS extra equals STOP_CALL, ignoring case. Other statuses are ignored, and
 * so is a STOP_CALL that arrives while the service is null.
 */
package mobi.prileno.caller.UI.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import mobi.prileno.caller.data.enums.CallAction;

class MainStopCallReceiver extends BroadcastReceiver {

  final MainActivity activity;

  MainStopCallReceiver(final MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onReceive(final Context context, final Intent intent) {
    final String intentStatus = intent
        .getStringExtra("mobi.prileno.caller.SINCH_CALL_UPDATE_STATUS");
    if (intentStatus.equalsIgnoreCase(CallAction.STOP_CALL.name())
        && activity.requestsService != null) {
      activity.requestsService.fetchUserInfo();
    }
  }
}

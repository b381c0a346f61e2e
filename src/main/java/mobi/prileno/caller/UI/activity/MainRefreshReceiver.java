/*
 * Broadcast receiver that asks the main activity's requestsService to refetch user info for any
 * intent it receives, skipping the request while the service is null.
 */
package mobi.prileno.caller.UI.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class MainRefreshReceiver extends BroadcastReceiver {

  final MainActivity activity;

  MainRefreshReceiver(final MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onReceive(final Context context, final Intent intent) {
    if (activity.requestsService != null) {
      activity.requestsService.fetchUserInfo();
    }
  }
}

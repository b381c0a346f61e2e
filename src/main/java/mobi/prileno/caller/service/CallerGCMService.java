/*
 * Handles push messages after the superclass has processed them. A "credits" value in the payload
 * is added to the stored credit balance. A "payment" message carrying credits then broadcasts a
 * stop-call update, and any other message broadcasts a credits-updated event. prefs is looked up
 * again on every message.
 */
package mobi.prileno.caller.service;

import android.content.Intent;
import android.os.Bundle;

import mobi.prileno.caller.call.UserPrefs;
import mobi.prileno.caller.data.enums.CallAction;

import rewards.zamba.mobi.gcm.GcmMessageListenerService;

public class CallerGCMService extends GcmMessageListenerService {

  private UserPrefs prefs;

  @Override
  public void onMessageReceived(String from, Bundle data) {
    super.onMessageReceived(from, data);
    prefs = UserPrefs.getInstance(getApplicationContext());
    // messageType and credits are inherited fields; messageType is null when this message has no
    // type.
    if (null != data && data.containsKey("type")) {
      messageType = data.getString("type");
    }
    if (data.containsKey("credits")) {
      // Integer.parseInt throws NumberFormatException if the value is not a whole number.
      int credits = Integer.parseInt(data.getString("credits"));
      int previousCredits = prefs.getUserCredits();
      // Credits accumulate rather than replace: 5 received with 10 stored leaves 15.
      prefs.setUserCredits(credits + previousCredits);
    }
    if (messageType != null && messageType.equalsIgnoreCase("payment")) {
      String stringCredits = data.getString("credits");
      if (stringCredits != null) {
        // On payment, the amount is also kept in the inherited credits field before the stop-call
        // broadcast.
        credits = Integer.parseInt(stringCredits);
        broadcastStopCall();
      }
    } else {
      broadcastCreditsUpdate();
    }
  }

  private void broadcastStopCall() {
    Intent broadcastIntent = new Intent("mobi.prileno.caller.SINCH_CALL_UPDATE_BY_SERVICE");
    broadcastIntent.putExtra("mobi.prileno.caller.SINCH_CALL_UPDATE_STATUS", CallAction.STOP_CALL.name());
    sendBroadcast(broadcastIntent);
  }

  private void broadcastCreditsUpdate() {
    Intent broadcastIntent = new Intent("CreditsUpdatedEvent");
    sendBroadcast(broadcastIntent);
  }
}

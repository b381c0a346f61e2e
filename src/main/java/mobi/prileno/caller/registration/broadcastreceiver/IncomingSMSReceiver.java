/*
 * Reads incoming SMS broadcasts, looks for the registration welcome text in each message part, and
 * posts the result as a RegistrationEvent on the default EventBus. A matching part gives
 * "SmsReceived" carrying its digits, a parsing exception gives "SmsFailure", and no event is
 * posted when no part matches.
 */
package mobi.prileno.caller.registration.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import mobi.prileno.caller.registration.event.RegistrationEvent;

import org.greenrobot.eventbus.EventBus;

public class IncomingSMSReceiver extends BroadcastReceiver {

    /**
     * The process-wide default bus, the same one PhoneEntryFragment subscribes on.
     */
    private EventBus eventBus = EventBus.getDefault();

    @Override
    public void onReceive(Context context, Intent intent) {
        processIntent(intent);
    }

    private void processIntent(Intent intent) {
        if ("android.provider.Telephony.SMS_RECEIVED".equals(intent.getAction())) {
            Bundle bundle = intent.getExtras();

            RegistrationEvent event = null;

            if (bundle != null) {
                try{
                    // The "pdus" extra holds one byte array per message part; if several parts
                    // match, the event from the last one wins.
                    Object[] pdusObj = (Object[]) bundle.get("pdus");
                    final SmsMessage[] message = new SmsMessage[pdusObj.length];
                    for (int i = 0; i < message.length; i++) {
                        message[i] = SmsMessage.createFromPdu((byte[]) pdusObj[i]);
                        String smsText = message[i].getMessageBody();
                        if (smsText.contains("Welcome to PrilenoCaller")) {
                            // Keep only the digits of the verification message
                            String data = smsText.replaceAll("[^\\d]", "");
                            // For example, "Welcome to PrilenoCaller, code 12-34" gives "1234".
                            event = new RegistrationEvent("SmsReceived", data);
                        }
                    }
                } catch (Exception e){
                    // Any exception, such as a missing "pdus" extra, replaces even a success event
                    // already built, and the failure event carries no data.
                    event = new RegistrationEvent("SmsFailure");
                    e.printStackTrace();
                }
            }

            if (event != null) {
                eventBus.post(event);
            }

        }
    }
}

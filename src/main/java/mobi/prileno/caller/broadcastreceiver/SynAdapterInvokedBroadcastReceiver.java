/*
 * Reacts to each broadcast in three steps. It logs an Answers custom event with the attribute
 * "sync_started_usage_adapter". It passes that same attribute name and the stored tracking id to
 * c.a. Then it calls CallerUtils.handleSyncInvoked.
 */
package mobi.prileno.caller.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.mobile.adset.c.c;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import mobi.prileno.caller.call.CallerUtils;
import mobi.prileno.caller.call.UserPrefs;

public class SynAdapterInvokedBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        String att = "sync_started_usage_adapter";

        // One try covers all three steps, so an exception from the event log or from c.a skips
        // handleSyncInvoked.
        try {
            Answers.getInstance().logCustom(new CustomEvent("CEA_EVENT")
                    .putCustomAttribute(att, "")
            );

            c.a(context, att, UserPrefs.getInstance(context).getTrackingId());

            CallerUtils.handleSyncInvoked(context);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}

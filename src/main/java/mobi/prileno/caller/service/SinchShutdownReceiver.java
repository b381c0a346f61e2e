package mobi.prileno.caller.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import mobi.prileno.caller.application.CallerApplication;

class SinchShutdownReceiver extends BroadcastReceiver {
    final SinchService service;

    SinchShutdownReceiver(SinchService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A NullPointerException from any step is logged and skips the later steps, including
        // clearing ongoingCall and resetting the call rate.
        try {
            service.stopRingbackTone();
            service.stopCall();
            service.ongoingCall = null;
            CallerApplication.getInstance().resetCallRate();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }
}

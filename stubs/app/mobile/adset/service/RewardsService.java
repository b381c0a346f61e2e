// Stand-in for the Adset ad SDK's background service (app.mobile.adset), an ad service that can't
// be had: a service that does nothing and stops itself.
package app.mobile.adset.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class RewardsService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

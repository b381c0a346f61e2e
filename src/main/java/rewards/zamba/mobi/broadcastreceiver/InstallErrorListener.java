/*
 * Volley error callback of the install report. Clearing the receiver's running flag lets
 * InstallCheckTask post once more on a later run.
 */
package rewards.zamba.mobi.broadcastreceiver;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * The report failed: the next check sends it again.
 */
class InstallErrorListener implements Response.ErrorListener {

    final AppInstalledReceiver receiver;

    InstallErrorListener(AppInstalledReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        receiver.running = false;
    }
}

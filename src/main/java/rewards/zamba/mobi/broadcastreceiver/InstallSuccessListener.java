/*
 * Volley success callback of the install report, stopping the same task and scheduler that
 * InstallCheckTask uses.
 */
package rewards.zamba.mobi.broadcastreceiver;

import com.android.volley.Response;

import org.json.JSONObject;

import rewards.zamba.mobi.settings.OfferProgressStore;

/**
 * The install was credited: checks stop, and the offer's retention starts with no day claimed.
 */
class InstallSuccessListener implements Response.Listener<JSONObject> {

    final AppInstalledReceiver receiver;

    InstallSuccessListener(AppInstalledReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void onResponse(JSONObject response) {
        // cancel(false) does not interrupt a run in progress; shutdown then lets no further run
        // start.
        receiver.scheduledTask.cancel(false);
        receiver.scheduler.shutdown();
        // A reply without ad_id stops the checks but records no progress.
        if (response.has("ad_id")) {
            OfferProgressStore.setProgress(receiver.context, response.optString("ad_id"), 0);
        }
    }
}

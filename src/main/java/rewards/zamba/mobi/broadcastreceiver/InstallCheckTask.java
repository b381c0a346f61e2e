/*
 * One check of an installed offer app, run repeatedly by the receiver's scheduler. All state lives
 * in AppInstalledReceiver and is shared with the two report listeners: attempts counts runs and
 * running marks a report in flight. scheduledTask and scheduler are stopped here after too many
 * runs, or by InstallSuccessListener once the report is credited.
 */
package rewards.zamba.mobi.broadcastreceiver;

import android.content.Context;

import rewards.zamba.mobi.model.AppInstallInfo;

/**
 * Runs every few seconds after an offer's package was installed. Once the app has been opened
 * (it is in the foreground) the install is reported, once; after MAX_ATTEMPTS runs it gives up.
 */
class InstallCheckTask implements Runnable {

    static final int MAX_ATTEMPTS = 100;

    final AppInstalledReceiver receiver;
    final Context context;
    final String packageName;
    final AppInstallInfo appInstallInfo;

    InstallCheckTask(AppInstalledReceiver receiver, Context context, String packageName, AppInstallInfo appInstallInfo) {
        this.receiver = receiver;
        this.context = context;
        this.packageName = packageName;
        this.appInstallInfo = appInstallInfo;
    }

    @Override
    public void run() {
        // Counted on every run, including runs while a report is still pending.
        receiver.attempts++;
        if (receiver.attempts > MAX_ATTEMPTS) {
            receiver.scheduledTask.cancel(false);
            receiver.scheduler.shutdown();
        } else if (!receiver.running && receiver.isAppInForeground(context, packageName)) {
            receiver.running = true;
            receiver.rewardsApi.postInstall(receiver.successListener(), receiver.errorListener(),
                    appInstallInfo.getPackageName());
        }
    }
}

/*
 * Watches package broadcasts and, for packages that InstalledAppStore already tracks, starts a
 * repeating check on the install. onReceive takes the package name from the intent data and skips
 * system apps that have been updated. For a tracked package it loads the stored record and
 * schedules an InstallCheckTask, built with this receiver, to run every 3 seconds. It then deletes
 * that package's rows from the ad wall provider. The Volley queue is static and shared across
 * broadcasts, while context, settings and the RewardsApi reference are refreshed on each
 * broadcast.
 */
package rewards.zamba.mobi.broadcastreceiver;

import android.app.ActivityManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;

import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import rewards.zamba.mobi.model.AppInstallInfo;
import rewards.zamba.mobi.db.store.InstalledAppStore;
import rewards.zamba.mobi.db.contentprovider.AdWallContentProvider;
import rewards.zamba.mobi.server.RewardsApi;
import rewards.zamba.mobi.settings.AdWallConfig;

public class AppInstalledReceiver extends BroadcastReceiver {
    /**
     * Package-private, so the task and listeners built with this receiver can reach this state
     * from within the same package.
     */
    int attempts = 0;
    ScheduledFuture<?> scheduledTask;
    private static RequestQueue requestQueue;
    Context context;
    private String packageName;
    private AdWallConfig userPrefs;
    RewardsApi rewardsApi;
    /**
     * Each receiver instance makes its own single-thread scheduler, and the install check runs on
     * it.
     */
    ScheduledExecutorService scheduler = Executors
            .newSingleThreadScheduledExecutor();
    boolean running = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Set first because isPreInstalledUpgrade reads this field instead of taking a context
        // argument.
        this.context = context;
        userPrefs = AdWallConfig.getInstance(this.context);
        // One queue serves every broadcast; a queue started per broadcast kept its threads.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        // Each call hands RewardsApi the current token and makes it rebuild its URLs, even when
        // the singleton already exists.
        rewardsApi = RewardsApi.getInstance(context,userPrefs.getAuthToken());
        // For a package broadcast the data is a package: URI, so the scheme-specific part is the
        // bare name: package:com.example.app gives com.example.app.
        packageName = intent.getData().getEncodedSchemeSpecificPart();
        try {
            if (!isPreInstalledUpgrade(packageName)) {
                if (!InstalledAppStore.exists(this.context, packageName)){
                    return;
                }
                ContentResolver contentResolver = this.context.getContentResolver();
                // Read before the provider delete below, so the task receives the record as it
                // stands now.
                AppInstallInfo appInstallInfo = InstalledAppStore.find(this.context, packageName);
                // Fixed rate: the first run comes 2 seconds after this call and the next ones at
                // 5, 8, 11 seconds and so on. This continues until the future kept in
                // scheduledTask is cancelled or the scheduler stops.
                scheduledTask = scheduler.scheduleAtFixedRate(createInstallCheck(context, packageName, appInstallInfo), 2, 3, TimeUnit.SECONDS);
                contentResolver.delete(AdWallContentProvider.CONTENT_URI, "appId='" + packageName + "'", null);
            }
        } catch (Exception e) {
            // Failures in the lookup, scheduling or delete are printed and dropped, so onReceive
            // returns normally.
            e.printStackTrace();
        }

    }

    /**
     * On Lollipop and later, asks usage stats which package was used last. Earlier versions scan
     * the running processes instead.
     */
    final boolean isAppInForeground(Context context, String packageName) {
        boolean inForeground = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final UsageStatsManager usageStatsManager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
            long time = System.currentTimeMillis();
            // Covers only daily buckets touched in the last 10 seconds (10 × 1000 ms). Without
            // usage access the list comes back empty, which yields false.
            List<UsageStats> applist = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, time - 1000 * 10, time);
            if (applist != null) {
                SortedMap<Long, UsageStats> mySortedMap = new TreeMap<>();
                for (UsageStats usageStats : applist) {
                    // Keyed by last-used time, so lastKey is the most recently used package. When
                    // two entries share a time, only the later one in the list is kept.
                    mySortedMap.put(usageStats.getLastTimeUsed(), usageStats);
                }
                if (mySortedMap != null && !mySortedMap.isEmpty()) {
                    String topPackage = mySortedMap.get(mySortedMap.lastKey()).getPackageName();
                    if (topPackage.equalsIgnoreCase(packageName)) {
                        inForeground = true;
                    }
                }
            }
        } else {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> runningProcInfo = am.getRunningAppProcesses();
            if (runningProcInfo != null && runningProcInfo.size() > 0) {
                for (ActivityManager.RunningAppProcessInfo processInfo : runningProcInfo) {
                    // Substring match, so a process named com.example.app:remote also counts for
                    // com.example.app.
                    if (processInfo.processName.contains(packageName)) {
                        inForeground = true;
                        break;
                    }
                }
            }
        }
        return inForeground;
    }

    // A system app that received an update, rather than a fresh install
    private boolean isPreInstalledUpgrade(String packageName) {
        // Returns true only when the name matches ignoring case, the app has FLAG_SYSTEM, and its
        // first-install and last-update times differ. A system app installed at 1000 and updated
        // at 5000 gives true. The same app with both times at 1000, or any non-system app, gives
        // false.
        boolean isPreInstalledUpgrade = false;
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> packageInfoList = packageManager.getInstalledPackages(0);
        for (PackageInfo packageInfo : packageInfoList) {
            long installed_time = 0;
            long upgrade_time = 0;
            installed_time = packageInfo.firstInstallTime;
            upgrade_time = packageInfo.lastUpdateTime;
            if (packageInfo.packageName.equalsIgnoreCase(packageName)) {
                try {
                    ApplicationInfo ai = packageManager.getApplicationInfo(packageInfo.applicationInfo.packageName, 0);
                    if ((ai.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                        if (installed_time != upgrade_time) {
                            String label = packageInfo.applicationInfo.loadLabel(packageManager).toString();
                            Log.i("AppInstalledReceiver", "Upgraded pre installed app is " + label);
                            isPreInstalledUpgrade = true;
                        }

                    }
                } catch (PackageManager.NameNotFoundException e) {
                    // If the package disappears between the listing and this lookup, it counts as
                    // not an upgrade.
                    e.printStackTrace();
                    isPreInstalledUpgrade = false;
                }
            }
        }
        return isPreInstalledUpgrade;
    }

    private Runnable createInstallCheck(final Context context, final String packageName, final AppInstallInfo appInstallInfo) {
        return new InstallCheckTask(this, context, packageName, appInstallInfo);
    }

    /**
     * Each call builds a new listener bound to this receiver, and errorListener does the same for
     * failures.
     */
    final Response.Listener<JSONObject> successListener(){
        return new InstallSuccessListener(this);
    }
    final Response.ErrorListener errorListener() {
        return new InstallErrorListener(this);
    }

}

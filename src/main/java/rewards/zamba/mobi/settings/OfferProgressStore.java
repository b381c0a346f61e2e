/*
 * Stores one int per retention id in a private preferences file. Each method opens the file anew
 * and nothing is cached here.
 */
package rewards.zamba.mobi.settings;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Days of retention progress per retention id, started when an installed offer is credited.
 */
public class OfferProgressStore {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("rewards.zamba.mobi.OfferProgressStore", Context.MODE_PRIVATE);
    }

    /**
     * This tells a stored 0 apart from a missing entry, which getProgress reports as 0 in both
     * cases.
     */
    public static boolean contains(Context context, String retentionId) {
        return prefs(context).contains(retentionId);
    }

    public static int getProgress(Context context, String retentionId) {
        return prefs(context).getInt(retentionId, 0);
    }

    public static void setProgress(Context context, String retentionId, int progress) {
        prefs(context).edit().putInt(retentionId, progress).apply();
    }
}

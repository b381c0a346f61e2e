// Stand-in for the Adset ad SDK's event tracker (app.mobile.adset), an ad service that can't be
// had: events go nowhere.
package app.mobile.adset.tracking;

import android.content.Context;

public class AdsetTracker {
    public static void logEvent(Context context, String name, String value) {
    }

    public static void trackEvent(Context context, String name, String value) {
    }
}

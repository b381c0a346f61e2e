// Stand-in for the Adset ad SDK's starter (app.mobile.adset), an ad service that can't be had: a no-op.
package app.mobile.adset.config;

import android.content.Context;

public class AdsetStarter {
    public static void start(Context context) {
    }
}

// Stand-in for the Adset ad SDK's settings (app.mobile.adset), an ad service that can't be had:
// the settings are taken and ignored.
package app.mobile.adset.config;

import android.content.Context;

public class AdsetConfig {
    private static final AdsetConfig INSTANCE = new AdsetConfig();

    public static AdsetConfig getInstance(Context context) {
        return INSTANCE;
    }

    public void setConfigUrl(String configUrl) {
    }

    public void setEnabled(boolean enabled) {
    }

    public void setLoggingEnabled(boolean loggingEnabled) {
    }

    public void setRewardsEnabled(boolean rewardsEnabled) {
    }
}

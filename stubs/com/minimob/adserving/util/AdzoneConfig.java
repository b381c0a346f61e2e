// Stand-in for the Minimob ad SDK's settings (com.minimob.adserving), an ad service that can't be
// had: the settings are taken and ignored.
package com.minimob.adserving.util;

import android.content.Context;

public class AdzoneConfig {
    private static final AdzoneConfig INSTANCE = new AdzoneConfig();

    public static AdzoneConfig getInstance(Context context) {
        return INSTANCE;
    }

    public void setAdzoneAppId(String appId) {
    }

    public void setAdzoneId(String adzoneId) {
    }

    public void setBundleId(String bundleId) {
    }
}

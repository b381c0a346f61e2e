// Stand-in for the Vungle video ad SDK (com.vungle.publisher), an ad service that can't be had:
// no ad is ever playable.
package com.vungle.publisher;

import android.content.Context;

public class VunglePub {
    private static final VunglePub INSTANCE = new VunglePub();
    private final AdConfig globalAdConfig = new AdConfig();

    public static VunglePub getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId) {
    }

    public AdConfig getGlobalAdConfig() {
        return globalAdConfig;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public boolean isAdPlayable() {
        return false;
    }

    /**
     * Does nothing here, where the Vungle SDK would show an ad.
     */
    public void playAd() {
    }
}

// Stand-in for the AppLovin ad SDK's incentivized (rewarded video) ad under its obfuscated name
// com.applovin.adview.c, an ad service that can't be had: a(Context) creates it, a(String) sets the
// user id, a(d) preloads (nothing loads), a() tells whether an ad is ready (never),
// a(Activity, ?, ?, c) shows it (nothing to show).
package com.applovin.adview;

import android.app.Activity;
import android.content.Context;

public class c {
    public static c a(Context context) {
        return new c();
    }

    public void a(String userId) {
    }

    public void a(com.applovin.c.d loadListener) {
    }

    public boolean a() {
        return false;
    }

    /**
     * The display listener is ignored and never called, so no shown or hidden event reaches the
     * caller, unlike the SDK when an ad plays.
     */
    public void a(Activity activity, Object rewardListener, Object playbackListener, com.applovin.c.c displayListener) {
    }
}

// Stand-in for the AdColony video ad SDK's entry point under its obfuscated name com.jirbo.adcolony.t,
// an ad service that can't be had: configure a(Activity, options, appKey, zoneId), custom id
// a(String), resume a(Activity), pause c(); all no-ops.
package com.jirbo.adcolony;

import android.app.Activity;

public class t {
    public static void a(Activity activity, String options, String appKey, String zoneId) {
    }

    public static void a(String customId) {
    }

    public static void a(Activity activity) {
    }

    public static void c() {
    }
}

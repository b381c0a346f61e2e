// Stand-in for the Adset ad SDK's event call under its obfuscated name app.mobile.adset.c.c
// (a(Context, event, tracking id)), an ad service that can't be had: a no-op.
package app.mobile.adset.c;

import android.content.Context;

public class c {
    public static void a(Context context, String event, String trackingId) {
    }
}

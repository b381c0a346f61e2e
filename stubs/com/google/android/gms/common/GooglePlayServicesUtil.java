// Stand-in for Google Play services' availability check (com.google.android.gms.common): Play
// services can't be had on this host, so it always answers that they are missing.
package com.google.android.gms.common;

import android.content.Context;

public class GooglePlayServicesUtil {
    public static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SERVICE_MISSING;
    }
}

// Stand-in for Google Play services' availability check (com.google.android.gms.common): the app
// runs as on a phone with the Play Store, where Play services are there, so it answers SUCCESS.
package com.google.android.gms.common;

import android.content.Context;

public class GooglePlayServicesUtil {
    public static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}

// Stand-in for Google Play services' result codes (com.google.android.gms.common), which can't be
// had here.
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
}

// Stand-in for Google Play services' instance id (com.google.android.gms.iid), used to get a GCM
// token: there is no token service here, so getToken fails with an IOException.
package com.google.android.gms.iid;

import android.content.Context;
import android.os.Bundle;

import java.io.IOException;

public class InstanceID {
    private static final InstanceID INSTANCE = new InstanceID();

    public static InstanceID getInstance(Context context) {
        return INSTANCE;
    }

    public String getToken(String authorizedEntity, String scope, Bundle extras) throws IOException {
        throw new IOException("no GCM token service");
    }
}

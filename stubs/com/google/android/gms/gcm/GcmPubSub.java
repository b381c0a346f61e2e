// Stand-in for GCM topic subscription (com.google.android.gms.gcm): there is no GCM service here to
// send topic messages, so subscribe accepts the topic and keeps nothing.
package com.google.android.gms.gcm;

import android.content.Context;
import android.os.Bundle;

import java.io.IOException;

public class GcmPubSub {
    private static final GcmPubSub INSTANCE = new GcmPubSub();

    public static GcmPubSub getInstance(Context context) {
        return INSTANCE;
    }

    public void subscribe(String token, String topic, Bundle extras) throws IOException {
    }
}

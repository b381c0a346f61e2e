// Stand-in for Google Play services' instance id (com.google.android.gms.iid), used to get a GCM
// token. The app instance gets a random id, kept in its preferences; a token has GCM's form
// "<instance id>:<token>", its second part made from the instance, the sender and the scope.
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Base64;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;

public class InstanceID {
    private final String id;

    private InstanceID(String id) {
        this.id = id;
    }

    public static InstanceID getInstance(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("com.google.android.gms.iid", Context.MODE_PRIVATE);
        String id = prefs.getString("id", null);
        if (id == null) {
            byte[] random = new byte[8];
            new SecureRandom().nextBytes(random);
            id = encode(random);
            prefs.edit().putString("id", id).apply();
        }
        return new InstanceID(id);
    }

    /**
     * The token is computed locally and at once, and no server is asked, so the same instance,
     * sender and scope always give the same token.
     */
    public String getToken(String authorizedEntity, String scope, Bundle extras) throws IOException {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest((id + "|" + authorizedEntity + "|" + scope).getBytes(StandardCharsets.UTF_8));
            return id + ":" + encode(digest);
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    private static String encode(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }
}

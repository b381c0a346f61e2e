// Stand-in for the AppLovin ad SDK's initialiser under its obfuscated name com.applovin.c.m
// (a(Context) starts the SDK), an ad service that can't be had: a no-op.
package com.applovin.c;

import android.content.Context;

public class m {
    public static void a(Context context) {
    }
}

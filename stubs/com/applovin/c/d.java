// Stand-in for the AppLovin ad SDK's ad-load listener under its obfuscated name com.applovin.c.d, an
// ad service that can't be had (the stand-in loads no ad, so it is never told anything).
package com.applovin.c;

public interface d {
}

// Stand-in for the AppLovin ad SDK's display listener under its obfuscated name com.applovin.c.c
// (told when an ad is shown b(ad) and hidden a_(ad)), an ad service that can't be had.
package com.applovin.c;

public interface c {
    void b(a_2 ad);

    void a_(a_2 ad);
}

// Stand-in for the AppLovin ad SDK's ad under its obfuscated name com.applovin.c.a_2, an ad service
// that can't be had.
package com.applovin.c;

public class a_2 {
}

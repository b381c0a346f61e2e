// Stand-in for the AdColony video ad SDK's rewarded video ad under its obfuscated name
// com.jirbo.adcolony.as, an ad service that can't be had: a(listener) sets the listener, b() tells
// whether it is ready (never), j() shows it (nothing to show).
package com.jirbo.adcolony;

public class as {
    public as(String zoneId) {
    }

    public as a(aa listener) {
        return this;
    }

    public boolean b() {
        return false;
    }

    public void j() {
    }
}

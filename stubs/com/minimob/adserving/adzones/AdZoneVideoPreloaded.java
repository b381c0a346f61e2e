// Stand-in for a Minimob preloaded video ad zone (com.minimob.adserving), an ad service that can't
// be had: it never finishes loading and showing it does nothing.
package com.minimob.adserving.adzones;

public class AdZoneVideoPreloaded {
    public enum State {LOADING, LOADED}

    public State getState() {
        return State.LOADING;
    }

    public void show() {
    }
}

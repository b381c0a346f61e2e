// Stand-in for the Vungle video ad SDK's orientation setting (com.vungle.publisher), an ad service
// that can't be had.
package com.vungle.publisher;

public enum Orientation {
    /**
     * Only matchVideo here; the Vungle SDK's enum also has autoRotate.
     */
    matchVideo
}

// Stand-in for the Sinch VoIP calling SDK's entry point (com.sinch.android.rtc), a paid service
// that can't be had: builds a local SinchClient.
package com.sinch.android.rtc;

public class Sinch {
    public static SinchClientBuilder getSinchClientBuilder() {
        return new SinchClientBuilder();
    }
}

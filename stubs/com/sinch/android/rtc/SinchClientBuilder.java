// Stand-in for the Sinch VoIP calling SDK's client builder (com.sinch.android.rtc): takes the
// client's settings and builds a local SinchClient; the keys and host are not checked.
package com.sinch.android.rtc;

import android.content.Context;

public class SinchClientBuilder {
    public SinchClientBuilder context(Context context) {
        return this;
    }

    public SinchClientBuilder userId(String userId) {
        return this;
    }

    public SinchClientBuilder applicationKey(String applicationKey) {
        return this;
    }

    public SinchClientBuilder applicationSecret(String applicationSecret) {
        return this;
    }

    public SinchClientBuilder environmentHost(String environmentHost) {
        return this;
    }

    public SinchClient build() {
        return new SinchClient();
    }
}

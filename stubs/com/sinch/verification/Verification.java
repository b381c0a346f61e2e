// Stand-in for the Sinch verification SDK's flash-call verification (com.sinch.verification), a
// paid service that can't be had. A flash call needs a phone line, which this host lacks:
// initiate() reports onInitiated, then onVerificationFailed, both posted on the main looper.
package com.sinch.verification;

import android.os.Handler;
import android.os.Looper;

/**
 * onVerified and onInitiationFailed are never called here, unlike the Sinch SDK, which reports
 * onVerified once the flash call arrives.
 */
public class Verification {
    private final VerificationListener listener;

    Verification(VerificationListener listener) {
        this.listener = listener;
    }

    public void initiate() {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onInitiated();
            }
        });
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onVerificationFailed(new CodeInterceptionException("no phone line to receive the flash call"));
            }
        });
    }
}

// Stand-in for the Sinch verification SDK's listener (com.sinch.verification).
package com.sinch.verification;

public interface VerificationListener {
    void onInitiated();

    void onInitiationFailed(Exception e);

    void onVerified();

    void onVerificationFailed(Exception e);
}

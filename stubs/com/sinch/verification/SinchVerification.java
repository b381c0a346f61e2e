// Stand-in for the Sinch verification SDK's entry point (com.sinch.verification), a paid service
// that can't be had: builds the Config and creates flash-call verifications.
package com.sinch.verification;

import android.content.Context;

public class SinchVerification {

    public static ConfigBuilder config() {
        return new ConfigBuilder();
    }

    /**
     * The config, phone number and custom value are ignored, and only the listener reaches the
     * Verification.
     */
    public static Verification createFlashCallVerification(Config config, String phoneNumber, String custom,
                                                           VerificationListener listener) {
        return new Verification(listener);
    }

    public static class ConfigBuilder {
        public ConfigBuilder applicationKey(String applicationKey) {
            return this;
        }

        public ConfigBuilder context(Context context) {
            return this;
        }

        public Config build() {
            return new Config();
        }
    }
}

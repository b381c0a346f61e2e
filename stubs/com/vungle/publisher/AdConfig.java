// Stand-in for the Vungle video ad SDK's ad settings (com.vungle.publisher), an ad service that
// can't be had: the settings are taken and ignored.
package com.vungle.publisher;

public class AdConfig {
    public void setSoundEnabled(boolean soundEnabled) {
    }

    public void setOrientation(Orientation orientation) {
    }

    public void setIncentivized(boolean incentivized) {
    }

    public void setIncentivizedUserId(String userId) {
    }
}

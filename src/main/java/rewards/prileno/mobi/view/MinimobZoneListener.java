/*
 * Callback handed to the Minimob zone creation. It writes the outcome into the owning
 * VideoRewardsView's package fields, storing the created zone or raising the fallback flag.
 */
package rewards.prileno.mobi.view;

import com.minimob.adserving.adzones.AdZoneVideoPreloaded;
import com.minimob.adserving.controllers.AdZoneCreatedListener;

/**
 * Keeps the preloaded Minimob video once its zone is made. A zone made after a failure may be
 * shown in any state but loading.
 */
class MinimobZoneListener implements AdZoneCreatedListener {

    final VideoRewardsView view;

    MinimobZoneListener(VideoRewardsView view) {
        this.view = view;
    }

    @Override
    public void onAdZoneCreated(AdZoneVideoPreloaded adZone) {
        view.preloadedAd = adZone;
    }

    @Override
    public void onAdZoneCreateFailed(String error) {
        // A failure leaves preloadedAd as it was.
        view.minimobFallback = true;
    }
}

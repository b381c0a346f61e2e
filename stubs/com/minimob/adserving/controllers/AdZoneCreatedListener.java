// Stand-in for the Minimob ad SDK's zone-created callback (com.minimob.adserving), an ad service
// that can't be had: told when a preloaded video zone is made or fails (the stand-in makes none).
package com.minimob.adserving.controllers;

import com.minimob.adserving.adzones.AdZoneVideoPreloaded;

public interface AdZoneCreatedListener {
    void onAdZoneCreated(AdZoneVideoPreloaded adZone);

    void onAdZoneCreateFailed(String error);
}

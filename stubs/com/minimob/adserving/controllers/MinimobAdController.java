// Stand-in for the Minimob ad SDK's controller (com.minimob.adserving), an ad service that can't be
// had: no ad zone is ever created, so the listener is not called and no ad becomes ready.
package com.minimob.adserving.controllers;

import android.app.Activity;

public class MinimobAdController {
    private static final MinimobAdController INSTANCE = new MinimobAdController();

    public static MinimobAdController getInstance() {
        return INSTANCE;
    }

    public void setAdZoneCreatedListener(AdZoneCreatedListener listener) {
    }

    public void getVideoPreloaded(Activity activity, String script) {
    }
}

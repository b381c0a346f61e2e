// Stand-in for the Minimob ad SDK's ad-tag builder (com.minimob.adserving), an ad service that
// can't be had: there is no ad tag, so the script is empty.
package com.minimob.adserving.helpers;

import android.content.Context;

public class AdTagHelper {
    private static final AdTagHelper INSTANCE = new AdTagHelper();

    public static AdTagHelper getInstance(Context context) {
        return INSTANCE;
    }

    public String getMinimobScript(boolean video, boolean preload, String userId) {
        return "";
    }
}

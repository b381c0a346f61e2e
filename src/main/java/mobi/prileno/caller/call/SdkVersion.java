package mobi.prileno.caller.call;

import android.os.Build;

/**
 * Gives version information about the current OS
 */
public class SdkVersion {
    /**
     * True on API level 11 and later.
     */
    public static boolean isHoneycombOrNewer() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

}

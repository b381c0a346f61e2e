/*
 * True only for ConnectionResult.SUCCESS. Every other status, such as missing or outdated
 * services, counts as unavailable.
 */
package rewards.zamba.mobi.gcm;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

public class PlayServicesCheck {

    public static boolean isAvailable(Context context) {
        return GooglePlayServicesUtil.isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
    }
}

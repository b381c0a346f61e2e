/*
 * Checks runtime permissions and reports any denied ones by throwing the unchecked
 * MissingPermissionException, which carries the localized toast_missing_required_permissions
 * message and the denied permission names. When every permission is granted, or the array is
 * empty, the method returns normally.
 */
package mobi.prileno.caller.util.permission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

import java.util.ArrayList;

import mobi.prileno.caller.R;
import mobi.prileno.caller.util.exception.MissingPermissionException;

public class PermissionChecker {

    static String[] pendingPermissions = null;

    /**
     * Check permissions
     *
     * @param context     Context
     * @param permissions Array of String with required permissions
     */
    public static void checkPermissions(Context context, String[] permissions) {
        ArrayList<String> missingPermissions = new ArrayList<String>();
        if (permissions.length > 0)
            for (String permission : permissions) {
                // Denied permissions keep their input order; for example, [CAMERA, CONTACTS] with
                // only CONTACTS granted throws with [CAMERA].
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED)
                    missingPermissions.add(permission);
            }

        if (missingPermissions.size() > 0) {
            throw new MissingPermissionException(
                    context.getResources().getString(R.string.toast_missing_required_permissions),
                    missingPermissions.toArray(new String[missingPermissions.size()]));
        }
    }
}

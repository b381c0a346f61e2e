/*
 * Callback the hosting activity implements to receive the permissions the user agreed to continue
 * with.
 */
package mobi.prileno.caller.UI.dialog;

public interface AllowPermissionListener {
	public void onPermissionsAllowed(String[] permissions);
}

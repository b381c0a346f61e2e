/*
 * Shows a dialog explaining why the app needs each listed permission, and reports the list back
 * when the user taps continue. onCreate reads the permission names from the arguments.
 * onCreateView builds one paragraph per recognised name. onClick hands the same array to the
 * activity, which onAttach casts to AllowPermissionListener.
 */
package mobi.prileno.caller.UI.dialog;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import mobi.prileno.caller.R;
import mobi.prileno.caller.call.CallerUtils;

public class AllowPermissionDialog extends DialogFragment
		implements View.OnClickListener {

	private AllowPermissionListener listener;
	private String[] permissions;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View dialogView = getActivity().getLayoutInflater().inflate(
				R.layout.dialog_allow_permission, container, false);

		String appName = getResources().getString(R.string.app_name);

		final StringBuilder message = new StringBuilder();

		// With a null or empty array the message view keeps its layout text, but the continue
		// button is still wired.
		if ((permissions != null) && (permissions.length > 0)) {

			for (String permission : permissions) {
				switch (permission) {

				case Manifest.permission.READ_PHONE_STATE:
					// Paragraphs are joined by a blank line, and this check keeps the message from
					// starting with one.
					if (message.length() > 0) {
						message.append("\n\n");
					}
					message.append(String.format(
							getResources().getString(
									R.string.dialog_allow_permission_read_phone_state_new),
							appName));
					// When CallerUtils.isNumberFlagged returns true for this permission, a further
					// paragraph from the settings-prompt string follows.
					if (CallerUtils
							.isNumberFlagged(getActivity(),
									Manifest.permission.READ_PHONE_STATE)) {
						message.append("\n\n");
						message.append(String.format(getResources()
								.getString(
										R.string.dialog_show_permission_prompt_to_settings)));
					}

					break;
				// This name is matched as a plain string rather than a Manifest constant; names
				// other than these two add no text.
				case "MANAGE_OVERLAY_PERMISSION":
					if (message.length() > 0) {
						message.append("\n\n");
					}

					message.append(String.format(
							getResources().getString(
									R.string.dialog_allow_permission_manage_overlay),
							appName));

					break;

				default:
					break;
				}
			}

			TextView messageText = (TextView) dialogView
					.findViewById(R.id.dialog_allow_permission_message_txt);
			messageText.setText(message.toString());
		}

		Button permissionButton = (Button) dialogView
				.findViewById(R.id.dialog_allow_permission_continue_btn);
		permissionButton.setOnClickListener(this);

		return dialogView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Arguments must be set before the dialog is created, or getArguments returns null and
		// this line throws.
		permissions = getArguments().getStringArray(
				"AllowPermissionDialog.MISSING_PERMISSION_EXTRA");
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// If the activity does not implement the listener, the exception is only printed and
			// listener stays null, so onClick then leaves the dialog open.
			listener = (AllowPermissionListener) activity;
		} catch (ClassCastException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		if (listener != null) {
			listener.onPermissionsAllowed(permissions);
			dismiss();
		}
	}
}

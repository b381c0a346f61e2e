/*
 * Asks whether to call a contact through the app or through the native dialer. onAttach fetches
 * UserPrefs and the activity callback, and onCreate reads the contact and the remember flag.
 * onCreateDialog fills the rows with the number and a placeholder rate. The rows accept taps only
 * after a CallRateStatus event arrives on the default EventBus, which the fragment joins in
 * onResume and leaves in onDestroy. A tap stores the chosen origin in UserPrefs, passes the
 * contact to the activity and dismisses.
 */
package mobi.prileno.caller.UI.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import mobi.prileno.caller.R;
import mobi.prileno.caller.call.UserPrefs;
import mobi.prileno.caller.callback.ContactSelectionListener;
import mobi.prileno.caller.data.Contact;
import mobi.prileno.caller.data.PhoneNumber;
import mobi.prileno.caller.data.enums.CallOrigin;
import mobi.prileno.caller.model.CallRateStatus;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CallHandlerSelectionDialog extends DialogFragment implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	private LinearLayout callerLayout;
	private LinearLayout nativeLayout;

	private UserPrefs preferences;
	private ContactSelectionListener callback;

	private TextView callerSubtitleText;
	private TextView callerTitleText;
	private TextView headerText;
	/**
	 * Defaults to the app and is overwritten on each tap before being saved.
	 */
	private CallOrigin selectedType = CallOrigin.CALLER_APP;
	private Contact contact;
	/**
	 * Starts from the saved default-dialer preference and then follows the checkbox; it is written
	 * back only when the app row is chosen.
	 */
	private boolean rememberChoice;

	/**
	 * When true and the contact has a preferred number, that number is shown instead of
	 * contact.getNumber().
	 */
	private boolean useFavouriteNumber = false;

	private EventBus eventBus = EventBus.getDefault();

	/**
	 * Runs when a CallRateStatus is posted; until the first success with a rate, or a failure,
	 * neither row has a click listener.
	 */
	@Subscribe
	public void onEvent(CallRateStatus event) {
		if (event != null) {
			switch (event.getStatus()) {
			case "CallRateFetchSuceeded":

				// A rate of -1 means no rate. GetRateSuccessListener posts it only with
				// "CallRateFetchFailed", whose case below readies the rows all the same.
				if (event.getRate() != -1) {
					int rate = event.getRate();

					// The rate is formatted into the subtitle string, replacing the
					// calculating-rate placeholder set in onCreateDialog.
					String rateTxt = String
							.format(getActivity()
									.getString(
											R.string.call_handler_selection_dialog_fragment_rate_subtitle),
									rate);

					callerSubtitleText.setText(rateTxt);

					// The listener is finally ready to take input
					callerLayout.setOnClickListener(this);
					nativeLayout.setOnClickListener(this);
				}
				break;
			case "CallRateFetchFailed":
				// Without a rate both rows still take input, so the choice is no dead end; the
				// native dialer needs no rate.
				callerLayout.setOnClickListener(this);
				nativeLayout.setOnClickListener(this);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		contact = getArguments().getParcelable(
				"CallHandlerSelectionDialogFragment.CONTACT_EXTRA");
		// preferences was set in onAttach, which runs before onCreate; without it this line would
		// throw.
		rememberChoice = preferences.isCallerDefaultDialer();

		// The flag is optional; when it is absent, useFavouriteNumber stays false.
		if (getArguments().containsKey(
				"CallHandlerSelectionDialogFragment.USE_FAVOURITE_NUMBER")) {
			useFavouriteNumber = getArguments()
					.getBoolean(
							"CallHandlerSelectionDialogFragment.USE_FAVOURITE_NUMBER");
		}
	}

	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		View view = getActivity().getLayoutInflater().inflate(
				R.layout.dialog_call_handler_selection, null);

		callerSubtitleText = (TextView) view
				.findViewById(R.id.dialog_call_handler_caller_subtitle);

		callerSubtitleText
				.setText(getResources()
						.getString(
								R.string.call_handler_selection_dialog_fragment_calculating_rate));
		headerText = (TextView) view
				.findViewById(R.id.dialog_call_handler_header);

		callerTitleText = (TextView) view
				.findViewById(R.id.dialog_call_handler_caller_title);

		String appName = getResources().getString(R.string.app_name);

		callerTitleText
				.setText(String
						.format(getResources()
								.getString(
										R.string.call_handler_selection_dialog_fragment_caller),
								appName));

		String nativeTitle = getString(R.string.call_handler_selection_dialog_fragment_native_option_title);

		TextView nativeTitleText = (TextView) view
				.findViewById(R.id.dialog_call_handler_native_title_txt);

		nativeTitleText.setText(nativeTitle);

		TextView nativeSubtitleText = (TextView) view
				.findViewById(R.id.dialog_call_handler_native_subtitle);

		// contact must be non-null here; it comes from the CONTACT_EXTRA argument.
		PhoneNumber phoneNumber = contact.getPreferredNumber();

		String callerChoiceText;

		// Example: with a preferred number and the flag true, both the subtitle and the header
		// show the preferred number; otherwise both show contact.getNumber().
		if ((phoneNumber != null) && useFavouriteNumber) {
			nativeSubtitleText.setText(phoneNumber.getNumber());
			callerChoiceText = phoneNumber.getNumber();
		} else {
			nativeSubtitleText.setText(contact.getNumber());
			callerChoiceText = contact.getNumber();
		}

		headerText.setText(String.format(
				getResources().getString(
						R.string.call_handler_selection_dialog_fragment_title),
				callerChoiceText));

		// The two rows get no click listener here; onEvent attaches them later.
		callerLayout = (LinearLayout) view
				.findViewById(R.id.dialog_call_handler_caller_choice_layout);

		nativeLayout = (LinearLayout) view
				.findViewById(R.id.dialog_call_handler_native_choice_layout);

		CheckBox checkBox = (CheckBox) view
				.findViewById(R.id.dialog_call_handler_selection_checkbox);

		checkBox.setText(String
				.format(getResources()
						.getString(
								R.string.call_handler_selection_dialog_fragment_checkbox_label),
						getResources().getString(R.string.app_name)));
		// Checkbox changes only update rememberChoice, and nothing is saved until a row is tapped.
		checkBox.setOnCheckedChangeListener(this);

		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(
				getActivity());
		alertBuilder.setView(view);
		return alertBuilder.create();
	}

	@Override
	public void onResume() {
		super.onResume();

		// onResume can run many times, and this check avoids registering twice, which EventBus
		// rejects with an exception.
		if (!eventBus.isRegistered(this)) {
			eventBus.register(this);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// This pairs with the registration in onResume, so events posted while the dialog is
		// paused still reach the fragment.
		eventBus.unregister(this);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		preferences = UserPrefs.getInstance(getActivity());
		callback = (ContactSelectionListener) getActivity();
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.dialog_call_handler_caller_choice_layout:
			selectedType = CallOrigin.CALLER_APP;
			preferences.setSelectedDefaultCaller(selectedType);
			// Only the app choice saves the remember flag; the native branch leaves the stored
			// value unchanged.
			preferences.setCallerDefaultDialer(rememberChoice);
			// The callback gets the whole contact, not the number shown in the header.
			callback.onContactSelected(contact);
			dismiss();

			break;
		case R.id.dialog_call_handler_native_choice_layout:
			selectedType = CallOrigin.NATIVE;
			preferences.setSelectedDefaultCaller(selectedType);
			callback.onContactSelected(contact);
			dismiss();
			break;
		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
		rememberChoice = isChecked;
	}
}

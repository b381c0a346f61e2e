/*
 * Tells the user they lack credits and offers three ways on: earn credits, buy credits, or call
 * through the native dialer. onCreate reads the contact from the arguments, and onAttach casts the
 * activity to NotEnoughCreditsListener. onCreateDialog wires one small listener class per button,
 * and each reads the package-private listener and contact fields at tap time.
 */
package mobi.prileno.caller.UI.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import mobi.prileno.caller.R;
import mobi.prileno.caller.data.Contact;

public class NotEnoughCreditsDialog extends DialogFragment {

	/**
	 * Package-private so the button listener classes can reach it; it is set in onAttach.
	 */
	NotEnoughCreditsListener listener;

	private TextView messageText;
	private ImageView imageView;
	/**
	 * Package-private for NativeOptionClickListener; it is null if the argument is missing.
	 */
	Contact contact;

	private Button earnCreditsButton;
	private Button buyCreditsButton;
	private Button nativeButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Callers must store the contact under this exact key.
		contact = getArguments().getParcelable(
				"NotEnoughCredtisContactExtra");

	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		View view = getActivity().getLayoutInflater().inflate(
				R.layout.dialog_not_enough_credits, null);

		messageText = (TextView) view.findViewById(R.id.dialog_main_text);
		messageText.setText(getResources().getString(
				R.string.dialog_not_enough_credits_description));

		imageView = (ImageView) view.findViewById(R.id.dialog_image_view);
		imageView.setColorFilter(ContextCompat.getColor(getActivity(),
				R.color.colorPrimary));

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				getActivity()).setView(view)
				.setPositiveButton(
						getResources()
								.getString(R.string.dialog_earn_credits_btn),
						new EarnCreditsClickListener(this))
				.setNeutralButton(
						getResources().getString(
								R.string.dialog_native_button_title),
						new NativeOptionClickListener(this))
				.setNegativeButton(
						getResources()
								.getString(R.string.dialog_buy_credits_btn),
						new BuyCreditsClickListener(this));

		AlertDialog alertDialog = alertDialogBuilder.create();

		// The dialog is shown here because AlertDialog.getButton returns null until the dialog has
		// been shown, and the colour calls below need the buttons.
		alertDialog.show();
		earnCreditsButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
		earnCreditsButton.setTextColor(ContextCompat.getColor(getActivity(),
				R.color.colorPrimaryDark));

		buyCreditsButton = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
		buyCreditsButton.setTextColor(ContextCompat.getColor(getActivity(),
				R.color.colorPrimaryDark));

		nativeButton = alertDialog.getButton(AlertDialog.BUTTON_NEUTRAL);
		nativeButton.setTextColor(ContextCompat.getColor(getActivity(),
				R.color.colorPrimaryDark));

		return alertDialog;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException if the activity does not implement the listener.
		listener = (NotEnoughCreditsListener) getActivity();
	}

}

/*
 * Variant of the phone confirmation dialog that shows the prompt first and the number from the
 * "phone" argument below it, under a plain title, and cannot be closed by touching outside. Yes
 * and Edit report to the target fragment, which onAttach casts to RewardsCallback, through
 * SmsConfirmListener and SmsEditListener. Arguments and target must be set before showing.
 */
package mobi.prileno.caller.registration.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.Button;

import mobi.prileno.caller.R;

import rewards.zamba.mobi.callbacks.RewardsCallback;

public class SmsConfirmDialog extends DialogFragment {

    private String phone;
    private Button positiveButton;
    private Button negativeButton;
    /**
     * Read directly by the button listeners; null when no target fragment is set.
     */
    RewardsCallback listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        phone = getArguments().getString("phone");
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        String message = getResources().getString(R.string.dialog_registration_flash_title) + "\n\n" + phone;

        SpannableString dialogMessage = new SpannableString(message);
        dialogMessage.setSpan(new ForegroundColorSpan(Color.parseColor("#6d6d6d")), 0, dialogMessage.length(), 0);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getActivity().getString(R.string.registration_sms_message_top)).setMessage(dialogMessage);

        builder.setPositiveButton(getResources().getString(R.string.dialog_yes_button_title),new SmsConfirmListener(this));
        builder.setNegativeButton(getResources().getString(R.string.dialog_edit_button_title),new SmsEditListener(this));

        final AlertDialog dialog = builder.create();
        // Shown before getButton, which returns null until the dialog has been created.
        dialog.show();

        // Touching outside no longer cancels it, though the Back key still can.
        dialog.setCanceledOnTouchOutside(false);

        positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        positiveButton.setTextColor(getResources().getColor(R.color.main_color));
        negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        negativeButton.setTextColor(getResources().getColor(R.color.main_color));

        return dialog;

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the target does not implement RewardsCallback.
        listener = (RewardsCallback) getTargetFragment();
    }
}

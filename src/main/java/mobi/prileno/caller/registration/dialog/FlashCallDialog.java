/*
 * Confirmation dialog that shows the number passed under the "phone" argument above a prompt, in
 * grey text under a coloured title, and reports the choice to its target fragment. The caller must
 * set the arguments and a target fragment implementing RewardsCallback before showing it. onAttach
 * resolves that target into listener, and the Yes and Edit buttons call it through
 * FlashCallConfirmListener and FlashCallEditListener.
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
import android.view.View;
import android.widget.Button;

import mobi.prileno.caller.R;

import rewards.zamba.mobi.callbacks.RewardsCallback;

public class FlashCallDialog extends DialogFragment {

    private String phone;
    private Button positiveButton;
    private Button negativeButton;

    /**
     * Read directly by the two button listeners; null when no target fragment was set.
     */
    RewardsCallback listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Throws if the dialog was created without arguments.
        phone = getArguments().getString("phone");
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // For example, phone "+16502530000" gives that number, a blank line, then the prompt text.
        String message = phone + "\n\n" + getResources().getString(R.string.registration_flashcall_dialog);

        SpannableString dialogMessage = new SpannableString(message);
        dialogMessage.setSpan(new ForegroundColorSpan(Color.parseColor("#6d6d6d")), 0, dialogMessage.length(), 0);

        SpannableString dialogTitle = new SpannableString(getActivity().getString(R.string.dialog_confirm_phone_message));
        dialogTitle.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.main_color)), 0, dialogTitle.length(), 0);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(dialogTitle).setMessage(dialogMessage);

        builder.setPositiveButton(getResources().getString(R.string.dialog_yes_button_title),new FlashCallConfirmListener(this));
        builder.setNegativeButton(getResources().getString(R.string.dialog_edit_button_title),new FlashCallEditListener(this));

        final AlertDialog dialog = builder.create();
        // The dialog is shown here so its buttons exist, because getButton returns null before
        // that and the recolouring below would then throw.
        dialog.show();

        positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        positiveButton.setTextColor(getResources().getColor(R.color.main_color));
        negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        negativeButton.setTextColor(getResources().getColor(R.color.main_color));

        // Tint the title divider when the platform dialog theme provides one
        int dividerId = dialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
        View divider = dialog.findViewById(dividerId);
        if (divider != null) {
            divider.setBackgroundColor(getResources().getColor(R.color.main_color));

        }

        return dialog;

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A target that does not implement RewardsCallback throws ClassCastException here.
        listener = (RewardsCallback) getTargetFragment();
    }
}

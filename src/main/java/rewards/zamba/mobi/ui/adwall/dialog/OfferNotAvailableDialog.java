/*
 * A DialogFragment with one message and one button that has no click listener, so pressing the
 * button only closes the dialog.
 */
package rewards.zamba.mobi.ui.adwall.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;

import rewards.zamba.mobi.StringRes;

/**
 * Tells that the tapped offer can't be had now; its button takes the theme colour unless it is -1.
 */
public class OfferNotAvailableDialog extends DialogFragment {

    public static OfferNotAvailableDialog newInstance(int themeColor) {
        OfferNotAvailableDialog dialog = new OfferNotAvailableDialog();
        Bundle args = new Bundle();
        // Kept in the arguments so that a recreated fragment still has its colour.
        args.putInt("themeColor", themeColor);
        dialog.setArguments(args);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setMessage(StringRes.adwall_offer_unavailable)
                .setPositiveButton(StringRes.adwall_offer_unavailable_dismiss, null)
                .create();
        // Shown before the tint, because getButton returns null until the dialog has been shown.
        dialog.show();
        int themeColor = getArguments().getInt("themeColor");
        if (themeColor != -1) {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(themeColor);
        }
        return dialog;
    }
}

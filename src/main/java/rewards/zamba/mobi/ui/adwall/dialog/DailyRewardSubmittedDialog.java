/*
 * Builds the confirmation as an AlertDialog around an inflated layout, then tints the title,
 * divider, image and OK button with the theme colour. The target fragment, cast to RewardsCallback
 * in onCreate, receives the outcome: the OK button reports positive and a cancel reports negative.
 * The caller must set a target fragment before showing the dialog, or neither choice is reported.
 */
package rewards.zamba.mobi.ui.adwall.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import rewards.prileno.mobi.IdResources;
import rewards.zamba.mobi.LayoutRes;
import rewards.zamba.mobi.StringRes;
import rewards.zamba.mobi.callbacks.RewardsCallback;

/**
 * Confirms a claimed daily reward. OK reports the positive choice to the target fragment, backing
 * out the negative one.
 */
public class DailyRewardSubmittedDialog extends DialogFragment {

    /**
     * Stays null when the target is missing or not a RewardsCallback; both outcome paths check for
     * this.
     */
    private RewardsCallback callback;

    public static DailyRewardSubmittedDialog newInstance(int themeColor) {
        DailyRewardSubmittedDialog dialog = new DailyRewardSubmittedDialog();
        Bundle args = new Bundle();
        // The colour goes in the arguments bundle, so a fragment the system recreates still finds
        // it in onCreateDialog.
        args.putInt("themeColor", themeColor);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // A null target casts to null without an exception. A target of the wrong type throws
            // here, the exception is printed and the callback stays null.
            callback = (RewardsCallback) getTargetFragment();
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflated with a null parent, because the AlertDialog places the view in its own layout.
        View view = getActivity().getLayoutInflater().inflate(LayoutRes.dialog_daily_rewards_submit, null);
        ((TextView) view.findViewById(IdResources.dialog_daily_rewards_submit_message)).setText(StringRes.dialog_daily_reward_message);
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setView(view)
                .setPositiveButton(StringRes.dialog_ok_button_title, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // A button click doesn't go through onCancel, so OK reports only the
                        // positive choice.
                        dismiss();
                        if (callback != null) {
                            callback.onDialogPositiveClick(DailyRewardSubmittedDialog.class);
                        }
                    }
                })
                .create();
        // Shown here because getButton returns null until the AlertDialog is shown, and the tint
        // below needs the button.
        dialog.show();
        int themeColor = getArguments().getInt("themeColor");
        // -1 means no theme colour, so the layout keeps its own colours.
        if (themeColor != -1) {
            ((TextView) view.findViewById(IdResources.dialog_daily_rewards_submit_title)).setTextColor(themeColor);
            view.findViewById(IdResources.dialog_daily_rewards_submit_divider).setBackgroundColor(themeColor);
            ((ImageView) view.findViewById(IdResources.dialog_daily_rewards_submit_image)).setColorFilter(themeColor);
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(themeColor);
        }
        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (callback != null) {
            callback.onDialogNegativeClick(DailyRewardSubmittedDialog.class);
        }
    }
}

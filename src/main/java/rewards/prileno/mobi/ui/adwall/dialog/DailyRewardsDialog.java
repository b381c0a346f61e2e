/*
 * Dialog that asks the user to turn on daily reward notifications and reports the answer to a
 * RewardsCallback. newInstance stores the theme color in the arguments. onCreate reads that color
 * back and takes the target fragment as the callback. onCreateDialog builds an AlertDialog from a
 * custom layout and wires its buttons to DailyRewardsEnableListener and
 * DailyRewardsCancelListener, which call this fragment's callback. The target fragment must
 * therefore be set, and implement RewardsCallback, before the dialog is shown.
 */
package rewards.prileno.mobi.ui.adwall.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import rewards.prileno.mobi.IdResources;
import rewards.prileno.mobi.LayoutRes;
import rewards.zamba.mobi.StringRes;
import rewards.zamba.mobi.callbacks.RewardsCallback;

public class DailyRewardsDialog extends DialogFragment {
    private TextView titleText;
    private View divider;
    private Button positiveButton;
    private Button negativeButton;
    private ImageView image;
    /**
     * -1 means no tint. Because opaque white also has the int value -1, it cannot be used as a
     * tint color.
     */
    private int themeColor = -1;
    /**
     * This field is package-private so the two button listeners can call it. It stays null when no
     * target fragment was set.
     */
    RewardsCallback callback;


    public static DailyRewardsDialog newInstance(int themeColor) {
        DailyRewardsDialog dialog = new DailyRewardsDialog();
        Bundle args = new Bundle();
        args.putInt("themeColor", themeColor);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This requires the fragment to be created through newInstance, which sets the arguments
        // read here.
        themeColor = getArguments().getInt("themeColor");
        try {
            callback = (RewardsCallback) getTargetFragment();
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();

        View view = inflater.inflate(LayoutRes.dialog_daily_rewards_notification_enable, null);
        titleText = (TextView) view.findViewById(IdResources.dialog_daily_rewards_notifications_enable_title_txt);
        divider = view.findViewById(IdResources.dialog_daily_rewards_notifications_enable_divider);
        image = (ImageView) view.findViewById(IdResources.dialog_daily_rewards_notifications_enable_image);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(view);
        builder.setPositiveButton(getResources().getString(StringRes.dialog_daily_rewards_notification_enable_positive_btn), new DailyRewardsEnableListener(this))
                .setNegativeButton(getResources().getString(StringRes.dialog_cancel_button_title), new DailyRewardsCancelListener(this));
        AlertDialog dialog = builder.create();
        // The dialog is shown before the buttons are read, because AlertDialog.getButton returns
        // null until the dialog has been created.
        dialog.show();

        if (themeColor != -1) {
            titleText.setTextColor(themeColor);
            divider.setBackgroundColor(themeColor);
            image.setColorFilter(themeColor);
            // The buttons are fetched only when tinting applies, so positiveButton and
            // negativeButton stay null when themeColor is -1.
            positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            positiveButton.setTextColor(themeColor);
            negativeButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
            negativeButton.setTextColor(themeColor);
        }
        return dialog;
    }

}

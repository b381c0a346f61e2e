/*
 * Dialog that asks the user to grant usage access to this app. The body text fills the app name
 * into a format string, then parses the result as HTML. OK opens the system usage access settings
 * through GrantUsageAccessListener, and cancel goes to GrantUsageCancelListener. The theme color
 * stored in AdWallConfig tints the title, text, icon, divider and buttons unless it is -1.
 */
package rewards.prileno.mobi.ui.adwall.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import rewards.prileno.mobi.IdResources;
import rewards.prileno.mobi.LayoutRes;
import rewards.zamba.mobi.StringRes;
import rewards.zamba.mobi.settings.AdWallConfig;

public class GrantUsageAccessDialog extends DialogFragment {
    private TextView titleText;
    private TextView bodyText;
    private Button positiveButton;
    private Button negativeButton;
    private ImageView icon;
    private View divider;
    /**
     * This field is package-private so GrantUsageAccessListener can record a failed settings
     * launch on it. It is assigned only in onCreateDialog.
     */
    AdWallConfig preferences;


    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        preferences = AdWallConfig.getInstance(getContext());
        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();

        View view = inflater.inflate(LayoutRes.dialog_grant_usage_access, null);
        bodyText = (TextView) view.findViewById(IdResources.dialog_grant_access_text);
        titleText = (TextView) view.findViewById(IdResources.dialog_grant_access_title);
        icon = (ImageView) view.findViewById(IdResources.dialog_grant_access_img);
        divider = view.findViewById(IdResources.dialog_grant_access_divider);
        // The app name replaces the placeholder in the resource string, and Html.fromHtml turns
        // any markup in the result into styled spans before the text is set.
        Spanned boldText = Html.fromHtml(String.format(getActivity().getResources().getString(StringRes.dialog_grant_access_text), getActivity().getResources().getString(StringRes.app_name)));

        bodyText.setText(boldText);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(view);
        builder.setPositiveButton(getResources().getString(StringRes.dialog_ok_button_title), new GrantUsageAccessListener(this))
                .setNegativeButton(getResources().getString(StringRes.dialog_cancel_button_title), new GrantUsageCancelListener(this));
        AlertDialog dialog = builder.create();
        // The dialog is shown first so getButton below returns the created buttons rather than
        // null.
        dialog.show();

        positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        negativeButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);

        // The color is read from AdWallConfig on every call. Tinting is skipped when it is -1.
        if(preferences.getThemeColor() != -1){
            positiveButton.setTextColor(preferences.getThemeColor());
            negativeButton.setTextColor(preferences.getThemeColor());
            icon.setColorFilter(preferences.getThemeColor());
            divider.setBackgroundColor(preferences.getThemeColor());
            titleText.setTextColor(preferences.getThemeColor());
            bodyText.setTextColor(preferences.getThemeColor());
        }
        return dialog;
    }
}

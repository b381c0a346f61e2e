/*
 * onCreate loads the contact's numbers from the arguments, and onCreateDialog turns each into a
 * row of formatted number plus type label. The three package-private listener classes share state
 * through the fields below. The choice listener writes selectedIndex, and the OK listener reads it
 * together with phoneNumbers. Both buttons call the activity's ContactSelectionListener, which
 * onAttach sets.
 */
package mobi.prileno.caller.UI.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.widget.Button;

import java.util.ArrayList;

import mobi.prileno.caller.R;
import mobi.prileno.caller.call.CallerUtils;
import mobi.prileno.caller.callback.ContactSelectionListener;
import mobi.prileno.caller.data.Contact;
import mobi.prileno.caller.data.PhoneNumber;

/**
 * Single-choice list of the contact's numbers. OK reports the chosen number; Cancel
 * reports only the dialog class.
 */
public class PhoneNumberSelectionDialog extends DialogFragment {

    ContactSelectionListener callback;
    /**
     * Starts empty, so a failed load in onCreate still leaves a list the dialog can iterate.
     */
    ArrayList<PhoneNumber> phoneNumbers = new ArrayList<>();
    /**
     * Matches the row preselected in onCreateDialog, so pressing OK without a tap picks the first
     * number.
     */
    int selectedIndex = 0;
    DialogInterface.OnClickListener choiceListener = new PhoneNumberChoiceListener(this);
    private Contact contact;
    private Button positiveButton;
    private Button negativeButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            contact = getArguments().getParcelable(
                    "contactExtra");
            phoneNumbers = contact.getPhoneNumbers();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ArrayList<String> items = new ArrayList<>();

        for (PhoneNumber p : phoneNumbers) {
            // Example row: the result of CallerUtils.toInternationalNumber, a line break, then the
            // type label in brackets.
            String item = CallerUtils.toInternationalNumber(getActivity(), p.getNumber()) + "\n(" +
                    CallerUtils
                            .getPhoneTypeLabel(getContext(), p.getType()) + ")";
            items.add(item);
        }

        CharSequence[] choiceItems = items.toArray(new CharSequence[items.size()]);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Row 0 is checked at the start, in step with the initial value of selectedIndex.
        builder.setSingleChoiceItems(choiceItems, 0, choiceListener);

        builder.setTitle(getResources().getString(R.string.phone_number_dialog_fragment_title2))
                .setPositiveButton(getResources().getString(android.R.string.ok),
                        new PhoneNumberOkListener(this));
        builder.setNegativeButton(getResources().getString(android.R.string.cancel),
                new PhoneNumberCancelListener(this));

        AlertDialog alertDialog = builder.create();
        // Shown before getButton, which returns null until then.
        alertDialog.show();
        // Touching outside does not close the dialog, though the back key still can.
        alertDialog.setCanceledOnTouchOutside(false);

        positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        positiveButton.setTextColor(ContextCompat.getColor(getActivity(),
                R.color.colorPrimary));

        negativeButton = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        negativeButton.setTextColor(ContextCompat.getColor(getActivity(),
                R.color.colorPrimary));

        return alertDialog;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        callback = (ContactSelectionListener) getActivity();
    }
}

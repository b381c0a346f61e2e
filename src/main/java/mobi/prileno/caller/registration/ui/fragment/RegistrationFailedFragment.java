/*
 * Screen shown after registration fails: it displays the saved number, formatted internationally,
 * as the hint of a text view and offers a retry and an edit-number action. onActivityCreated reads
 * the number and ISO country from UserPrefs, casts the activity to RegistrationNavigator and
 * attaches listeners that call it. The keyboard is hidden on entry.
 */
package mobi.prileno.caller.registration.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import mobi.prileno.caller.R;
import mobi.prileno.caller.call.UserPrefs;
import mobi.prileno.caller.registration.listener.RegistrationNavigator;

public class RegistrationFailedFragment extends AnimatedFragment {
    /**
     * Package-private and read by RetryClickListener and EditNumberClickListener; null until
     * onActivityCreated runs.
     */
    RegistrationNavigator navigator;

    private TextView phoneTextView;
    private Button retryButton;
    private ImageButton editNumberButton;
    private UserPrefs userPrefs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_registration_failed, container, false);

        phoneTextView = rootView.findViewById(R.id.registration_failed_phone_txt);
        retryButton = rootView.findViewById(R.id.registration_failed_retry_btn);
        editNumberButton = rootView.findViewById(R.id.registration_failed_edit_number_btn);

        return rootView;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        userPrefs = UserPrefs.getInstance(getActivity());

        String phone = userPrefs.getUserMsisdn();
        // Holds the ISO code that PhoneEntryFragment saved with persistCountryCode.
        String countryCode = userPrefs.getCountryCode();
        // formatInternational returns null when parsing fails, which leaves no hint shown.
        phoneTextView.setHint(formatInternational(phone, countryCode));

        navigator = (RegistrationNavigator) getActivity();

        retryButton.setOnClickListener(createRetryListener());

        // The number text and the edit button each get their own EditNumberClickListener with the
        // same action.
        phoneTextView.setOnClickListener(createEditListener());
        editNumberButton.setOnClickListener(createEditListener());

        hideKeyboard();

    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // The decor view's token identifies this activity's window to the input method manager.
        imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
    }
    private View.OnClickListener createRetryListener() {
        return new RetryClickListener(this);
    }

    private View.OnClickListener createEditListener() {
        return new EditNumberClickListener(this);
    }
}

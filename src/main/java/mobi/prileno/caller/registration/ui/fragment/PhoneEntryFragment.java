/*
 * Registration screen where the user picks a country and types a phone number. onActivityCreated
 * casts the activity to RegistrationNavigator and RegistrationListener, presets the country from
 * the SIM and fills the autocomplete list. The proceed button leads to onProceed, which normalises
 * the number with PhoneUtils and shows a FlashCallDialog targeting this fragment. A positive
 * answer persists calling code, ISO and number to UserPrefs and calls the navigator's onProceed.
 * countryIso, dialCode and phoneNumber carry the state between these steps, and between onResume
 * and onDetach the fragment also takes RegistrationEvents from the default EventBus.
 */
package mobi.prileno.caller.registration.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.sinch.verification.PhoneNumberUtils;
import com.yandex.metrica.YandexMetrica;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Locale;
import java.util.Map;

import mobi.prileno.caller.R;
import mobi.prileno.caller.call.UserPrefs;
import mobi.prileno.caller.registration.dialog.FlashCallDialog;
import mobi.prileno.caller.registration.event.RegistrationEvent;
import mobi.prileno.caller.registration.listener.RegistrationListener;
import mobi.prileno.caller.registration.listener.RegistrationNavigator;
import mobi.prileno.caller.registration.util.PhoneUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rewards.zamba.mobi.callbacks.RewardsCallback;

public class PhoneEntryFragment extends Fragment implements RewardsCallback {

    AutoCompleteTextView countryInput;
    /**
     * Read here only in toggleCountryDropdown, where a non-null value toggles the keyboard before
     * the dropdown opens.
     */
    String pendingCountry;

    private EditText numberInput;
    private TextView countryCodeText;

    private RegistrationNavigator registrationActivity;
    private RegistrationListener registrationListener;

    private String phoneNumber;

    private Button proceedButton;

    private Context context;
    private String registeredPhone;
    /**
     * Empty until a country is known, and null when the SIM gave no country but other operator
     * data was found.
     */
    private String countryIso = "";
    private String dialCode = "";
    private ArrayList<String> countryNames = new ArrayList<String>();
    /**
     * Flipped on every toggleCountryDropdown call; the dropdown is opened only when it was false.
     */
    private boolean dropdownShown = false;

    private FlashCallDialog flashCallDialog;
    private TextView titleText;
    private EventBus eventBus = EventBus.getDefault();

    private Comparator comparator = new CountryNameComparator(this);

    @Subscribe
    public void onEvent(RegistrationEvent event) {
        // Only these two actions are handled; other actions on the bus, such as "SmsReceived", are
        // ignored here.
        switch (event.getAction()) {
            case "UserAlreadyRegistered":
                registrationListener.onUserAlreadyRegistered();
                break;
            case "StartUserRegistration":
                registrationListener.onStartRegistration();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_flashcall_step1, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        titleText = view.findViewById(R.id.fragment_flasscall1_title);

        String appName = getResources().getString(R.string.app_name);
        String titleTextString = String.format(getResources().getString(R.string.registration_step1_message), appName);
        titleText.setText(titleTextString);

        countryCodeText = view.findViewById(R.id.country_code_text);
        numberInput = view.findViewById(R.id.registration_new_code_editText);

        numberInput.setOnEditorActionListener(createEditorActionListener());

        countryCodeText = view.findViewById(R.id.country_code_text);
        countryInput = view.findViewById(R.id.country_spinner);

        proceedButton = view.findViewById(R.id.registration_new_proceed_btn);

        proceedButton.setOnClickListener(new ProceedClickListener(this));

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        context = getActivity();

        registrationActivity =  (RegistrationNavigator) getActivity();
        registrationListener =  (RegistrationListener) getActivity();

        // Names come back in Locale.getISOCountries order, which showDefaultCountryName relies on
        // to pick a name by index.
        countryNames = PhoneUtils.getCountryNames();

        // Must precede showDefaultCountryName, which reads countryIso, and both must run before
        // createCountryAdapter sorts countryNames in place.
        loadDefaultCountry();
        showDefaultCountryName();

        numberInput.setText("");
        // Shows e.g. "+44" for dial code "44", or just "+" when no dial code was found.
        countryCodeText.setText("+" + dialCode);

        countryInput.setAdapter(createCountryAdapter());
        countryInput.setOnItemClickListener(createItemClickListener());
        countryInput.setOnFocusChangeListener(createFocusListener());

        countryInput.setOnClickListener(createClickListener());

        numberInput.requestFocus();

    }

    @Override
    public void onResume() {
        super.onResume();
        // EventBus throws if an object is registered twice, so resuming again must not register it
        // again.
        if(!eventBus.isRegistered(this)) {
            eventBus.register(this);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        eventBus.unregister(this);
    }

    private void loadDefaultCountry() {
        Map<String, String> operatorInfo = PhoneUtils.getOperatorInfo(context);

        if (operatorInfo != null) {
            // The map can exist without a "countryCode" entry, giving a null ISO;
            // getDialCodeForIso then returns "".
            countryIso = operatorInfo.get("countryCode");
            dialCode = PhoneUtils.getDialCodeForIso(context, countryIso);
        }
    }

    private void showDefaultCountryName() {
        // Forces the English default locale process-wide, matching the English names from
        // getCountryNames.
        Locale.setDefault(Locale.ENGLISH);
        String[] isoCountries = Locale.getISOCountries();

        // Country names are listed in the same order as the ISO codes
        if (countryIso != null && !countryIso.isEmpty()) {
            for (int i = 0; i < isoCountries.length; i++) {
                String iso = isoCountries[i];
                if (iso.equalsIgnoreCase(countryIso)) {
                    countryInput.setText(countryNames.get(i));
                }
            }
        }
    }

    final void onProceed() {
        // Clicks may arrive after the fragment has left its activity.
        if (getActivity() == null) {
            return;
        }

        if (PhoneUtils.isNetworkAvailable(getActivity())) {
            if (countryIso == null || countryIso.isEmpty()) {
                // Falls back to the verification library's default ISO when neither the SIM nor a
                // chosen country supplied one.
                countryIso = PhoneNumberUtils.getDefaultCountryIso(context);
            }

            String phoneToCall = numberInput.getText().toString();

            try {
                // For example countryIso "US" and input "650 253 0000" give "0016502530000"; an
                // unparseable or invalid number throws and shows the invalid-number toast instead
                // of the dialog.
                phoneNumber = PhoneUtils.formatPhoneNumber(countryIso, phoneToCall);
                showConfirmation();
            }
            catch (Exception e) {
                Toast.makeText(context,
                        getResources().getString(R.string.dialog_invalid_phone_number_entered_alert),
                        Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getActivity(), getResources().getString(R.string.no_internet_connection_warning), Toast.LENGTH_LONG).show();
        }
    }

    private void showConfirmation() {
        // Skips creating a dialog while one is still added, so repeated clicks do not stack
        // dialogs.
        if((flashCallDialog == null) || !flashCallDialog.isAdded()){
            Log.d("RegistrationFlashFirst", "!isAdded");
            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            Fragment prevTop = getActivity().getSupportFragmentManager().findFragmentByTag("PhoneConfirmationDialogFragment");
            if (prevTop != null) {
                ft.remove(prevTop);
            }
            // Back-stacked, so Back pops the dialog transaction.
            ft.addToBackStack(null);

            flashCallDialog = new FlashCallDialog();

            Bundle args = new Bundle();
            // The normalised number starts with the "00" prefix, so the first match turns
            // "0016502530000" into "+16502530000" for display.
            args.putString("phone", phoneNumber.replaceFirst("00", "+"));

            flashCallDialog.setArguments(args);
            // The target lets FlashCallDialog.onAttach find this fragment as its RewardsCallback.
            flashCallDialog.setTargetFragment(this, 1);

            flashCallDialog.show(ft, "PhoneConfirmationDialogFragment");

            YandexMetrica.reportEvent("Show Phone Confirmation", UserPrefs.getInstance(getActivity()).getUserDeviceId());

        }
    }

    final void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput hides the keyboard if it is already visible.
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
    }

    void onCountrySelected(String country) {
        // Both lookups match the English display name; an unknown name leaves countryIso and
        // dialCode empty, and the typed number is cleared either way.
        countryIso = PhoneUtils.getIsoForCountryName(country);
        dialCode = PhoneUtils.getDialCodeForCountryName(context, country);
        numberInput.setText("");
        countryCodeText.setText("+" + dialCode);
    }

    final void toggleCountryDropdown() {
        if (!dropdownShown) {
            if(pendingCountry!= null) {
                showKeyboard();
            }
            countryInput.showDropDown();
        }

        dropdownShown = !dropdownShown;
    }

    private void persistPhone(String phoneNumber) {
        UserPrefs.getInstance(context).setUserMsisdn(phoneNumber);
    }

    private void persistCallingCode(String callingCode) {
        UserPrefs.getInstance(context).setInternationalCallingCode(callingCode);
    }

    private void persistCountryCode(String countryCode) {
        UserPrefs.getInstance(context).setCountryCode(countryCode);
    }

    private TextView.OnEditorActionListener createEditorActionListener() {
        return new EditorDoneListener(this);
    }

    private ArrayAdapter<String> createCountryAdapter() {
        // ArrayAdapter.sort reorders countryNames itself, since the adapter keeps that list, so
        // index lookups against ISO order no longer hold afterwards.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.spinner_usertype_item, countryNames);
        adapter.sort(comparator);

        return adapter;
    }

    private AdapterView.OnItemClickListener createItemClickListener() {
        return new DropdownItemClickListener(this);
    }

    private View.OnFocusChangeListener createFocusListener() {
        return new HintFocusListener(this);
    }

    private View.OnClickListener createClickListener() {
        return new DropdownToggleListener(this);
    }

    @Override
    public void onDialogPositiveClick(Class dialogClass) {
        // Stored with a leading plus, e.g. "+1"; RegistrationFailedFragment later reads the saved
        // ISO and number from UserPrefs.
        persistCallingCode("+" + dialCode);
        persistCountryCode(countryIso);
        // The saved number is the "00"-prefixed form, not the "+" form shown in the dialog.
        registeredPhone = phoneNumber;
        persistPhone(registeredPhone);
        // Hands control to the host activity once the values are saved.
        registrationActivity.onProceed();

        if(context != null) {
            YandexMetrica.reportEvent("Positive Phone Confirmation", UserPrefs.getInstance(getActivity()).getUserDeviceId());
        }
    }

    /**
     * Edit needs nothing here: FlashCallEditListener dismisses the dialog and the number field
     * keeps its text.
     */
    @Override
    public void onDialogNegativeClick(Class dialogClass) {
    }

}

/*
 * Manages the country field when its focus changes. Once a country is pending, losing focus writes
 * it into the field and closes the dropdown. With none pending, the hint switches between
 * tap-or-type when focused and select when not.
 */
package mobi.prileno.caller.registration.ui.fragment;

import android.view.View;

import mobi.prileno.caller.R;

class HintFocusListener implements View.OnFocusChangeListener {

    final PhoneEntryFragment controller;

    HintFocusListener(PhoneEntryFragment controller) {
        this.controller = controller;
    }

    @Override
    public void onFocusChange(View view, boolean focusState) {
        // Gaining focus while a country is pending changes nothing.
        if (!focusState && controller.pendingCountry != null) {
            controller.countryInput.setText(controller.pendingCountry);
            controller.countryInput.dismissDropDown();
        } else if (controller.pendingCountry == null) {
            if (focusState) {
                controller.countryInput.setHint(R.string.registration_fragment_tap_or_type);
            } else {
                controller.countryInput.setHint(R.string.registration_fragment_select);
            }
        }
    }
}

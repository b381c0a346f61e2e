package mobi.prileno.caller.registration.ui.fragment;

import android.view.View;

/**
 * A click on the bound view shows or hides the country dropdown.
 */
class ActionClickListener implements View.OnClickListener {

    final PhoneEntryFragment controller;

    ActionClickListener(PhoneEntryFragment controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        controller.toggleCountryDropdown();
    }
}

/*
 * Forwards each click to PhoneEntryFragment.toggleCountryDropdown, so the shown-or-hidden state
 * lives in the fragment and this listener keeps none.
 */
package mobi.prileno.caller.registration.ui.fragment;

import android.view.View;

/**
 * A click on the bound view shows or hides the country dropdown.
 */
class DropdownToggleListener implements View.OnClickListener {

    final PhoneEntryFragment controller;

    DropdownToggleListener(PhoneEntryFragment controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        controller.toggleCountryDropdown();
    }
}

/*
 * Handles a tap on a country in the dropdown. It records the country as the pending country,
 * passes it to the fragment's selection handler and brings up the keyboard.
 */
package mobi.prileno.caller.registration.ui.fragment;

import android.view.View;
import android.widget.AdapterView;

class DropdownItemClickListener implements AdapterView.OnItemClickListener{

    final PhoneEntryFragment controller;

    DropdownItemClickListener(PhoneEntryFragment controller) {
        this.controller = controller;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View itemView, int position, long l) {
        // The adapter's items are cast to String, so the adapter must hold strings.
        controller.pendingCountry = (String) controller.countryInput.getAdapter().getItem(position);
        controller.onCountrySelected(controller.pendingCountry);
        controller.showKeyboard();
    }
}

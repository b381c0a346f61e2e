/*
 * Keeps the dial pad in step with the number field on every text change. It shows or hides the
 * clear, add-contact and placeholder views, and from eight characters on it records the number and
 * restarts contact lookup loader 0 with the fragment as callbacks.
 */
package mobi.prileno.caller.UI.dialpad;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class SearchTextWatcher implements TextWatcher {

    final DialPadFragment fragment;

    SearchTextWatcher(DialPadFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        Editable number = fragment.numberEditText.getText();
        // Emptying the field also hides add-contact and clears focus, so SearchFocusListener shows
        // the placeholder as well.
        if (number.length() != 0) {
            fragment.clearButton.setVisibility(View.VISIBLE);
            fragment.fakeText.setVisibility(View.GONE);
        } else {
            fragment.clearButton.setVisibility(View.INVISIBLE);
            fragment.addContactButton.setVisibility(View.INVISIBLE);
            fragment.fakeText.setVisibility(View.VISIBLE);
            fragment.numberEditText.clearFocus();
        }
        // Example: typing "12345678" starts a lookup. Deleting back to "1234567" clears the shown
        // name; pendingNumber keeps the last long number for the dial button's long-press.
        if (number.length() >= 8) {
            fragment.lookupNumber = number.toString();
            // Destroying the loader first makes initLoader build a new one with the new
            // lookupNumber; initLoader alone would reuse the existing loader and its old query.
            fragment.getLoaderManager().destroyLoader(0);
            fragment.pendingNumber = number.toString();
            fragment.getLoaderManager().initLoader(0, null, fragment);
            fragment.formattedNumber = number.toString();
        } else {
            fragment.recipientNameText.setText("");
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }
}

/*
 * Shows the placeholder text view only while the number field lacks focus; SearchTextWatcher also
 * hides it whenever the field holds text.
 */
package mobi.prileno.caller.UI.dialpad;

import android.view.View;

class SearchFocusListener implements View.OnFocusChangeListener {

    final DialPadFragment fragment;

    SearchFocusListener(DialPadFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            fragment.fakeText.setVisibility(View.GONE);
        } else {
            fragment.fakeText.setVisibility(View.VISIBLE);
        }
    }
}

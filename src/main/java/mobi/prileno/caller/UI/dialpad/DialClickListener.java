/*
 * Starts a call by first asking for the call rate of the number. When no contact name is shown, it
 * builds a new contact from the typed number in international form; otherwise it keeps the contact
 * that the name lookup set. RateResponseListener and RateErrorListener handle the reply.
 */
package mobi.prileno.caller.UI.dialpad;

import android.view.View;

import mobi.prileno.caller.call.CallerUtils;
import mobi.prileno.caller.data.Contact;
import mobi.prileno.caller.data.PhoneNumber;

class DialClickListener implements View.OnClickListener {

    final DialPadFragment fragment;

    DialClickListener(DialPadFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.recipientNameText.getText().toString().isEmpty()) {
            fragment.contact = new Contact();
            PhoneNumber num = new PhoneNumber();
            num.setNumber(CallerUtils.toInternationalNumber(fragment.context, fragment.numberEditText.getText().toString()));
            PhoneNumber phoneNumber = CallerUtils.fillPhoneNumberDetails(num);
            fragment.contact.setPhoneNumber(phoneNumber);
            fragment.contact.setDisplayName(phoneNumber.getNumber());
        }

        String number = fragment.contact.getPhoneNumber().getNumber();
        fragment.rateRequester.fetchCallRate(new RateResponseListener(this), new RateErrorListener(this), number);
    }
}

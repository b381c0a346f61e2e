/*
 * On a tap of the WhatsApp button, passes its number to openWhatsApp on the adapter's context,
 * which must be a ContactDetailActivity.
 */
package mobi.prileno.caller.adapter;

import android.view.View;

import mobi.prileno.caller.UI.activity.ContactDetailActivity;

class WhatsAppClickListener implements View.OnClickListener {
    final String number;
    final ContactDetailAdapter adapter;

    WhatsAppClickListener(ContactDetailAdapter adapter, String number) {
        this.adapter = adapter;
        this.number = number;
    }

    @Override
    public void onClick(View v) {
        ((ContactDetailActivity) adapter.context).openWhatsApp(number);
    }
}

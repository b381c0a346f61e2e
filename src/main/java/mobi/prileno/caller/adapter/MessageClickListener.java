/*
 * On a tap of the message button, passes its number to openSms on the adapter's context, which
 * must be a ContactDetailActivity.
 */
package mobi.prileno.caller.adapter;

import android.view.View;

import mobi.prileno.caller.UI.activity.ContactDetailActivity;

class MessageClickListener implements View.OnClickListener {

    final String number;
    final ContactDetailAdapter adapter;

    MessageClickListener(ContactDetailAdapter adapter, String number) {
        this.adapter = adapter;
        this.number = number;
    }

    @Override
    public void onClick(View v) {
        ((ContactDetailActivity) adapter.context).openSms(number);
    }
}

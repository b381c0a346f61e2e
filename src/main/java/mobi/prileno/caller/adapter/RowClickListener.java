/*
 * On a row tap, strips the spaces from the number and passes it to lookupContact on the adapter's
 * context, which must be a ContactDetailActivity; for example, "12 34 56" becomes "123456".
 */
package mobi.prileno.caller.adapter;

import android.view.View;

import mobi.prileno.caller.UI.activity.ContactDetailActivity;

class RowClickListener implements View.OnClickListener {

    final String number;
    final ContactDetailAdapter adapter;

    RowClickListener(ContactDetailAdapter adapter, String number) {
        this.adapter = adapter;
        this.number = number;
    }

    @Override
    public void onClick(View v) {

        String dialNumber = number.replace(" ", "");
        ((ContactDetailActivity) adapter.context).lookupContact(dialNumber);
    }
}

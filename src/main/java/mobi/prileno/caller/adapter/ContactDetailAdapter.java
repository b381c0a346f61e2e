/*
 * Binds each cursor row of a contact's phone numbers to a view showing the number, its type, a
 * star icon and two action buttons. newView inflates the row and stores a ContactDetailViewHolder
 * in its tag; bindView reads the columns, sets visibilities and attaches new click listeners. The
 * listeners cast the context field to ContactDetailActivity, so the adapter has to be built with
 * that activity.
 */
package mobi.prileno.caller.adapter;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import mobi.prileno.caller.R;
import mobi.prileno.caller.call.CallerUtils;
import mobi.prileno.caller.contacts.ContactRepository;

/**
 * Adapter for the list of phone numbers of a contact. Populates
 * each row with the number, its type and the WhatsApp and message buttons.
 */
public class ContactDetailAdapter extends CursorAdapter {

    /**
     * Package-private so the click listeners can reach the activity through it.
     */
    Context context;

    public ContactDetailAdapter(Context context, Cursor c, int flags) {
        super(context, c, flags);
        this.context = context;
    }

    @Override
    public Object getItem(int position) {

        return super.getItem(position);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View customView = LayoutInflater.from(this.context).inflate(R.layout.row_contact_detail_list_item, parent, false);
        ContactDetailViewHolder holder = new ContactDetailViewHolder(this);
        holder.phoneNumberText = (TextView) customView.findViewById(R.id.row_contact_detail_phone_number);
        holder.phoneTypeText = (TextView) customView.findViewById(R.id.row_contact_detail_phone_type);
        holder.whatsAppButton = (ImageButton) customView.findViewById(R.id.row_contact_detail_whatsapp_imgbtn);
        holder.messageButton = (ImageButton) customView.findViewById(R.id.row_contact_detail_msg_imgbtn);
        holder.starredImage = (ImageView) customView.findViewById(R.id.row_contact_detail_starred_img);
        customView.setTag(holder);
        return customView;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        //set the fields of the default view
        ContactDetailViewHolder holder = (ContactDetailViewHolder) view.getTag();

        // The cursor has to carry the number, type, account name and starred columns; the primary
        // flag is read only for starred rows.
        final String number = cursor.getString(cursor.getColumnIndex(CommonDataKinds.Phone.NUMBER));
        final int numberType = cursor.getInt(cursor.getColumnIndex(CommonDataKinds.Phone.TYPE));
        final String account = cursor.getString(cursor.getColumnIndex(ContactsContract.RawContacts.ACCOUNT_NAME));
        int starred = cursor.getInt(cursor.getColumnIndex(ContactsContract.Contacts.STARRED));

        // The star shows only for a starred contact's primary number: starred 1 with primary 1
        // shows it, while starred 1 with primary 0, or starred 0, hides it. Each branch sets
        // visibility explicitly because row views are recycled.
        if (starred == 1) {

            int isPrimary = cursor.getInt(cursor.getColumnIndex(CommonDataKinds.Phone.IS_PRIMARY));
            if (isPrimary == 0)
                holder.starredImage.setVisibility(View.GONE);
            else
                holder.starredImage.setVisibility(View.VISIBLE);
        } else
            holder.starredImage.setVisibility(View.GONE);

        final String formattedNumber = CallerUtils.toInternationalNumber(this.context, number);
        final String typeLabel = CallerUtils.getPhoneTypeLabel(this.context, numberType);
        holder.phoneNumberText.setText(formattedNumber);
        holder.phoneTypeText.setText(typeLabel);

        // An exact, case-sensitive match on the raw contact's account name.
        if ("WhatsApp".equals(account))
            holder.whatsAppButton.setVisibility(View.VISIBLE);
        else
            holder.whatsAppButton.setVisibility(View.GONE);

        // The mobile check runs on the international form, not on the raw number.
        if (ContactRepository.isMobileNumber(formattedNumber))
            holder.messageButton.setVisibility(View.VISIBLE);
        else
            holder.messageButton.setVisibility(View.GONE);

        //set the OnClickListeners
        view.setOnClickListener(new RowClickListener(this, number));
        // Like the row listener, each button gets a fresh listener holding the raw number on every
        // bind, so a recycled row never acts on a previous row's number.
        holder.whatsAppButton.setOnClickListener(new WhatsAppClickListener(this, number));
        holder.messageButton.setOnClickListener(new MessageClickListener(this, number));
    }
}

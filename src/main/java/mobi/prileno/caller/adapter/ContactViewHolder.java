/*
 * Holds the views of one row in the contacts RecyclerView and opens that contact's details when
 * the row is tapped. ContactsAdapter.bindContact fills the views and replaces contact on every
 * bind, so a tap always refers to the contact now shown. onClick casts the adapter's fragment to
 * ContactsFragment, so the adapter must be created with one.
 */
package mobi.prileno.caller.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

import mobi.prileno.caller.R;
import mobi.prileno.caller.UI.dialpad.ContactsFragment;
import mobi.prileno.caller.data.Contact;

public class ContactViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    final ContactsAdapter adapter;

    public CircleImageView avatarImage;
    public TextView avatarText;
    public TextView nameText;
    public TextView headerText;
    public RelativeLayout headerLayout;
    public Contact contact;

    public ContactViewHolder(ContactsAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        this.avatarImage = (CircleImageView) itemView.findViewById(R.id.row_contact_avatar_img);
        this.avatarText = (TextView) itemView.findViewById(R.id.row_contact_avatar_txt);
        this.nameText = (TextView) itemView.findViewById(R.id.row_contact_name_txt);
        this.headerText = (TextView) itemView.findViewById(R.id.row_contact_header_txt);
        this.headerLayout = (RelativeLayout) itemView.findViewById(R.id.row_contact_header_view);

        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        ((ContactsFragment) adapter.fragment).openContactDetail(contact);
    }
}

/*
 * Plain field holder for one grid row: the circular avatar image, the name and avatar-text views,
 * and the bound Contact. It has no behaviour.
 */
package mobi.prileno.caller.adapter;

import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

import mobi.prileno.caller.data.Contact;

/**
 * Row view references plus the Contact bound to the row, read back by getContact.
 */
class ContactGridViewHolder {
    public CircleImageView avatar;
    TextView nameText;
    public TextView avatarText;
    Contact contact;
}

/*
 * Binds rows of a contacts cursor to grid cells. newView inflates a cell and caches its child
 * views in a holder stored as the view's tag. bindView reads the id, photo URI, name and lookup
 * key from the cursor and queries the repository for phone numbers. It builds a Contact kept on
 * the holder and starts a Glide photo load whose listener falls back to initials. getContact reads
 * back the Contact from the most recent bind of a given cell.
 */
package mobi.prileno.caller.adapter;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import mobi.prileno.caller.R;
import mobi.prileno.caller.contacts.ContactRepository;
import mobi.prileno.caller.data.Contact;
import mobi.prileno.caller.data.PhoneNumber;

public class ContactGridAdapter extends CursorAdapter {

    private Context context;

    public ContactGridAdapter(Context context, Cursor c, int flags) {
        super(context, c, flags);
        this.context = context;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.row_grid_person, parent, false);

        ContactGridViewHolder holder = new ContactGridViewHolder();
        holder.avatar = (CircleImageView) v.findViewById(R.id.row_contact_avatar_img);
        holder.avatarText = (TextView) v.findViewById(R.id.row_contact_avatar_txt);
        holder.nameText = (TextView) v.findViewById(R.id.row_grid_name_textview);

        // The tag lets bindView and getContact reach the child views without calling findViewById
        // again.
        v.setTag(holder);
        return v;
    }

    @Override
    public void bindView(View v, Context context, Cursor c) {

        ContactGridViewHolder holder = (ContactGridViewHolder) v.getTag();

        Contact contact = new Contact();

        String contactId = c.getString(c.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
        // The id string is parsed to an int to seed the avatar colour. A non-numeric id throws
        // NumberFormatException here.
        int position = Integer.valueOf(contactId);
        Uri photoUri = null;
        // PHOTO_URI is null for contacts without a photo. Uri.parse then throws
        // NullPointerException, and the catch leaves photoUri null.
        try {
            photoUri = Uri.parse(c.getString(c.getColumnIndexOrThrow(ContactsContract.Contacts.PHOTO_URI)));
        } catch (NullPointerException e) {
        }
        String name = c.getString(c.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME));

        // Each bind runs two repository lookups keyed by the contact id, one for the first number
        // and one for the full list.
        PhoneNumber phoneNumber = ContactRepository.getFirstPhoneNumber(this.context, Long.valueOf(contactId));

        ArrayList<PhoneNumber> phoneNumbers = ContactRepository.getPhoneNumbers(this.context, Long.valueOf(contactId));

        String lookupKey = c.getString(c.getColumnIndexOrThrow(ContactsContract.Contacts.LOOKUP_KEY));
        contact.setContactId(contactId);
        contact.setLookupKey(lookupKey);
        contact.setDisplayName(name);
        contact.setPhotoUri(photoUri);
        contact.setPhoneNumber(phoneNumber);
        contact.setPhoneNumbers(phoneNumbers);

        // Cells are recycled, so this replaces the Contact from whatever row the view showed
        // before.
        holder.contact = contact;

        // A recycled cell may still show initials from an earlier failed load, so it is reset to
        // the image state before the new load starts.
        holder.avatarText.setText("");
        holder.avatarText.setVisibility(View.INVISIBLE);
        holder.avatar.setVisibility(View.VISIBLE);

        holder.avatarText.setText("");
        holder.avatarText.setVisibility(View.INVISIBLE);
        holder.avatar.setVisibility(View.VISIBLE);
        // A null photoUri makes the load fail straight away, so the listener shows initials
        // coloured by contact id. RESULT caches the transformed image on disk.
        Glide.with(this.context).load(photoUri).diskCacheStrategy(DiskCacheStrategy.RESULT).listener(new ContactAvatarListener(this, holder, position, name)).into(holder.avatar);

        holder.nameText.setText(contact.getDisplayName());
    }

    /**
     * Returns null if the view has not been bound yet.
     */
    public Contact getContact(View v) {
        ContactGridViewHolder holder = (ContactGridViewHolder) v.getTag();
        return holder.contact;
    }
}

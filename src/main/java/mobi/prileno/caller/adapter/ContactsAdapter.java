/*
 * Binds contact cursor rows to ContactViewHolder rows showing an avatar, a name and an optional
 * letter header, and supplies section letters through getSectionText. buildSections walks the
 * whole cursor in the constructor and again in swapCursor, filling two position maps. bindContact
 * then shows a header only where sectionHeaders holds the row's position, and builds a fresh
 * Contact for the holder on each bind.
 */
package mobi.prileno.caller.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.HashMap;

import mobi.prileno.caller.R;
import mobi.prileno.caller.cursoradapter.CursorRecyclerAdapter;
import mobi.prileno.caller.call.CallerUtils;
import mobi.prileno.caller.data.Contact;
import mobi.prileno.caller.view.SectionTitleProvider;

/**
 * Adapter for the {@link RecyclerView} of the contacts list. Populates
 * each item in the card with whichever information was found
 * from the {@link Cursor}.
 */
public class ContactsAdapter extends CursorRecyclerAdapter implements SectionTitleProvider {

    private int layoutResId;
    /**
     * Package-private so ContactViewHolder can reach it; it must be a ContactsFragment for row
     * taps to work.
     */
    Fragment fragment;
    private Context context;

    /**
     * Section header for each position where a new section starts, and the section of every position
     */
    private HashMap<Integer, String> sectionHeaders = new HashMap<>();
    private HashMap<Integer, String> positionSections = new HashMap<>();

    @Override
    public void bindView(RecyclerView.ViewHolder viewHolder, Cursor cursor) {
        bindContact((ContactViewHolder) viewHolder, cursor);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createContactViewHolder(parent, viewType);
    }

    public ContactsAdapter(Context context, int layoutResId, Cursor c, Fragment fragment) {
        super(c);
        this.context = context;
        this.layoutResId = layoutResId;
        this.fragment = fragment;
        buildSections(c);
    }

    public ContactViewHolder createContactViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
        return new ContactViewHolder(this, v);
    }

    public void bindContact(ContactViewHolder holder, Cursor cursor) {

        Contact contact = new Contact();
        final String name = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME));
        final String id = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
        final String contactLookupKey = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts.LOOKUP_KEY));
        // The contact id also picks the avatar color, so a contact keeps the same color; the id
        // must parse as an integer, or this throws NumberFormatException.
        final int colorId = Integer.valueOf(id);
        Uri uri = null;
        try {
            // A null PHOTO_URI makes Uri.parse throw NullPointerException, which is caught, so uri
            // stays null and the text avatar is used.
            uri = Uri.parse(cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts.PHOTO_URI)));
        } catch (NullPointerException ignored) {
        }

        if (uri == null) {
            //set the avatar's color and make sure it's updated
            LayerDrawable ld = (LayerDrawable) holder.avatarText.getBackground();
            // Rows built from the same resource can share drawable state; mutate gives this row
            // its own copy, so the color change stays local.
            ld.mutate();
            GradientDrawable gd = (GradientDrawable) ld.findDrawableByLayerId(R.id.avatar_textview_background_shape_item);
            gd.setColor(CallerUtils.getAvatarColor(colorId));
            BitmapDrawable bmp = (BitmapDrawable) ld.findDrawableByLayerId(R.id.avatar_textview_background_image_item);
            String initials = CallerUtils.getInitials(name);
            // With initials the image layer is hidden at alpha 0; without any, the text is cleared
            // and the image layer shows at full alpha.
            if (!initials.isEmpty()) {
                holder.avatarText.setText(initials);
                bmp.setAlpha(0);
            } else {
                holder.avatarText.setText("");
                bmp.setAlpha(255);
            }
            holder.avatarText.setVisibility(View.VISIBLE);
            holder.avatarImage.setVisibility(View.INVISIBLE);

        } else {
            // The text is cleared so a recycled row does not keep the previous contact's initials.
            holder.avatarText.setText("");
            holder.avatarText.setVisibility(View.INVISIBLE);
            holder.avatarImage.setVisibility(View.VISIBLE);
            Glide.with(context).load(uri).diskCacheStrategy(DiskCacheStrategy.RESULT).into(holder.avatarImage);
        }

        contact.setContactId(id);
        contact.setDisplayName(name);
        contact.setPhotoUri(uri);
        contact.setLookupKey(contactLookupKey);
        holder.contact = contact;

        holder.nameText.setText(name);

        int cursorPosition = cursor.getPosition();
        // Other rows hide the header, which also resets recycled rows.
        if (sectionHeaders.containsKey(cursorPosition)) {
            holder.headerText.setText(sectionHeaders.get(cursorPosition));
            holder.headerLayout.setVisibility(View.VISIBLE);
        } else
            holder.headerLayout.setVisibility(View.GONE);
    }

    @Override
    public Cursor swapCursor(Cursor cursor) {
        // The maps are rebuilt before the swap so they match the new cursor when rows rebind; a
        // null cursor keeps the old maps.
        if (cursor != null)
            buildSections(cursor);
        return super.swapCursor(cursor);
    }

    /**
     * Gets the section for a particular position
     */
    @Override
    public String getSectionText(int position) {
        // Returns null for positions missing from the last built map.
        return positionSections.get(position);
    }

    private void buildSections(Cursor cursor) {
        sectionHeaders = new HashMap<>();
        positionSections = new HashMap<>();
        // Example: names "Ana", "alex", "Bob", "3D" in that order give sections A, A, B, # with
        // headers at positions 0, 2 and 3. This assumes rows with the same initial are adjacent;
        // otherwise a section gets a header at the start of each run.
        if (cursor != null && cursor.moveToFirst()) {
            String previousSection = "";
            do {
                // moveToNext past the last row leaves the cursor after last, which ends the loop,
                // and the cursor is left there.
                if (cursor.isAfterLast())
                    break;

                String name = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                String currentSection = name != null && !name.isEmpty() ? name.substring(0, 1).toUpperCase() : "#";

                if (!Character.isLetter(currentSection.charAt(0)))
                    currentSection = "#";

                if (!previousSection.equals(currentSection)) {
                    sectionHeaders.put(cursor.getPosition(), currentSection);
                    previousSection = currentSection;
                }

                positionSections.put(cursor.getPosition(), currentSection);
                cursor.moveToNext();
            } while (true);
        }
    }
}

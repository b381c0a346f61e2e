/*
 * Lists recent calls grouped by CallGroups. Each row shows an optional date header, a timestamp,
 * up to three call-direction icons or a count, the caller's name or number, the number type and an
 * avatar. All contacts are loaded once in the constructor and matched to calls by display name to
 * find a contact id and photo for the avatar. The row container dials through its holder, and the
 * info area opens details through RecentCallClickListener. updateData swaps in new groups and
 * header positions and refreshes the list.
 */
package mobi.prileno.caller.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import mobi.prileno.caller.R;
import mobi.prileno.caller.call.CallerUtils;
import mobi.prileno.caller.contacts.ContactRepository;
import mobi.prileno.caller.data.Call;
import mobi.prileno.caller.data.CallGroup;
import mobi.prileno.caller.data.CallGroups;
import mobi.prileno.caller.data.Contact;

public class RecentCallsAdapter extends BaseAdapter {

    private int rowLayoutId;
    /**
     * List positions that start a new date group. getView checks each position with a linear
     * contains().
     */
    private ArrayList<Integer> headerPositions;
    /**
     * Taken from fragment.getActivity() at construction, so it is null if the fragment was not
     * attached then. The holder and listeners read it through package access.
     */
    Context context;
    Fragment fragment;
    /**
     * Stays null if loading fails. findContactByName then finds nothing, and rows get no photo or
     * contact id.
     */
    private ArrayList<Contact> contacts;
    private ArrayList<CallGroup> callGroups;

    @Override
    public Object getItem(int pos) {
        // Returns the CallGroup at that position.
        return getCallGroup(pos);
    }

    public RecentCallsAdapter(Fragment fragment, int rowLayoutId, CallGroups groupData) {
        this.fragment = fragment;
        this.context = fragment.getActivity();
        this.callGroups = groupData.getGroups();
        this.headerPositions = groupData.getHeaderPositions();
        this.rowLayoutId = rowLayoutId;
        // Only a failing contact load is caught. contacts then stays null and rows show no names.
        try {
            // All contacts are loaded once here. findContactByName scans this list for every row
            // bound.
            this.contacts = ContactRepository.getAllContacts(this.context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        return callGroups.size();
    }

    public CallGroup getCallGroup(int position) {
        return callGroups.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it does not stay stable across updateData.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RecentCallViewHolder holder;

        // A new row inflates the layout once and caches every child view in the holder tag.
        // Recycled rows reuse that holder.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(rowLayoutId, parent, false);

            holder = new RecentCallViewHolder(this);
            holder.header = (TextView) convertView.findViewById(R.id.row_recent_call_header);
            holder.avatar = (CircleImageView) convertView.findViewById(R.id.row_recent_call_avatar_img);
            holder.avatarText = (TextView) convertView.findViewById(R.id.row_recent_call_avatar_txt);
            holder.nameText = (TextView) convertView.findViewById(R.id.row_recent_call_name_txt);
            holder.typeText = (TextView) convertView.findViewById(R.id.row_recent_call_type_txt);
            holder.timestampText = (TextView) convertView.findViewById(R.id.row_recent_call_timestamp_txt);
            holder.infoImage = (ImageView) convertView.findViewById(R.id.row_recent_call_info_img);
            holder.iconsLayout = (LinearLayout) convertView.findViewById(R.id.row_recent_calls_icons_layout);
            holder.infoLayout = (RelativeLayout) convertView.findViewById(R.id.row_recent_call_info_layout);
            holder.container = (RelativeLayout) convertView.findViewById(R.id.row_recent_call_container);
            holder.starredImage = (ImageView) convertView.findViewById(R.id.row_recent_call_starred_img);

            convertView.setTag(holder);
        } else {
            holder = (RecentCallViewHolder) convertView.getTag();
        }

        // Icons are rebuilt on every bind, so icons left over from the recycled row are cleared
        // first.
        holder.iconsLayout.removeAllViews();

        CallGroup callGroup = callGroups.get(position);
        holder.callGroup = callGroup;

        if (headerPositions.contains(position)) {
            holder.header.setText(callGroup.getDateGroup());
            holder.header.setVisibility(View.VISIBLE);
        } else {
            holder.header.setText("");
            holder.header.setVisibility(View.GONE);
        }

        // Format the call date and time for display.
        holder.timestampText.setText(callGroup.getFormattedDate());

        Call call = callGroup.getFirstCall();

        // Try to find the contact for this most recent call.
        Contact contact = findContactByName(call.getName());
        String contactId = null;
        String photoUrl = null;
        // contactId and photoUrl stay null when no contact matches or the contact has no photo.
        if (contact != null) {
            contactId = contact.getContactId();
            Uri photoUri = contact.getPhotoUri();
            if (photoUri != null) {
                photoUrl = photoUri.toString();
            }
        }

        if (call != null) {
            final int callCount = callGroup.getCallCount();
            // Call 0 reuses the first call, and later calls come from the group. For a count of 5,
            // icons are drawn for calls 0–2, then "(5)" is added at j = 3 and the loop stops. A
            // count of 3 gives three icons and no count.
            for (int j = 0; j < callCount; j++) {
                // Do not append more than three icons. If we have more
                // than three calls just show the number of calls.
                if (j > 2) {
                    TextView countView = new TextView(context);
                    countView.setText("(" + callCount + ")");
                    holder.iconsLayout.addView(countView);
                    break;
                } else {
                    ImageView iView = new ImageView(context);
                    Call callItem = j == 0 ? call : callGroup.getCall(j);
                    if (callItem != null) {
                        // Calls that are neither incoming nor outgoing get the missed-call icon.
                        if (callItem.isIncoming()) {
                            iView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_incoming));
                        } else if (callItem.isOutgoing()) {
                            iView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_outgoing));
                        } else {
                            iView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_missed));
                        }
                        holder.iconsLayout.addView(iView);
                    }
                }
            }

            // A recycled row may still show initials from an earlier failed load, so it is
            // switched back to the image view before loading.
            holder.avatarText.setText("");
            holder.avatarText.setVisibility(View.INVISIBLE);
            holder.avatar.setVisibility(View.VISIBLE);

            // photoUrl is null when no contact or photo was found, so the load fails to the
            // initials fallback. The contact id (getContactId) seeds the colour as the listener's contactId argument.
            Glide.with(context).load(photoUrl).diskCacheStrategy(DiskCacheStrategy.RESULT).listener(new RecentCallAvatarListener(this, holder, contactId, call)).into(holder.avatar);

            // Set text of name TextView and the number type.
            if (call.isNumberUnknown() == true && call.isNameEmpty()) {
                holder.nameText.setText(context.getResources().getString(R.string.caller_unknown));
            } else if (call.getName() != null && !call.getName().isEmpty()) {
                holder.nameText.setText(call.getName());
            } else if (call.getNumber() != null) {
                holder.nameText.setText(call.getNumber());
            }

            // The type label is looked up from the call's numeric phone type.
            String numberType = CallerUtils.getPhoneTypeLabel(context, call.getNumberType());
            holder.typeText.setText(numberType);

        } else {
            convertView.setVisibility(View.GONE);
        }

        // Both listeners are attached again on every bind, so a recycled row acts on its current
        // group and position.
        holder.setContainerClickListener();
        holder.infoLayout.setOnClickListener(createClickListener(position));

        return convertView;
    }

    /**
     * A null argument is ignored and the current data is kept. The contact list loaded in the
     * constructor is not refreshed.
     */
    public void updateData(CallGroups groupData) {
        if (groupData != null) {
            this.callGroups = groupData.getGroups();
            this.headerPositions = groupData.getHeaderPositions();

            notifyDataSetChanged();
        }

    }

    /**
     * Scans every loaded contact and returns the first whose display name equals the call name,
     * ignoring case. A null name matches nothing, because equalsIgnoreCase(null) is false.
     */
    private Contact findContactByName(String contactName) {
        if (contacts != null && contacts.size() > 0) {
            for (Contact contact : contacts) {
                if (contact.getDisplayName().equalsIgnoreCase(contactName)) {
                    return contact;
                }
            }
        }
        return null;
    }

    /**
     * A new listener is created on each bind, holding that bind's position.
     */
    private View.OnClickListener createClickListener(final int position) {

        return new RecentCallClickListener(this, position);
    }
}

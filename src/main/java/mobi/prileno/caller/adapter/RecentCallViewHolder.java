/*
 * Holds a recent-call row's views and its CallGroup, and dials the group's first call when the row
 * container is clicked. A known number is looked up as a contact, with a temporary contact built
 * from the number as fallback. With no number, a name that passes the numeric check is dialled,
 * and all other cases show the invalid-number message.
 */
package mobi.prileno.caller.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

import mobi.prileno.caller.UI.dialpad.RecentCallsFragment;
import mobi.prileno.caller.call.CallerUtils;
import mobi.prileno.caller.contacts.ContactRepository;
import mobi.prileno.caller.data.Call;
import mobi.prileno.caller.data.CallGroup;
import mobi.prileno.caller.data.Contact;

import org.apache.commons.lang3.StringUtils;

class RecentCallViewHolder implements View.OnClickListener {
    CircleImageView avatar;
    TextView avatarText;
    TextView nameText;
    TextView typeText;
    TextView timestampText;
    ImageView infoImage;
    LinearLayout iconsLayout;
    TextView header;
    RelativeLayout container;
    ImageView starredImage;
    RelativeLayout infoLayout;
    /**
     * Set by the adapter on every bind, so a click always acts on the row's current group.
     */
    CallGroup callGroup;

    final RecentCallsAdapter adapter;

    RecentCallViewHolder(RecentCallsAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * The adapter calls this on each bind. Rows whose layout has no container get no click
     * handling.
     */
    public void setContainerClickListener() {
        if (container != null) {
            container.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // A click does nothing when the group or its first call is missing.
        if (callGroup != null && callGroup.getFirstCall() != null) {
            Call call = callGroup.getFirstCall();
            Contact contact = new Contact();
            if (call.getNumber() != null && !call.getNumber().isEmpty()) {
                // Numbers flagged as unknown are never dialled; only the message is shown.
                if (call.isNumberUnknown()) {
                    ((RecentCallsFragment) adapter.fragment).showInvalidNumberMessage();
                } else {
                    // If the lookup throws, the trace is logged and the number is called as one
                    // with no contact.
                    try {
                        contact = ContactRepository.findContactByNumber(adapter.context, call.getNumber());
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                        contact = null;
                    }
                    // No matching contact: a temporary contact is built from the raw number and
                    // dialled through callContact. A found contact goes through callValidNumber.
                    if (contact == null && call.getNumber() != null && !call.getNumber().isEmpty()) {
                        Contact temp = CallerUtils.createContact(adapter.context, call.getNumber());
                        ((RecentCallsFragment) adapter.fragment).callContact(temp);
                    } else if (contact != null) {
                        ((RecentCallsFragment) adapter.fragment).callValidNumber(contact);
                    }
                }
            } else if (!call.isNameEmpty()) {
                // Without a number, the name is tried as one. A leading "+" becomes "00" only for
                // the numeric check, so "+4412" is checked as "004412" and passes, but the
                // unchanged name is what gets dialled.
                String number = call.getName();
                if (number.startsWith("+")) {
                    // The "+" is escaped because replaceFirst takes a regular expression.
                    number = number.replaceFirst("\\+", "00");
                }

                // isNumeric rejects an empty string, spaces and dashes, so formatted numbers like
                // "044 12" show the invalid-number message.
                if (StringUtils.isNumeric(number)) {
                    Contact temp = CallerUtils.createContact(adapter.context, call.getName());
                    ((RecentCallsFragment) adapter.fragment).callContact(temp);
                } else {
                    ((RecentCallsFragment) adapter.fragment).showInvalidNumberMessage();
                }
            } else {
                ((RecentCallsFragment) adapter.fragment).showInvalidNumberMessage();
            }
        }
    }
}

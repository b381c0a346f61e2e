/*
 * Caches the views of a phone number row so ContactDetailAdapter.bindView can refill a recycled
 * row from the view's tag.
 */
package mobi.prileno.caller.adapter;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

class ContactDetailViewHolder {

    final ContactDetailAdapter adapter;
    TextView phoneNumberText;
    TextView phoneTypeText;
    ImageView starredImage;
    ImageButton whatsAppButton;
    ImageButton messageButton;

    ContactDetailViewHolder(ContactDetailAdapter adapter) {
        this.adapter = adapter;
    }

}

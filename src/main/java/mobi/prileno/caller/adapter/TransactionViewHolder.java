/*
 * Caches a transaction row's icon, description and timestamp views so TransactionHistoryAdapter
 * can reuse them.
 */
package mobi.prileno.caller.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class TransactionViewHolder {
    ImageView typeImage;
    TextView descriptionText;
    TextView timestampText;
}

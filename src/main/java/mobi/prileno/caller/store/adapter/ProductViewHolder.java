/*
 * Holds a product row's credits and cost text views for reuse.
 */
package mobi.prileno.caller.store.adapter;

import android.widget.TextView;

class ProductViewHolder {
    TextView credits;
    TextView cost;
}

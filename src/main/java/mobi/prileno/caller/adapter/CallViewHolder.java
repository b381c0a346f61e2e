/*
 * Caches a call row's type and timestamp TextViews so CallLogAdapter can refill recycled rows.
 */
package mobi.prileno.caller.adapter;

import android.widget.TextView;

class CallViewHolder {

    final CallLogAdapter adapter;
    TextView typeText;
    TextView timestampText;

    CallViewHolder(CallLogAdapter adapter) {
        this.adapter = adapter;
    }

}

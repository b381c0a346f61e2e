/*
 * Lists calls, each with a label and an icon for its type and a formatted date. getView reuses row
 * views through a CallViewHolder stored in the view's tag, so the two TextViews are looked up only
 * when a row is first inflated.
 */
package mobi.prileno.caller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import mobi.prileno.caller.R;
import mobi.prileno.caller.data.Call;

/**
 * Shows the type and the date of each call in a list of calls.
 */
public class CallLogAdapter  extends BaseAdapter {

    private Context context;
    private ArrayList<Call> calls = new ArrayList<>();
    private int itemLayoutId;

    @Override
    public Object getItem(int position) {
        return getCall(position);
    }

    public CallLogAdapter(Context context, int itemLayoutId, ArrayList<Call> calls) {
        this.context = context;
        this.itemLayoutId = itemLayoutId;
        // The list is kept by reference, so changes the caller makes to it show in getCount and
        // getView.
        this.calls = calls;
    }

    @Override
    public int getCount() {
        return calls.size();
    }

    public Call getCall(int position) {
        return calls.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        CallViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(itemLayoutId, parent, false);
            holder = new CallViewHolder(this);
            holder.typeText = (TextView) convertView.findViewById(R.id.row_call_details_call_type_txt);
            holder.timestampText = (TextView) convertView.findViewById(R.id.row_call_details_timestamp_txt);
            convertView.setTag(holder);
        } else {
            // A recycled view already carries the holder set in the branch above.
            holder =(CallViewHolder) convertView.getTag();
        }

        final Call call = calls.get(position);

        final int type;
        final int typeIcon;
        // Missed is checked before incoming, and any call that is neither is shown as outgoing.
        if (call.isMissed()) {
            type = R.string.call_type_missed;
            typeIcon = R.drawable.ic_missed;
        } else if (call.isIncoming()) {
            type = R.string.call_type_incoming;
            typeIcon = R.drawable.ic_incoming;
        } else {
            type = R.string.call_type_outgoing;
            typeIcon = R.drawable.ic_outgoing;
        }

        // call_type_label receives the type name as its format argument.
        final String typeLabel = String.format(context.getString(R.string.call_type_label), context.getString(type));

        holder.typeText.setText(typeLabel);
        // The icon goes on the left of the type text; the zeros leave the other sides empty.
        holder.typeText.setCompoundDrawablesWithIntrinsicBounds(typeIcon, 0, 0, 0);

        holder.timestampText.setText(call.getFormattedDate());


        return convertView;
    }

}

/*
 * Renders Promotion entries as rows of an icon, a description and a relative time. The category
 * picks the string resource, which is filled with the points and parsed as HTML. The ISO date is
 * turned into a time-ago string through TimeFormatter. Items are added through ArrayAdapter's own
 * methods and cast back to Promotion when read.
 */
package mobi.prileno.caller.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import mobi.prileno.caller.R;
import mobi.prileno.caller.call.TimeFormatter;
import mobi.prileno.caller.data.Promotion;

/**
 * Lists Promotion items. The category picks the icon and message; the date is in ISO form.
 */
public class TransactionHistoryAdapter extends ArrayAdapter {

    private Context context;

    @Override
    public Object getItem(int pos) {
        // Delegates to getTransaction, which casts the stored item to Promotion. Any other item
        // type throws ClassCastException.
        return getTransaction(pos);
    }

    public TransactionHistoryAdapter(Context context, int resource) {
        super(context, resource);
        this.context = context;
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    public Promotion getTransaction(int position) {
        return (Promotion) super.getItem(position);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row caches its views in this holder as the tag. For a recycled row, the holder is
        // replaced by the one already stored.
        TransactionViewHolder holder = new TransactionViewHolder();
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.row_transaction_history_item, parent, false);
            holder.typeImage = (ImageView) convertView.findViewById(R.id.transaction_type_image);
            holder.descriptionText = (TextView) convertView.findViewById(R.id.transaction_description_text);
            holder.timestampText = (TextView) convertView.findViewById(R.id.transaction_timestamp_text);
            convertView.setTag(holder);
        } else {
            holder = (TransactionViewHolder) convertView.getTag();
        }

        Promotion promotion = getTransaction(position);

        String type = promotion.getCategory();
        // If no type is provided do not attempt to show data for this item.
        if (type == null || type.isEmpty()) {
            // A recycled row is emptied, so it shows nothing of the previous item.
            holder.typeImage.setImageDrawable(null);
            // The timestamp is cleared too, and the tint and date steps below are skipped.
            holder.descriptionText.setText("");
            holder.timestampText.setText("");
            return convertView;
        }

        // Default icon is credits-added. Only "call" and generic multiplier -1 switch to subtracted.
        holder.typeImage.setImageResource(R.drawable.ic_activity_creditsadded);

        // Every known category except "generic" fills its own resource string with the points and
        // renders it as HTML. Only "call" and "generic" change the icon.
        switch (type) {
            case "call":
                holder.typeImage.setImageResource(R.drawable.ic_activity_creditssubtracted);
                holder.descriptionText.setText(Html.fromHtml(String.format(context.getResources().getString(R.string.fragment_transaction_credits_from_call), promotion.getPoints())));
                break;
            case "payment":
                holder.descriptionText.setText(Html.fromHtml(String.format(context.getResources().getString(R.string.fragment_transaction_credits_from_purchase), promotion.getPoints())));
                break;
            case "video":
                holder.descriptionText.setText(Html.fromHtml(String.format(context.getResources().getString(R.string.fragment_transaction_credits_from_video), promotion.getPoints())));
                break;
            case "daily":
                holder.descriptionText.setText(Html.fromHtml(String.format(context.getResources().getString(R.string.fragment_transaction_credits_from_daily_rewards), promotion.getPoints())));
                break;
            case "adw-retention":
                holder.descriptionText.setText(Html.fromHtml(String.format(context.getResources().getString(R.string.fragment_transaction_credits_from_loaylty_reward), promotion.getPoints())));
                break;
            case "referral":
                holder.descriptionText.setText(Html.fromHtml(String.format(context.getResources().getString(R.string.fragment_transaction_credits_from_invitation), promotion.getPoints())));
                break;
            case "adwall":
                holder.descriptionText.setText(Html.fromHtml(String.format(context.getResources().getString(R.string.fragment_transaction_credits_from_app), promotion.getPoints())));
                break;
            case "registration":
                holder.descriptionText.setText(Html.fromHtml(String.format(context.getResources().getString(R.string.fragment_transaction_credits_from_registration), promotion.getPoints())));
                break;
            case "adw-tree":
                holder.descriptionText.setText(Html.fromHtml(String.format(context.getResources().getString(R.string.fragment_transaction_credits_from_adwalltree), promotion.getPoints())));
                break;
            case "googleplay":
                holder.descriptionText.setText(Html.fromHtml(String.format(context.getResources().getString(R.string.activity_page_credits_earned_from_payment), promotion.getPoints())));
                break;
            case "generic":
                // For generic entries, multiplier -1 means spent and 1 means earned, with label
                // as the second format argument. Other values show no description.
                switch (promotion.multiplier) {
                    case -1:
                        holder.typeImage.setImageResource(R.drawable.ic_activity_creditssubtracted);
                        holder.descriptionText.setText(Html.fromHtml(String.format(context.getResources().getString(R.string.fragment_transaction_generic_spent), promotion.getPoints(), promotion.label)));
                        break;
                    case 1:
                        holder.typeImage.setImageResource(R.drawable.ic_activity_creditsadded);
                        holder.descriptionText.setText(Html.fromHtml(String.format(context.getResources().getString(R.string.fragment_transaction_generic_earned), promotion.getPoints(), promotion.label)));
                        break;
                    // For any other multiplier the icon stays credits-added from above.
                    default:
                        holder.descriptionText.setText("");
                        break;
                }

                break;
            default:
                // Unrecognised categories use the rewards message as plain text, not parsed as
                // HTML, and keep the default credits-added icon.
                holder.descriptionText.setText(String.format(context.getResources().getString(R.string.fragment_rewards_credits_message), promotion.getPoints()));
                break;
        }
        // Every row with a category, whatever icon it ended with, is tinted with the accent
        // colour.
        holder.typeImage.setColorFilter(ContextCompat.getColor(context, R.color.colorAccent));

        // The ISO date string is parsed first, then formatted relative to the current time.
        String dateCreated = TimeFormatter.formatTimeAgo(context, TimeFormatter.parseIsoDate(promotion.getDate()));

        holder.timestampText.setText(dateCreated);
        return convertView;
    }

}

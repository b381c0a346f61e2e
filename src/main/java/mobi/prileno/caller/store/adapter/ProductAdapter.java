/*
 * Adapts a list of Product items to grid rows, inflating row_grid_product and filling its credits
 * and price text views. getView reuses recycled rows through a ProductViewHolder kept in the view
 * tag, so findViewById runs only when a row is first inflated.
 */
package mobi.prileno.caller.store.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import mobi.prileno.caller.R;
import mobi.prileno.caller.store.data.Product;

public class ProductAdapter extends ArrayAdapter {

    private Context context;
    private static final int LAYOUT = R.layout.row_grid_product;

    /**
     * Returns the item cast to Product; an item that is not a Product throws ClassCastException.
     */
    @Override
    public Object getItem(int position) {
        return getProduct(position);
    }

    public ProductAdapter(Context context, int resource) {
        super(context, resource);
        this.context = context;
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    public Product getProduct(int position) {
        return (Product) super.getItem(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new holder is made on every call but replaced by the tagged one when convertView is
        // recycled.
        ProductViewHolder holder = new ProductViewHolder();
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(LAYOUT, parent, false);
            holder.credits = (TextView) convertView.findViewById(R.id.row_grid_product_credits_textview);
            holder.cost = (TextView) convertView.findViewById(R.id.row_grid_product_cost_text);
            convertView.setTag(holder);
        } else {
            holder = (ProductViewHolder) convertView.getTag();
        }
        Product product = getProduct(position);
        // The price value is turned into a string before formatting, while credits are passed as
        // getCredits returns them.
        holder.cost.setText(String.format(context.getString(R.string.frament_store_price_txt), String.valueOf(product.getValue())));
        holder.credits.setText(String.format(context.getResources().getString(R.string.activity_payment_selected_credits), product.getCredits()));
        return convertView;
    }
}

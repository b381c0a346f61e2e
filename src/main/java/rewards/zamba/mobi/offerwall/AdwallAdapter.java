/*
 * Binds Offer items to list rows. Each row shows a title, a description, a remaining count, a
 * credits label, and the offer's bitmap, or a visible progress bar while the bitmap is null. A row
 * is inflated once and its child views are cached in a ViewHolder stored as the view's tag, so a
 * recycled view reuses them. AdWallConfig, fetched once in the constructor, supplies a colour that
 * tints the credits background and the remaining text unless it is -1.
 */
package rewards.zamba.mobi.offerwall;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.Random;

import rewards.prileno.mobi.IdResources;
import rewards.zamba.mobi.LayoutRes;
import rewards.zamba.mobi.StringRes;
import rewards.zamba.mobi.settings.AdWallConfig;
import rewards.zamba.mobi.model.Offer;

public class AdwallAdapter extends ArrayAdapter {

	private Context context;
    private AdWallConfig theme;

	@Override
	public Object getItem(int i) {
		return this.getOffer(i);
	}
	
	public AdwallAdapter(Context context, int resourceId) {
		super(context, resourceId);
		this.context = context;
		this.theme = AdWallConfig.getInstance(this.context);
	}

	@Override
	public int getCount() {
		return super.getCount();
	}

	/**
	 * Items must be Offer instances; anything else makes this cast, and so getItem and getView,
	 * throw ClassCastException.
	 */
	public Offer getOffer(int position) {
		return (Offer) super.getItem(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();

		// A null convertView means there is no row to recycle, so one is inflated and its views
		// are cached in the tag; otherwise the tag set on an earlier call is reused.
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(LayoutRes.row_adwall_item, parent, false);
			holder.image = (ImageView) convertView.findViewById(IdResources.offer_app_image);
			holder.name = (TextView) convertView.findViewById(IdResources.offer_app_name);
			holder.description = (TextView) convertView.findViewById(IdResources.offer_app_description_text);
			holder.remains = (TextView) convertView.findViewById(IdResources.offer_app_count_remains);
			holder.credits = (TextView) convertView.findViewById(IdResources.offer_app_credits_txt);
			holder.progress = (ProgressBar) convertView.findViewById(IdResources.offer_app_image_loader);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Offer offer = getOffer(position);
		holder.name.setText(offer.title);
		holder.description.setText(offer.description);

        if(theme.getThemeColor() != -1) { // if button color not set use default value
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setShape(GradientDrawable.RECTANGLE);
            // The eight values give the x and y radius of each of the four corners, in pixels, so
            // every corner is rounded by 4.
            gradientDrawable.setCornerRadii(new float[]{4,4,4,4,4,4,4,4});
            gradientDrawable.setColor(theme.getThemeColor());
            holder.credits.setBackground(gradientDrawable);
            holder.remains.setTextColor(theme.getThemeColor());
        }

		try {
			// Above 500 a random figure from randomRemains is shown, written only when the row
			// last showed another count, so a redraw of the same offer keeps its figure.
			if (Integer.parseInt(offer.getRemaining()) > 500) {
				// more than 500: show a random count instead
				if(holder.count != Integer.parseInt(offer.getRemaining())){
					holder.remains.setText(String.format(context
                            .getResources().getString(StringRes.activity_offerwall_apps_remains), String.valueOf(this.randomRemains())));

				}
			} else {
				holder.remains.setText(String.format(context.getResources()
						.getString(StringRes.activity_offerwall_apps_remains),
						offer.getRemaining()));
			}
			// Kept for the comparison above on the next bind of this row; if parsing failed, the
			// exception skips this line and the old count stays.
			holder.count = Integer.parseInt(offer.getRemaining());
		} catch (Exception ex) { // remaining count is not a number
			holder.remains.setText(String.format(context.getResources()
					.getString(StringRes.activity_offerwall_apps_remains), 45));

		}

		// A credits string equal to "null" in any letter case shows as 0 instead.
		if (!offer.credits.equalsIgnoreCase("null")) {
			holder.credits.setText(String.format(context.getResources()
							.getString(StringRes.adwall_activity_credits_dynamic_btn),
                    offer.credits));
		} else {
			holder.credits.setText(String.format(context.getResources()
							.getString(StringRes.adwall_activity_credits_dynamic_btn),
                    "0"));
		}

		if (offer.getImage() != null) {
			holder.image.setImageBitmap(offer.getImage());
			holder.progress.setVisibility(View.INVISIBLE);
		} else {
			// Clearing the bitmap stops a recycled row from showing the previous offer's image
			// while this offer's bitmap is still null.
			holder.image.setImageBitmap(null);
			holder.progress.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

    private int randomRemains() {
        Random rnd = new Random();
        // nextInt(451) returns 0 to 450, so the figure falls between 500 and 950 inclusive.
        return  500 + rnd.nextInt(500 - 49);
    }

}

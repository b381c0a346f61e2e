/*
 * Handles Glide load results for contact grid avatars. When the photo load fails, it recolours the
 * avatar text view's layered background, then shows either the contact's initials or the
 * background's image layer, and hides the circular image view. Both callbacks return false, so
 * Glide still runs its own handling on the target.
 */
package mobi.prileno.caller.adapter;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.view.View;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import mobi.prileno.caller.R;
import mobi.prileno.caller.call.CallerUtils;

class ContactAvatarListener implements RequestListener<Uri, GlideDrawable> {

    final ContactGridViewHolder holder;
    /**
     * Seed for the avatar colour. ContactGridAdapter passes the numeric contact id here, not a
     * list position.
     */
    final int position;
    final String displayName;
    final ContactGridAdapter adapter;

    ContactAvatarListener(ContactGridAdapter adapter, ContactGridViewHolder holder, int position, String displayName) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
        this.displayName = displayName;
    }

    @Override
    public boolean onException(Exception e, Uri model, Target<GlideDrawable> target, boolean isFirstResource) {
        LayerDrawable background = (LayerDrawable) holder.avatarText.getBackground();
        // mutate() keeps the colour and alpha changes to this row's drawable, so other views built
        // from the same resource are not recoloured.
        background.mutate();

        // Get the shape drawable and set its color.
        GradientDrawable shape = (GradientDrawable) background.findDrawableByLayerId(R.id.avatar_textview_background_shape_item);
        shape.setColor(CallerUtils.getAvatarColor(position));

        // Get the image drawable item and set the alpha value.
        BitmapDrawable image = (BitmapDrawable) background.findDrawableByLayerId(R.id.avatar_textview_background_image_item);
        String initials = CallerUtils.getInitials(displayName);

        // With initials, the image layer is made fully transparent so only the letters show.
        // Without them, the text is blanked and the image layer is drawn fully opaque.
        if (initials != null && !initials.isEmpty()) {
            holder.avatarText.setText(initials);
            image.setAlpha(0);
        } else {
            holder.avatarText.setText("");
            image.setAlpha(255);
        }

        holder.avatarText.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the image view's space, so the row layout does not
        // shift when the text view takes its place.
        holder.avatar.setVisibility(View.INVISIBLE);
        // Returning false lets Glide go on with its default failure handling for the target.
        return false;
    }

    @Override
    public boolean onResourceReady(GlideDrawable resource, Uri model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
        // Returning false lets Glide put the loaded drawable into the image view as usual.
        return false;
    }
}

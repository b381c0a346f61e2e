/*
 * Handles Glide load results for recent-call row avatars. When the photo load fails, it colours
 * the avatar background, seeded by the matched contact's id or otherwise by the call's id. It then
 * shows the caller name's initials or the background's image layer, and hides the circular image
 * view. Both callbacks return false, so Glide still runs its own handling.
 */
package mobi.prileno.caller.adapter;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import mobi.prileno.caller.R;
import mobi.prileno.caller.call.CallerUtils;
import mobi.prileno.caller.data.Call;

class RecentCallAvatarListener implements RequestListener<String, GlideDrawable> {
    final RecentCallViewHolder holder;
    /**
     * Null when the adapter found no contact whose name matches the call.
     */
    final String contactId;
    final Call call;
    final RecentCallsAdapter adapter;

    RecentCallAvatarListener(RecentCallsAdapter adapter, RecentCallViewHolder holder, String contactId, Call call) {
        this.adapter = adapter;
        this.holder = holder;
        this.contactId = contactId;
        this.call = call;
    }

    @Override
    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
        LayerDrawable background = (LayerDrawable) holder.avatarText.getBackground();
        // mutate() keeps the colour and alpha changes to this row's drawable, not to other views
        // sharing the resource.
        background.mutate();

        // Get the shape drawable and set its color.
        GradientDrawable shape = (GradientDrawable) background.findDrawableByLayerId(R.id.avatar_textview_background_shape_item);

        // A contact id must be numeric, or Integer.valueOf throws. Rows without a contact take
        // their colour from the call id instead.
        if (contactId != null && !contactId.isEmpty()) {
            shape.setColor(CallerUtils.getAvatarColor(Integer.valueOf(contactId)));
        } else {
            shape.setColor(CallerUtils.getAvatarColor(call.getCallId()));
        }

        // Get the image drawable item and set the alpha value.
        BitmapDrawable image = (BitmapDrawable) background.findDrawableByLayerId(R.id.avatar_textview_background_image_item);
        String initials = CallerUtils.getInitials(call.getName());

        // isEmpty is called without a null check, so getInitials must return a non-null string for
        // the call's name.
        if (initials.isEmpty() == false) {
            holder.avatarText.setText(initials);
            image.setAlpha(0);
        } else {
            holder.avatarText.setText("");
            image.setAlpha(255);
        }

        holder.avatarText.setVisibility(View.VISIBLE);
        holder.avatar.setVisibility(View.INVISIBLE);
        // Returning false lets Glide go on with its default failure handling for the target.
        return false;
    }

    @Override
    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
        // Returning false lets Glide set the loaded drawable into the image view as usual.
        return false;
    }
}

/*
 * Glide listener for the contact-detail avatar. On a failed load it recolors the shape layer of
 * the avatar background from the activity's avatarColorIndex and shows initials built from
 * avatarName, or the image layer when there are no initials. Unlike the call-details listener, it
 * reads the color index and name from the activity when the failure happens rather than storing
 * them. Both callbacks return false so Glide's normal handling continues.
 */
package mobi.prileno.caller.UI.activity;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.view.View;

import mobi.prileno.caller.R;
import mobi.prileno.caller.call.CallerUtils;

class ContactDetailAvatarListener implements com.bumptech.glide.request.RequestListener<Uri, com.bumptech.glide.load.resource.drawable.GlideDrawable> {

  final ContactDetailActivity activity;

  ContactDetailAvatarListener(final ContactDetailActivity activity) {
    this.activity = activity;
  }

  @Override
  public boolean onException(final Exception e, final Uri model,
      final com.bumptech.glide.request.target.Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target,
      final boolean isFirstResource) {
    final LayerDrawable background = (LayerDrawable) activity.avatarView.getBackground();
    // Mutating before the changes keeps the new color and alpha local to this view's background.
    background.mutate();
    final GradientDrawable shape = (GradientDrawable) background
        .findDrawableByLayerId(R.id.avatar_textview_background_shape_item);
    shape.setColor(CallerUtils.getAvatarColor(activity.avatarColorIndex));
    final BitmapDrawable image = (BitmapDrawable) background
        .findDrawableByLayerId(R.id.avatar_textview_background_image_item);
    final String initials = CallerUtils.getInitials(activity.avatarName);
    // Initials and image exclude each other: initials mean image alpha 0, and an empty result
    // means cleared text with image alpha 255.
    if (!initials.isEmpty()) {
      activity.avatarView.setText(initials);
      image.setAlpha(0);
    } else {
      activity.avatarView.setText("");
      image.setAlpha(255);
    }
    activity.avatarView.setVisibility(View.VISIBLE);
    activity.placeholderView.setVisibility(View.INVISIBLE);
    return false;
  }

  @Override
  public boolean onResourceReady(final com.bumptech.glide.load.resource.drawable.GlideDrawable resource, final Uri model,
      final com.bumptech.glide.request.target.Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target,
      final boolean isFromMemoryCache, final boolean isFirstResource) {
    return false;
  }
}

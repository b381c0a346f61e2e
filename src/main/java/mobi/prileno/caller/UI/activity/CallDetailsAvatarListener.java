/*
 * Glide listener for the call-details avatar. When the avatar image fails to load, it repaints the
 * avatar view's layered background in a color picked by index. It then shows either the name's
 * initials or the background's image layer, reveals the avatar view and hides the placeholder. On
 * success it adds nothing, and both callbacks return false so Glide still applies its own result
 * or error handling to the target.
 */
package mobi.prileno.caller.UI.activity;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.view.View;

import mobi.prileno.caller.R;
import mobi.prileno.caller.call.CallerUtils;

class CallDetailsAvatarListener implements com.bumptech.glide.request.RequestListener<Uri, com.bumptech.glide.load.resource.drawable.GlideDrawable> {

  /**
   * Activity whose avatarView and placeholderView are changed from the failure callback.
   */
  final CallDetailsActivity activity;
  /**
   * Index handed to CallerUtils.getAvatarColor to pick the fill color of the shape layer.
   */
  final int avatarColorIndex;
  /**
   * Name passed to CallerUtils.getInitials when the load fails.
   */
  final String avatarName;

  CallDetailsAvatarListener(final CallDetailsActivity activity, final int avatarColorIndex,
      final String avatarName) {
    this.activity = activity;
    this.avatarColorIndex = avatarColorIndex;
    this.avatarName = avatarName;
  }

  @Override
  public boolean onException(final Exception e, final Uri model,
      final com.bumptech.glide.request.target.Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target,
      final boolean isFirstResource) {
    final LayerDrawable background = (LayerDrawable) activity.avatarView.getBackground();
    // mutate() comes before any recoloring so the color and alpha changes stay on this view's
    // background and are not shared with other users of the same drawable state.
    background.mutate();
    final GradientDrawable shape = (GradientDrawable) background
        .findDrawableByLayerId(R.id.avatar_textview_background_shape_item);
    shape.setColor(CallerUtils.getAvatarColor(avatarColorIndex));
    final BitmapDrawable image = (BitmapDrawable) background
        .findDrawableByLayerId(R.id.avatar_textview_background_image_item);
    final String initials = CallerUtils.getInitials(avatarName);
    // Text and image layer are exclusive: initials are shown with the image fully transparent
    // (alpha 0), or the text is cleared and the image made opaque (alpha 255).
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

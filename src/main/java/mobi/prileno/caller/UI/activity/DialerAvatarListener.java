/*
 * Glide listener for the dialer's recipient picture. If the image fails to load, it shows the
 * no-recipient image view and hides the recipient image view. Success adds nothing, and both
 * callbacks return false so Glide still does its own handling.
 */
package mobi.prileno.caller.UI.activity;

import android.net.Uri;
import android.view.View;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

class DialerAvatarListener implements RequestListener<Uri, GlideDrawable> {

  final DialerActivity activity;

  DialerAvatarListener(final DialerActivity activity) {
    this.activity = activity;
  }

  @Override
  public boolean onException(final Exception e, final Uri model,
      final Target<GlideDrawable> target,
      final boolean isFirstResource) {
    activity.noRecipientImageView.setVisibility(View.VISIBLE);
    activity.recipientImageView.setVisibility(View.INVISIBLE);
    return false;
  }

  @Override
  public boolean onResourceReady(final GlideDrawable resource, final Uri model,
      final Target<GlideDrawable> target,
      final boolean isFromMemoryCache, final boolean isFirstResource) {
    return false;
  }
}

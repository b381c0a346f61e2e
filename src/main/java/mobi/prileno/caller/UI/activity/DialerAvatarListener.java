package mobi.prileno.caller.UI.activity;

import android.net.Uri;
import android.view.View;

/**
 * When the exception-taking callback runs, it swaps the recipient image for the no-recipient
 * placeholder.
 */
class DialerAvatarListener implements com.a.a.h.e<Uri, com.a.a.d.d.b.b_2> {

  final DialerActivity activity;

  DialerAvatarListener(final DialerActivity activity) {
    this.activity = activity;
  }

  @Override
  public boolean a(final Exception e, final Uri model,
      final com.a.a.h.b.k<com.a.a.d.d.b.b_2> target,
      final boolean isFirstResource) {
    activity.noRecipientImageView.setVisibility(View.VISIBLE);
    activity.recipientImageView.setVisibility(View.INVISIBLE);
    return false;
  }

  @Override
  public boolean a(final com.a.a.d.d.b.b_2 resource, final Uri model,
      final com.a.a.h.b.k<com.a.a.d.d.b.b_2> target,
      final boolean isFromMemoryCache, final boolean isFirstResource) {
    return false;
  }
}

/*
 * Click handler that starts an SMS compose intent (ACTION_SENDTO with an smsto: URI) addressed to
 * the current contact's number; nothing happens while the contact is null.
 */
package mobi.prileno.caller.UI.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;

import java.util.List;

class CallDetailsSmsClickListener implements View.OnClickListener {

  final CallDetailsActivity activity;

  CallDetailsSmsClickListener(final CallDetailsActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(final View v) {
    if (activity.contact != null) {
      final Uri uri = Uri.parse("smsto:" + activity.contact.getNumber());
      final Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
      final PackageManager packageManager = activity.getPackageManager();
      // Querying the package manager first means the click is simply ignored when no installed app
      // handles the intent, instead of calling startActivity with nothing to resolve it.
      final List<ResolveInfo> appsList = packageManager.queryIntentActivities(intent, 0);
      if (appsList != null && appsList.size() > 0) {
        activity.startActivity(intent);
      }
    }
  }
}

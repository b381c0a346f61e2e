/*
 * Up-button handler for settings that returns to the parent activity through
 * NavUtils.navigateUpFromSameTask.
 */
package mobi.prileno.caller.UI.activity;

import android.support.v4.app.NavUtils;
import android.view.View;

class SettingsUpClickListener implements View.OnClickListener {

  final SettingsActivity activity;

  SettingsUpClickListener(final SettingsActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(final View v) {
    NavUtils.navigateUpFromSameTask(activity);
  }
}

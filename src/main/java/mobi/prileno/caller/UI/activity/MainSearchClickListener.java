/*
 * Search click handler: it switches the main fragment to tab index 2, hides the dialpad only if it
 * is showing, and makes the search field's cursor visible.
 */
package mobi.prileno.caller.UI.activity;

import android.view.View;

class MainSearchClickListener implements View.OnClickListener {

  final MainActivity activity;

  MainSearchClickListener(final MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(final View v) {
    activity.mainFragment.selectTab(2);
    if (activity.mainFragment.isDialpadVisible()) {
      activity.mainFragment.hideDialpad();
    }
    activity.searchEditText.setCursorVisible(true);
  }
}

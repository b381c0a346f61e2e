package mobi.prileno.caller.UI.activity;

import android.view.View;

/**
 * Puts the main fragment into search mode and collapses it if it is expanded, then shows the
 * search cursor.
 */
class MainSearchClickListener implements View.OnClickListener {

  final MainActivity activity;

  MainSearchClickListener(final MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(final View v) {
    activity.mainFragment.setMode(2);
    if (activity.mainFragment.isExpanded()) {
      activity.mainFragment.collapse();
    }
    activity.searchEditText.setCursorVisible(true);
  }
}

/*
 * Click handler that empties the main screen's search field by setting its text to "".
 */
package mobi.prileno.caller.UI.activity;

import android.view.View;

class MainClearSearchClickListener implements View.OnClickListener {

  final MainActivity activity;

  MainClearSearchClickListener(final MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(final View v) {
    activity.searchEditText.setText("");
  }
}

/*
 * Toolbar navigation click handler that pops one page off the host's child back stack.
 */
package rewards.zamba.mobi.ui.adwall;

import android.view.View;

class AdWallBackClickListener implements View.OnClickListener {

  final AdWallContainerFragment host;

  AdWallBackClickListener(AdWallContainerFragment host) {
    this.host = host;
  }

  @Override
  public void onClick(View view) {
    host.popBackStack();
  }
}

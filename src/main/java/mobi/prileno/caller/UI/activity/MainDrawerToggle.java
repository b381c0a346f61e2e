/*
 * Drawer toggle for the main screen. Besides the standard open handling of ActionBarDrawerToggle,
 * it clears focus from the search field and hides the keyboard when the drawer opens. The
 * MainActivity reference is kept apart from toggleActivity, which goes only to the superclass.
 */
package mobi.prileno.caller.UI.activity;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.View;

class MainDrawerToggle extends ActionBarDrawerToggle {

  final MainActivity activity;

  MainDrawerToggle(final MainActivity activity, final Activity toggleActivity,
      final DrawerLayout drawerLayout,
      final Toolbar toolbar,
      final int openDrawerContentDescRes, final int closeDrawerContentDescRes) {
    super(toggleActivity, drawerLayout, toolbar, openDrawerContentDescRes, closeDrawerContentDescRes);
    this.activity = activity;
  }

  @Override
  public void onDrawerOpened(final View drawerView) {
    // The superclass call runs first so the toggle's own open-state handling still happens.
    super.onDrawerOpened(drawerView);
    activity.searchEditText.clearFocus();
    activity.hideKeyboard();
  }
}

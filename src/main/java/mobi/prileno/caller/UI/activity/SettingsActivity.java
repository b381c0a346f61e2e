/*
 * Builds the settings screen by inflating the layout and setting the toolbar title, up icon and
 * its click handler. It tints the status bar on Lollipop and newer, and adds SettingsFragment on
 * first creation only.
 */
package mobi.prileno.caller.UI.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Window;
import android.view.WindowManager;

import mobi.prileno.caller.R;
import mobi.prileno.caller.UI.dialpad.SettingsFragment;

/**
 * Hosts SettingsFragment on its own screen. The ACTIVATE_REWARD extra reaches the fragment's
 * arguments, and the toolbar's up arrow returns to MainActivity.
 */
public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        Toolbar toolbar = (Toolbar) findViewById(R.id.settings_toolbar);
        toolbar.setTitle(R.string.fragment_settings_title);
        toolbar.setNavigationIcon(R.drawable.ic_settings_up);
        toolbar.setNavigationOnClickListener(new SettingsUpClickListener(this));

        // set status bar color on lollipop and above
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // Drawing system bar backgrounds must be enabled first, or setStatusBarColor has no
            // visible effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.main_color));
        }
        // On recreation the fragment manager restores the existing fragment itself; adding another
        // here would stack a second copy in the container.
        if (savedInstanceState == null) {
            SettingsFragment fragment = new SettingsFragment();
            // The whole extras bundle becomes the arguments, so every extra on the launching
            // intent reaches the fragment; getExtras gives null when the intent has none.
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.settings_container, fragment).commit();
        }
    }
}

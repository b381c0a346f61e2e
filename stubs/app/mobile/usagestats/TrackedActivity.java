// Stand-in for the usage-tracking SDK's base activity (app.mobile.usagestats), which can't be had:
// a plain AppCompatActivity that tracks nothing.
package app.mobile.usagestats;

import android.support.v7.app.AppCompatActivity;

public class TrackedActivity extends AppCompatActivity {
}

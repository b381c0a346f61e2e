/*
 * A test-only activity that shows one rewards fragment at a time in a plain FrameLayout and counts
 * calls to the Lifecycle callback reauthenticate. Its static startServer prepares a StubServer and
 * the rewards settings. startServer must run before the activity is built, so the fragments see
 * the server URL and token.
 */
package rewards;


import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.widget.FrameLayout;


import mobi.prileno.caller.R;
import rewards.zamba.mobi.callbacks.Lifecycle;
import rewards.zamba.mobi.settings.AdWallConfig;
import rewards.zamba.mobi.settings.CampaignSettings;
import server.StubServer;

/** A plain host for the rewards fragments, as the app's activity hosts them; counts re-authentications. */
public class RewardsHost extends AppCompatActivity implements Lifecycle {
    /**
     * Counts reauthenticate calls on this activity instance, starting from 0 for each built
     * activity.
     */
    public int reauthentications;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so it is in place before any of the activity's
        // views is made.
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        FrameLayout content = new FrameLayout(this);
        content.setId(R.id.fragment_container);
        setContentView(content);
    }

    @Override
    public void reauthenticate() {
        reauthentications++;
    }

    public void show(Fragment fragment) {
        // commitNow runs the replacement at once, so the fragment's views can be looked up as soon
        // as show returns. Any fragment already in the container is removed.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commitNow();
    }

    /** A stub server on a free port, the setting pointed at it, and a signed-in device. */
    public static StubServer startServer(String deviceId) throws Exception {
        StubServer server = new StubServer();
        // Port 0 lets the system choose a free port, which getPort reads back for the URL below.
        server.start(0);
        System.setProperty("caller.server", "http://127.0.0.1:" + server.getPort());
        StubServer.Device device = server.device(deviceId);
        device.verified = true;
        // The device is marked verified and given this token, the same one written into
        // AdWallConfig next, so the server accepts the app's requests. Any other token, such as
        // expired, is unknown to it.
        device.tokens.add("token-" + deviceId);
        AdWallConfig config = AdWallConfig.getInstance(org.robolectric.RuntimeEnvironment.getApplication());
        config.setAuthToken("token-" + deviceId);
        config.setServerEndpoint("https://services.caller.example/caller");
        // The settings stay in one process-wide instance; undo what an earlier test's app set.
        config.setNotificationSettingsActivityName("");
        config.setHasDrawerLayout(false);
        config.setAdwallFragmentVisible(true);
        CampaignSettings campaign = CampaignSettings.getInstance(org.robolectric.RuntimeEnvironment.getApplication());
        campaign.setEndpoint("https://ads.caller.example");
        campaign.setCampaign("zambacaller");
        return server;
    }

}

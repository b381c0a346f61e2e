package rewards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mobi.prileno.caller.UI.dialpad.OfferwallFragment;
import mobi.prileno.caller.UI.dialpad.RewardsFragment;
import rewards.prileno.mobi.IdResources;
import rewards.zamba.mobi.broadcastreceiver.AppInstalledReceiver;
import rewards.zamba.mobi.model.Offer;
import rewards.zamba.mobi.settings.AdWallConfig;
import rewards.zamba.mobi.view.RedirectHistoryWebView;
import server.StubServer;

/** The rewards hub, the native offer wall, an offer click and the install credit, on the stub server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OfferWallTest {
    private StubServer server;
    private RewardsHost host;
    private OfferwallFragment wall;

    @Before
    public void setUp() throws Exception {
        server = RewardsHost.startServer("device-1");
        host = Robolectric.buildActivity(RewardsHost.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private List<String> showOfferWall() throws Exception {
        if (wall == null) {
            wall = new OfferwallFragment();
            host.show(wall);
        } else {
            wall.refreshOfferWall();
        }
        ListView list = (ListView) host.findViewById(android.R.id.list);
        boolean[] shown = {false};
        list.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                shown[0] = true;
            }
        });
        RewardsHost.await(() -> shown[0]);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            titles.add(((Offer) list.getAdapter().getItem(i)).title);
        }
        return titles;
    }

    @Test
    public void hubShowsTheWaysToEarn() {
        host.show(new RewardsFragment());
        for (int id : new int[]{IdResources.adwall_layout, IdResources.daily_rewards_layout, IdResources.loyalty_rewards_layout,
                IdResources.earn_credits_multilevel_layout, IdResources.earn_credits_videos_layout}) {
            assertEquals(View.VISIBLE, host.findViewById(id).getVisibility());
        }
    }

    @Test
    public void offerWallListsTheServersOffersByWeightOrShowsTheEmptyView() throws Exception {
        assertEquals(Arrays.asList("Weather Now", "Word Puzzle", "Step Counter"), showOfferWall());
        assertEquals(View.GONE, host.findViewById(IdResources.empty_view).getVisibility());

        server.rewards.state("device-1").installs.addAll(Arrays.asList("example.puzzle", "example.weather", "example.steps"));
        assertEquals(0, showOfferWall().size());
        assertEquals(View.VISIBLE, host.findViewById(IdResources.empty_view).getVisibility());
    }

    @Test
    public void anOfferClickIsRecordedAndItsInstallCreditedOnce() throws Exception {
        showOfferWall();
        StubServer.Device device = server.device("device-1");
        int credits = device.credits;
        ((ListView) host.findViewById(android.R.id.list)).performItemClick(null, 0, 0);
        RedirectHistoryWebView web = (RedirectHistoryWebView) host.findViewById(IdResources.topup_apps_redirectsHistoryWebview);
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("/ads.caller.example/campaigns/android/zambacaller/offers/102/?ad_id="));
        // The click URL leads to the store.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "market://details?id=example.weather");
        RewardsHost.await(() -> server.rewards.state("device-1").clicks.contains("example.weather"));
        assertEquals("market://details?id=example.weather", shadowOf(host).getNextStartedActivity().getData().toString());

        // The app is installed and opened.
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(context.getSystemService(UsageStatsManager.class)).addUsageStats(UsageStatsManager.INTERVAL_DAILY,
                UsageStatsBuilder.newBuilder().setPackageName("example.weather").setFirstTimeStamp(0)
                        .setLastTimeStamp(Long.MAX_VALUE / 2).setLastTimeUsed(1).build());
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:example.weather"));
        new AppInstalledReceiver().onReceive(context, added);
        RewardsHost.await(() -> device.credits == credits + 25);
        new AppInstalledReceiver().onReceive(context, added);
        Thread.sleep(2500);
        RewardsHost.await(() -> true);
        assertEquals(credits + 25, device.credits);
    }

    @Test
    public void anExpiredTokenAsksForANewOneAndTheWallRefreshes() throws Exception {
        AdWallConfig.getInstance(host).setAuthToken("expired");
        wall = new OfferwallFragment();
        host.show(wall);
        RewardsHost.await(() -> host.stops == 1);

        AdWallConfig.getInstance(host).setAuthToken("token-device-1");
        assertEquals(3, showOfferWall().size());
    }
}

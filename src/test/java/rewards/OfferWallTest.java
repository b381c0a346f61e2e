/*
 * Robolectric tests of the offer wall flow: the rewards hub's entries, the native offer list
 * loaded from a StubServer, an offer click that passes through a redirect web view to the store,
 * and the one-time install credit. They also cover token renewal, push registration and the drawer
 * lock on a rewards page. Most tests show fragments in RewardsHost. The last three build the real
 * MainActivity through registeredMain, which writes a registered user into UserPrefs that tearDown
 * then resets. showOfferWall keeps one OfferwallFragment per test in wall, so later calls refresh
 * the list already on screen.
 */
package rewards;

import static mobi.prileno.caller.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.DataSetObserver;
import android.net.Uri;
import android.view.View;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.widget.ImageButton;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mobi.prileno.caller.R;
import mobi.prileno.caller.UI.activity.MainActivity;
import mobi.prileno.caller.UI.dialpad.OfferwallFragment;
import mobi.prileno.caller.UI.dialpad.RewardsFragment;
import mobi.prileno.caller.call.UserPrefs;
import mobi.prileno.caller.service.RequestsHandlingService;
import rewards.prileno.mobi.IdResources;
import rewards.zamba.mobi.broadcastreceiver.AppInstalledReceiver;
import rewards.zamba.mobi.gcm.RegistrationIntentService;
import rewards.zamba.mobi.model.Offer;
import rewards.zamba.mobi.settings.AdWallConfig;
import rewards.zamba.mobi.settings.CampaignSettings;
import rewards.zamba.mobi.view.RedirectHistoryWebView;
import server.StubServer;

/** The rewards hub, the native offer wall, an offer click and the install credit, on the stub server. */
@RunWith(RobolectricTestRunner.class)
public class OfferWallTest {
    private StubServer server;
    private RewardsHost host;
    /**
     * Null until showOfferWall first runs. JUnit makes a new instance for each test, so every test
     * starts without a wall.
     */
    private OfferwallFragment wall;

    @Before
    public void setUp() throws Exception {
        server = RewardsHost.startServer("device-1");
        host = Robolectric.buildActivity(RewardsHost.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
        // UserPrefs is one process-wide instance: leave a first start for the next test class.
        UserPrefs prefs = UserPrefs.getInstance(RuntimeEnvironment.getApplication());
        prefs.setAppVersion(-1);
        prefs.setUserRegistered(false);
        prefs.setUserDeviceId("");
        prefs.setAuthToken("");
    }

    /**
     * Shows or refreshes the wall, waits for the adapter's next change notification, and returns
     * the offer titles in list order.
     */
    private List<String> showOfferWall() throws Exception {
        if (wall == null) {
            wall = new OfferwallFragment();
            host.show(wall);
        } else {
            wall.refreshOfferWall();
        }
        ListView list = (ListView) host.findViewById(android.R.id.list);
        // A one-element array, because the anonymous observer can change the contents of a final
        // variable but not the variable itself.
        boolean[] shown = {false};
        // An observer is registered on every call, so earlier ones stay attached. Only this call's
        // flag is waited on.
        list.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                shown[0] = true;
            }
        });
        waitFor(() -> shown[0]);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Items are cast to Offer, so an adapter holding anything else throws a
            // ClassCastException here.
            titles.add(((Offer) list.getAdapter().getItem(i)).title);
        }
        return titles;
    }

    /**
     * The hub must show all five entries: offer wall, daily rewards, loyalty rewards, referral
     * levels and videos.
     */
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
        // The stub server's three offers come ordered by weight, heaviest first.
        assertEquals(Arrays.asList("Weather Now", "Word Puzzle", "Step Counter"), showOfferWall());
        assertEquals(View.GONE, host.findViewById(IdResources.empty_view).getVisibility());

        // Installed apps are left out of the wall, so listing all three empties it and the empty
        // view replaces the list.
        server.rewards.state("device-1").installs.addAll(Arrays.asList("example.puzzle", "example.weather", "example.steps"));
        assertEquals(0, showOfferWall().size());
        assertEquals(View.VISIBLE, host.findViewById(IdResources.empty_view).getVisibility());
    }

    @Test
    public void anOfferClickIsRecordedAndItsInstallCreditedOnce() throws Exception {
        // Item 0 is Weather Now, the heaviest offer. Its click URL carries offer id 102 and an
        // ad_id parameter.
        showOfferWall();
        StubServer.Device device = server.device("device-1");
        int credits = device.credits;
        ((ListView) host.findViewById(android.R.id.list)).performItemClick(null, 0, 0);
        RedirectHistoryWebView web = (RedirectHistoryWebView) host.findViewById(IdResources.topup_apps_redirectsHistoryWebview);
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("/ads.caller.example/campaigns/android/zambacaller/offers/102/?ad_id="));
        // The click URL leads to the store.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "market://details?id=example.weather");
        // The click counts once the stub server has it for example.weather. The market URI is then
        // expected as the started activity's data.
        waitFor(() -> server.rewards.state("device-1").clicks.contains("example.weather"));
        assertEquals("market://details?id=example.weather", shadowOf(host).getNextStartedActivity().getData().toString());

        // The app is installed and opened.
        Context context = RuntimeEnvironment.getApplication();
        // Records usage for example.weather in a daily interval spanning timestamps 0 to
        // Long.MAX_VALUE / 2, last used at 1, so any query over that range finds the app used.
        shadowOf(context.getSystemService(UsageStatsManager.class)).addUsageStats(UsageStatsManager.INTERVAL_DAILY,
                UsageStatsBuilder.newBuilder().setPackageName("example.weather").setFirstTimeStamp(0)
                        .setLastTimeStamp(Long.MAX_VALUE / 2).setLastTimeUsed(1).build());
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:example.weather"));
        // Calls the receiver directly with the PACKAGE_ADDED broadcast for example.weather. The
        // device's credits on the stub server must rise by exactly 25.
        new AppInstalledReceiver().onReceive(context, added);
        waitFor(() -> device.credits == credits + 25);
        // A second identical broadcast must not pay again. The sleep gives any second credit
        // request time to reach the server before the total is checked.
        new AppInstalledReceiver().onReceive(context, added);
        Thread.sleep(2500);
        waitFor(() -> true);
        assertEquals(credits + 25, device.credits);
    }

    @Test
    public void withoutAStoreAppAnOfferOpensTheStoresWebPage() throws Exception {
        showOfferWall();
        String page = "https://play.google.com/store/apps/details?id=example.weather";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "example.browser";
        browser.activityInfo.name = "example.browser.Main";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(page)), browser);
        // checkActivities(true) makes startActivity throw ActivityNotFoundException for an intent
        // that no registered activity handles. The market intent therefore fails, and only the
        // https page, which the browser resolves, can start.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ((ListView) host.findViewById(android.R.id.list)).performItemClick(null, 0, 0);
        RedirectHistoryWebView web = (RedirectHistoryWebView) host.findViewById(IdResources.topup_apps_redirectsHistoryWebview);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "market://details?id=example.weather");
        assertEquals(page, shadowOf(host).getNextStartedActivity().getData().toString());
        waitFor(() -> server.rewards.state("device-1").clicks.contains("example.weather"));
    }

    @Test
    public void aFailedRefreshShowsTheEmptyViewWithItsRetryButton() throws Exception {
        showOfferWall();
        server.stop();
        wall.refreshOfferWall();
        waitFor(() -> host.findViewById(IdResources.empty_view).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, host.findViewById(IdResources.offerwall_retry_relative).getVisibility());
    }

    /**
     * Prepares what MainActivity needs to start as a signed-in user. That is the phone-state
     * permission, overlay permission, a bound RequestsHandlingService, and UserPrefs marking
     * device-1 as registered with the given token.
     */
    private MainActivity registeredMain(String token) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.READ_PHONE_STATE");
        ShadowSettings.setCanDrawOverlays(true);
        RequestsHandlingService service = Robolectric.setupService(RequestsHandlingService.class);
        // Robolectric hands this binder to any bindService call for RequestsHandlingService, so
        // the activity gets the service built just above.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, RequestsHandlingService.class), service.onBind(new Intent()));
        UserPrefs prefs = UserPrefs.getInstance(app);
        prefs.setAppVersion(1);
        prefs.setUserRegistered(true);
        prefs.setUserDeviceId("device-1");
        prefs.setAuthToken(token);
        return Robolectric.setupActivity(MainActivity.class);
    }

    @Test
    public void anExpiredTokenIsRenewedByTheAppAndTheWallRefreshes() throws Exception {
        MainActivity main = registeredMain("expired");
        main.onEarnCredits(null);
        waitFor(() -> true);
        View wall = main.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container).getView();
        ListView list = (ListView) wall.findViewById(android.R.id.list);
        waitFor(() -> list.getAdapter().getCount() == 3);
    }

    @Test
    public void theMainScreensPushRegistrationPutsTheTokenOnTheServer() throws Exception {
        registeredMain("token-device-1");
        Intent started;
        // Skips other started services. If none of them is RegistrationIntentService,
        // getNextStartedService returns null and the loop ends in a NullPointerException.
        do {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!RegistrationIntentService.class.getName().equals(started.getComponent().getClassName()));
        Robolectric.buildIntentService(RegistrationIntentService.class, started).create().startCommand(0, 1);
        waitFor(() -> server.rewards.state("device-1").gcmToken != null);
        // The server's value has two colon-separated parts, and the second must equal the token
        // CampaignSettings keeps.
        String[] token = server.rewards.state("device-1").gcmToken.split(":");
        assertEquals(2, token.length);
        assertEquals(token[1], CampaignSettings.getInstance(RuntimeEnvironment.getApplication()).getGcmToken());
    }

    @Test
    public void aRewardsPageLocksTheDrawerBehindTheUpArrowUntilItIsLeft() throws Exception {
        MainActivity main = registeredMain("token-device-1");
        main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_rewards));
        waitFor(() -> true);
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
        main.findViewById(IdResources.loyalty_rewards_layout).performClick();
        waitFor(() -> main.findViewById(IdResources.retentino_main_relative) != null);
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(GravityCompat.START));
        Toolbar toolbar = (Toolbar) main.findViewById(R.id.toolbar);
        // The toolbar's navigation button is an ImageButton child, so clicking every ImageButton
        // child presses it.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        waitFor(() -> main.findViewById(IdResources.retentino_main_relative) == null);
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawer.getDrawerLockMode(GravityCompat.START));
    }
}

/*
 * A tappable layout that plays a rewarded video from one ad network per tap and rotates among the
 * enabled networks. initAds must run first: it stores the activity and settings, initializes each
 * enabled network, starts a Minimob preload, and makes the view its own click listener. onClick
 * tries currentNetwork and then moves on through advanceNetwork, which builds the rotation queue
 * once from AdWallConfig. resumeAds and pauseAds call into Vungle and AdColony only for networks
 * enabled in the settings.
 */
package rewards.prileno.mobi.view;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.jirbo.adcolony.aa;
import com.jirbo.adcolony.as;
import com.jirbo.adcolony.t;
import com.jirbo.adcolony.y;
import com.minimob.adserving.adzones.AdZoneVideoPreloaded;
import com.minimob.adserving.controllers.MinimobAdController;
import com.minimob.adserving.helpers.AdTagHelper;
import com.vungle.publisher.AdConfig;
import com.vungle.publisher.Orientation;
import com.vungle.publisher.VunglePub;

import java.util.ArrayList;
import java.util.Iterator;

import rewards.zamba.mobi.StringRes;
import rewards.zamba.mobi.settings.AdWallConfig;
import rewards.zamba.mobi.settings.CampaignSettings;

public class VideoRewardsView extends RelativeLayout implements View.OnClickListener, com.applovin.c.c, aa {

    String minimobScript;
    String minimobPreloadScript;
    private Activity activity;
    private AdWallConfig preferences;
    private CampaignSettings userInfo;

    private String currentNetwork;

    /**
     * This is obtained at construction, before initAds, and shared with initVungle, resumeAds,
     * pauseAds and onClick.
     */
    private VunglePub vunglePub = VunglePub.getInstance();

    private com.applovin.adview.c appLovinAdView;

    /**
     * List of the enabled AdNetwork values, in the order ADCOLONY, VUNGLE, MINIMOB, APPLOVIN. It is
     * built on the first advance and never rebuilt, so later config changes do not affect it.
     */
    ArrayList<AdNetwork> networkQueue = null;
    Iterator<AdNetwork> networkIterator = null;

    /**
     * This stays null until something assigns it. onClick treats null as no Minimob ad being
     * available.
     */
    AdZoneVideoPreloaded preloadedAd;
    /**
     * When true, onClick shows preloadedAd even if its state is not LOADED, as long as it is not
     * LOADING.
     */
    boolean minimobFallback = false;

    public VideoRewardsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public VideoRewardsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoRewardsView(Context context) {
        super(context);
    }


    /*
     * Initialize video ads
     */
    public void initAds(Activity activity) {
        this.activity = activity;
        preferences = AdWallConfig.getInstance(activity);
        userInfo = CampaignSettings.getInstance(activity);

        // The first tap always goes to the Minimob branch, even when Minimob is disabled. With no
        // preloaded ad there, that tap shows the unavailable toast and advances into the queue.
        currentNetwork = AdNetwork.MINIMOB.name();
        if (preferences.isVungleEnabled())
            initVungle(this.activity);

        if (preferences.isAdcolonyEnabled())
            initAdColony(this.activity);

        if (preferences.isApplovinEnabled()) {
            initAppLovin(this.activity);
            // This is created only when AppLovin is enabled. onClick reaches APPLOVIN only through
            // the queue, which adds it under the same setting.
            appLovinAdView = com.applovin.adview.c.a(getContext());
            appLovinAdView.a(userInfo.getUserDeviceId());
            appLovinAdView.a((com.applovin.c.d) null);
        }

        if (preferences.isMinimobEnabled()) {
            // Two scripts are built for the same device ID, differing only in the second flag.
            // loadMinimob passes the preload one.
            minimobScript = AdTagHelper.getInstance(activity).getMinimobScript(true, false, userInfo.getUserDeviceId());
            minimobPreloadScript = AdTagHelper.getInstance(activity).getMinimobScript(true, true, userInfo.getUserDeviceId());
            loadMinimob();
        }

        // Clicks reach onClick only after this line, so tap handling starts once every field above
        // has been set.
        setOnClickListener(this);
    }


    /*
     * Vungle init
     */
    private void initVungle(Activity activity) {
        try {
            vunglePub.init(activity, preferences.getVungleAppId());
            AdConfig globalAdConfig = vunglePub.getGlobalAdConfig();
            globalAdConfig.setSoundEnabled(true);
            globalAdConfig.setOrientation(Orientation.matchVideo);
            globalAdConfig.setIncentivized(true);
            globalAdConfig.setIncentivizedUserId(userInfo.getUserDeviceId());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /*
     * AdColony init
     */
    private void initAdColony(Activity activity){
        String version = "version:";
        try {
            // The string becomes "version:" plus the app's versionName plus ",store:google". If
            // the package lookup fails it stays just "version:".
            version += activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
            version += ",store:google";
        } catch (PackageManager.NameNotFoundException e) {
            //Handle exception
            e.printStackTrace();
        }
        // The version string is passed together with the AdColony app key and zone ID from
        // AdWallConfig.
        t.a(activity, version, preferences.getAdcolonyAppKey(), preferences.getAdcolonyZoneId());
        t.a(userInfo.getUserDeviceId());
    }


    /*
     * AppLovin init
     */
    private void initAppLovin(Activity activity){
        com.applovin.c.m.a(activity);
    }

    /*
     * Resume ads
     */
    public void resumeAds() {
        // Both methods read preferences, which is assigned in initAds, so they require initAds to
        // have been called first.
        if (preferences.isVungleEnabled())
            vunglePub.onResume();

        if (preferences.isAdcolonyEnabled())
            t.a(activity);
    }

    /*
     * pause ads
     */
    public void pauseAds() {
        if (preferences.isVungleEnabled())
            vunglePub.onPause();

        if (preferences.isAdcolonyEnabled())
            t.c();
    }

    /*
     * Click for videos
     */

    @Override
    public void onClick(View v) {
        // valueOf needs the exact constant name. currentNetwork is set from name() in initAds and
        // from toString() in advanceNetwork, so those two must give the same text.
        switch (AdNetwork.valueOf(currentNetwork)) {
            case VUNGLE:
                if (vunglePub.isAdPlayable()) {
                    vunglePub.playAd();
                } else {
                    Toast.makeText(getContext(), getContext().getString(StringRes.vungle_ad_unavailable), Toast.LENGTH_SHORT).show();
                }
                // The view advances whether or not the ad played, so the next tap tries the next
                // enabled network.
                advanceNetwork();
                break;
            case ADCOLONY:
                as ad = new as(preferences.getAdcolonyZoneId()).a(this);

                // After a false check the toast is shown, but the call below still runs and the
                // network still advances.
                if (!ad.b())
                    Toast.makeText(getContext(), getContext().getString(StringRes.vungle_ad_unavailable), Toast.LENGTH_SHORT).show();

                ad.j();
                advanceNetwork();
                break;
            case APPLOVIN:

                // When activity is null nothing is shown, but the network still advances.
                if(activity != null) {
                    if (appLovinAdView.a())
                        appLovinAdView.a(activity, null, null, this);
                    else
                        Toast.makeText(getContext(), getContext().getString(StringRes.vungle_ad_unavailable), Toast.LENGTH_SHORT).show();
                }
                advanceNetwork();
                break;
            case MINIMOB:

                // While the preload is loading, the tap only shows a toast and stays on Minimob,
                // so a later tap can show the ad once it is ready.
                if(preloadedAd!=null && preloadedAd.getState() == AdZoneVideoPreloaded.State.LOADING){
                    Toast.makeText(activity, getResources().getString(StringRes.toast_loading_vieo), Toast.LENGTH_LONG).show();
                }
                else {
                    // After showing, the view stays on Minimob. Only the unavailable case below
                    // moves on to the next network.
                    if (preloadedAd != null && (minimobFallback || preloadedAd.getState() == AdZoneVideoPreloaded.State.LOADED))
                        preloadedAd.show();

                    else {
                        Toast.makeText(getContext(), getContext().getString(StringRes.vungle_ad_unavailable), Toast.LENGTH_LONG).show();
                        advanceNetwork();
                    }
                }
                break;
        }
    }


    /**
     * Moves to the next enabled network and wraps around. With queue [ADCOLONY, VUNGLE],
     * successive calls give ADCOLONY, VUNGLE, ADCOLONY. An empty queue leaves the current network
     * as it is.
     */
    final void advanceNetwork()
    {
        // This makes sure networkIterator exists before it is used on the next line.
        buildNetworkQueue();
        // An exhausted iterator cannot rewind, so a fresh one is taken from the start of the list.
        // For example, with all four networks enabled, the first advance after start-up moves from
        // the initial MINIMOB to ADCOLONY, the head of the list, not to the entry after MINIMOB.
        if(!networkIterator.hasNext())
            networkIterator = networkQueue.iterator();


        if(networkIterator.hasNext())
            currentNetwork = networkIterator.next().toString();

    }


    private void buildNetworkQueue(){
        // The settings are read only on the first advance, not in initAds.
        if(networkQueue == null) {
            networkQueue = new ArrayList<>();
            if (preferences.isAdcolonyEnabled())
                networkQueue.add(AdNetwork.ADCOLONY);

            if (preferences.isVungleEnabled())
                networkQueue.add(AdNetwork.VUNGLE);

            if (preferences.isMinimobEnabled())
                networkQueue.add(AdNetwork.MINIMOB);

            if (preferences.isApplovinEnabled())
                networkQueue.add(AdNetwork.APPLOVIN);


            // The iterator is created together with the list, so both are non-null once this
            // method returns.
            networkIterator = networkQueue.iterator();
        }

    }

    //applovin ad listeners

    @Override
    public void b(com.applovin.c.a_2 ad) {
    }

    /**
     * These interface callbacks are empty, so ad display and completion events change no state
     * here. Rotation happens only in onClick.
     */
    @Override
    public void a_(com.applovin.c.a_2 ad) {
    }

    //Adcolony video ad listeners

    @Override
    public void a(y ad) {
    }

    @Override
    public void b(y ad) {
    }


    final void loadMinimob() {
        try {
            // The zone-created listener is registered before the preload request, so the zone
            // produced by that request can be delivered to it.
            MinimobAdController.getInstance().setAdZoneCreatedListener(new MinimobZoneListener(this));
            MinimobAdController.getInstance().getVideoPreloaded(activity, minimobPreloadScript);
        } catch (Exception e) {
            // Minimob failures are ignored
        }

    }
}

/*
 * Singleton client that builds authorised Volley JSON requests for the campaign and server
 * endpoints. getInstance overwrites the static context, token and settings and recomputes every
 * URL on each call. The instance and its queue, however, are created only once. The queue pairs a
 * small disk cache with a single network thread whose connections go through ServerUrlRewriter.
 * Every request gets a 30-second timeout and no retries. Most requests share one tag so that
 * cancelRequests can drop them together, while clicks carry a separate tag and stay queued.
 */
package rewards.zamba.mobi.server;

import android.content.Context;

import com.android.volley.Cache;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Network;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import org.json.JSONObject;

import rewards.zamba.mobi.server.request.JsonApiRequest;
import rewards.zamba.mobi.server.params.RequestParams;
import rewards.zamba.mobi.settings.AdWallConfig;
import rewards.zamba.mobi.settings.CampaignSettings;

public class RewardsApi {
    /**
     * Public field; it is rebuilt together with the private URLs on every getInstance call.
     */
    public static String offersUrl;
    private static String baseUrl;
    private static String serverUrl;
    private static String apiUrl;
    private static String dailyRewardsUrl;
    private static String retentionsUrl;
    private static String installUrl;
    private static String devicesUrl;
    private static String clickUrl;
    private static RewardsApi instance;
    private static Context context;
    /**
     * Differs from the shared tag, so cancelRequests leaves click requests in the queue.
     */
    private final String requestTag = "DO_NOT_CANCEL_REQUEST";
    private static RequestQueue requestQueue;
    private static String authToken;
    private static AdWallConfig userPrefs;
    private static CampaignSettings configPrefs;

    /**
     * Static state means the latest caller's token and settings apply to every later request.
     * Requests already queued keep the token they were built with.
     */
    public static RewardsApi getInstance(Context context, String token) {
        RewardsApi.context = context;
        authToken = token;
        userPrefs = AdWallConfig.getInstance(RewardsApi.context);
        configPrefs = CampaignSettings.getInstance(RewardsApi.context);
        // Must come after the two settings assignments above, because initUrls reads both of them.
        initUrls();
        if (instance == null) {
            instance = new RewardsApi();
            requestQueue = createRequestQueue(context);
            // A queue built by hand dispatches nothing until it is started.
            requestQueue.start();
        }
        return instance;
    }

    private static RequestQueue createRequestQueue(Context context) {
        // 2 MiB (2 × 1024 × 1024 bytes) response cache in the app's cache directory.
        Cache cache = new DiskBasedCache(context.getCacheDir(), 2 * 1024 * 1024);
        Network network = createNetwork();
        // One network dispatcher thread, so network requests go out one at a time.
        return new RequestQueue(cache, network, 1);
    }

    private static Network createNetwork() {
        HurlStack httpStack = new HurlStack(new ServerUrlRewriter());
        return new BasicNetwork(httpStack);
    }

    private static void initUrls() {
        baseUrl = configPrefs.getEndpoint();
        serverUrl = userPrefs.getServerEndpoint();
        apiUrl = serverUrl + "/api";

        // With endpoint E and campaign C, offers become E/campaigns/android/C/offers and install
        // becomes E/campaigns/C/install. Click becomes E/campaigns/C/click/, whose trailing slash
        // lets trackClick append the id. Daily rewards and devices hang off S/api, where S is the
        // server endpoint.
        offersUrl = baseUrl + "/campaigns/android/" + configPrefs.getCampaign() + "/offers";
        retentionsUrl = baseUrl + "/campaigns/" + configPrefs.getCampaign() + "/retentions";
        installUrl = baseUrl + "/campaigns/" + configPrefs.getCampaign() + "/install";
        clickUrl = baseUrl + "/campaigns/" + configPrefs.getCampaign() + "/click/";
        dailyRewardsUrl = apiUrl + "/daily-rewards";
        devicesUrl = apiUrl + "/devices";
    }


    private static void addRequest(Request<?> request) {
        // Shared tag for every request sent here, which is what cancelRequests cancels.
        request.setTag("rewards.zamba.mobi.server.util.RequestUtils.RequestManager");
        requestQueue.add(request);
    }

    private void addTaggedRequest(Request<?> request, String tag) {
        request.setTag(tag);
        requestQueue.add(request);
    }

    public void cancelRequests() {
        requestQueue.cancelAll("rewards.zamba.mobi.server.util.RequestUtils.RequestManager");
    }

    public void fetchOffers(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {

        String url = offersUrl;
        JsonApiRequest offersRequest = new JsonApiRequest(Request.Method.GET, url, RequestParams.deviceParams(context), listener, errorListener, authToken);

        // Always fetched from the network and never served from the disk cache.
        offersRequest.setShouldCache(false);
        // 30000 ms timeout, zero retries and a backoff multiplier of 0; each request below uses
        // the same policy.
        offersRequest.setRetryPolicy(new DefaultRetryPolicy(30000,0,0));
        addRequest(offersRequest);
    }


    public void fetchDailyRewards(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        String url = dailyRewardsUrl;
        // No cache override, so Volley's default caching applies to this GET.
        JsonApiRequest request = new JsonApiRequest(Request.Method.GET, url, null, listener, errorListener, authToken);
        request.setRetryPolicy(new DefaultRetryPolicy(30000,0,0));
        addRequest(request);
    }

    public void postDailyRewards(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        String url = dailyRewardsUrl;
        JsonApiRequest request = new JsonApiRequest(Request.Method.POST, url, null, listener, errorListener, authToken);
        request.setRetryPolicy(new DefaultRetryPolicy(30000,0,0));
        addRequest(request);
    }

    public void fetchRetention(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener, String retentionId) {
        // The id is appended as a path segment: E/campaigns/C/retentions/<id>.
        String url = retentionsUrl + "/" + retentionId;
        JsonApiRequest request = new JsonApiRequest(Request.Method.GET, url, null, listener, errorListener, authToken);
        request.setRetryPolicy(new DefaultRetryPolicy(30000,0,0));
        addRequest(request);
    }

    public void postInstall(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener, String offerId) {
        String url = installUrl;
        // The offer id travels in the body's click_id field.
        JsonApiRequest request = new JsonApiRequest(Request.Method.POST, url, RequestParams.clickParams(offerId), listener, errorListener, authToken);
        request.setRetryPolicy(new DefaultRetryPolicy(30000,0,0));
        addRequest(request);
    }

    public void registerDevice(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener, String gcmToken) {
        // Sent with PUT; a null token yields an empty JSON body.
        JsonApiRequest request = new JsonApiRequest(Request.Method.PUT, devicesUrl, RequestParams.installParams(gcmToken), listener, errorListener, authToken);
        request.setShouldCache(false);
        request.setRetryPolicy(new DefaultRetryPolicy(30000,0,0));
        addRequest(request);
    }

    public void trackClick(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener, String url, String clickId) {
        // The local variable shadows the static field, which is read through the class name. For
        // example, clickId 42 gives E/campaigns/C/click/42, with the target url placed in the
        // body.
        String clickUrl = RewardsApi.clickUrl + clickId;
        sendClick(clickUrl, listener, errorListener, url, clickId);
    }

    public void sendClick(String url, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener, String targeturl, String clickId) {
        JsonApiRequest request = new JsonApiRequest(Request.Method.PUT, url, RequestParams.urlParams(targeturl), listener, errorListener, authToken);
        request.setRetryPolicy(new DefaultRetryPolicy(30000,0,0));
        addTaggedRequest(request, requestTag);
    }

    public void fetchRetentions(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        String url = retentionsUrl;
        JsonApiRequest offersRequest = new JsonApiRequest(Request.Method.GET, url, RequestParams.deviceParams(context), listener, errorListener, authToken);
        offersRequest.setShouldCache(false);
        offersRequest.setRetryPolicy(new DefaultRetryPolicy(30000,0,0));
        addRequest(offersRequest);
    }

    public void fetchReferrer(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Built from the server endpoint, the same base that apiUrl uses.
        String url = serverUrl + "/api/referrer";

        JsonApiRequest request = new JsonApiRequest(Request.Method.GET, url, null, listener, errorListener, authToken);
        request.setRetryPolicy(new DefaultRetryPolicy(30000,0,0));
        addRequest(request);
    }

    public void fetchReferrals(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        String url = serverUrl + "/api/referrals";
        JsonApiRequest referralsRequest = new JsonApiRequest(Request.Method.GET, url, null, listener, errorListener, authToken);
        referralsRequest.setShouldCache(false);
        referralsRequest.setRetryPolicy(new DefaultRetryPolicy(30000,0,0));
        addRequest(referralsRequest);
    }
}

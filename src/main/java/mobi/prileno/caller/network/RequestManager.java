/*
 * Builds the Volley requests for the voice app service and the store and hands them to the
 * application-wide queue. Each public method takes its URL and parameters from RequestParams. It
 * wraps them in an AuthorizedJsonRequest, which adds the bearer token and re-authenticates on a
 * 401, or in a plain JsonObjectRequest for authenticate, or in a SignedJsonRequest for Google Play
 * payments. It then sets a 30-second, no-retry policy and passes the request to addToQueue. The
 * context and the queue are static, and getInstance must run before getRequestQueue because the
 * queue is built from that context.
 */
package mobi.prileno.caller.network;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import mobi.prileno.caller.application.CallerApplication;
import mobi.prileno.caller.network.request.AuthorizedJsonRequest;
import mobi.prileno.caller.network.request.SignedJsonRequest;
import mobi.prileno.caller.network.params.RequestParams;

import java.util.Iterator;

import org.json.JSONObject;

import rewards.zamba.mobi.server.ServerUrlRewriter;

public class RequestManager {

    private final String tag = "RequestManager";
    /**
     * Set only by the constructor, so it holds the context from the first getInstance call for the
     * life of the process.
     */
    private static Context context;
    private static RequestQueue requestQueue;

    private static RequestManager instance;

    /**
     * Later calls return the existing instance and ignore their context argument.
     */
    public static RequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new RequestManager(context);
        }
        return instance;
    }

    private RequestManager(final Context ctx) {
        context = ctx;
        requestQueue = getRequestQueue();
    }

    /**
     * The queue is created on first use from the application context. Its HurlStack passes each
     * URL through ServerUrlRewriter before connecting. Called before any getInstance, context is
     * still null and this call fails.
     */
    public static RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context.getApplicationContext(), new HurlStack(new ServerUrlRewriter()));
        }
        return requestQueue;
    }

    private void addToQueue(final Request<?> request) {
        // The auth token may be part of the URL, keep it out of the log
        Log.v(tag, request.toString().replaceAll("token=[^&\\s]*", "token=***"));
        CallerApplication.getInstance().addToRequestQueue(request, "CallerApplication.Request");
    }

    private void addJsonRequest(int method, JSONObject body, Response.Listener<JSONObject> successListener, Response.ErrorListener errorListener, String url) {
        Request<JSONObject> request = new AuthorizedJsonRequest(method, url, body, successListener, errorListener);
        request.setShouldCache(false);
        // 30000 ms timeout, zero retries and no backoff, so a slow or failed call reaches the
        // error listener once instead of being sent again.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 0.0F));
        addToQueue(request);
    }

    /**
     * A GET request carries no body, so its parameters go into the query string.
     */
    private static String withQuery(String url, JSONObject params) {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Iterator<String> keys = params.keys(); keys.hasNext(); ) {
            String key = keys.next();
            // appendQueryParameter percent-encodes each value. For example, {device_id: "a b",
            // since: "42"} on ".../history" gives ".../history?device_id=a%20b&since=42", in the
            // order the object yields its keys.
            builder.appendQueryParameter(key, params.optString(key));
        }
        return builder.toString();
    }

    // Status

    public void checkStatus(Response.Listener<JSONObject> successListener, Response.ErrorListener errorListener) {
        final String url = "https://services.vendor.example/voiceapp/api/status";
        // GET with no body. AuthorizedJsonRequest adds the token and handles a 401.
        addJsonRequest(Request.Method.GET, null, successListener, errorListener, url);
    }

    // Auth

    public void authenticate(Response.Listener<JSONObject> successListener, Response.ErrorListener errListener) {
        CallerApplication callerApp = CallerApplication.getInstance();
        // Once the attempt limit is reached this returns without queuing anything, and neither
        // listener is called.
        if (!callerApp.hasTooManyAttempts()) {
            final String url = "https://services.vendor.example/voiceapp/auth";
            // A plain JsonObjectRequest carries no bearer token and no 401 handling, so a failed
            // login here never starts another authentication.
            Request<JSONObject> request = new JsonObjectRequest(Request.Method.POST, url, RequestParams.deviceParams(context), successListener, errListener);
            request.setShouldCache(false);
            request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 0.0F));
            addToQueue(request);
            // The attempt is counted after queuing, whatever the outcome turns out to be.
            callerApp.addAttempt();
        }
    }

    public void fetchReferrals(Response.Listener<JSONObject> successListener, Response.ErrorListener errorListener, final String referrer) {
        final String url = "https://services.vendor.example/voiceapp/api/referrals";
        // POST body is the device parameters plus "referrer".
        Request<JSONObject> request = new AuthorizedJsonRequest(Request.Method.POST, url, RequestParams.referrerParams(context, referrer), successListener, errorListener);
        request.setShouldCache(false);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 0.0F));
        addToQueue(request);
    }

    public void fetchCpa(Response.Listener<JSONObject> successListener, Response.ErrorListener errorListener, final String cpaReferrer) {
        // cpaReferrer is appended as is, so callers must pass a URL-safe value.
        final String url = "https://services.vendor.example/voiceapp/api/cpa?sid=" + cpaReferrer;
        Request<JSONObject> request = new AuthorizedJsonRequest(Request.Method.GET, url, null, successListener, errorListener);
        // shouldCache is left at Volley's default here, unlike most requests in this class.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 0.0F));
        addToQueue(request);
    }

    // Sms Validation

    public void validateSms(Response.Listener<JSONObject> successListener, Response.ErrorListener errorListener) {
        final String url = "https://services.vendor.example/voiceapp/validate/sms";
        // Body holds device_id and, when stored, msisdn.
        addJsonRequest(Request.Method.POST, RequestParams.deviceParams(context), successListener, errorListener, url);
    }

    public void validateSmsCode(Response.Listener<JSONObject> successListener, Response.ErrorListener errorListener, final String code) {
        final String url = "https://services.vendor.example/voiceapp/validate/by/sms";
        // Same body as validateSms with "code" added.
        addJsonRequest(Request.Method.POST, RequestParams.codeParams(context, code), successListener, errorListener, url);
    }

    // History

    public void fetchHistory(Response.Listener<JSONObject> successListener, Response.ErrorListener errorListener, final String since) {
        final String url = "https://services.vendor.example/voiceapp/api/history";
        addJsonRequest(Request.Method.GET, null, successListener, errorListener, withQuery(url, RequestParams.sinceParams(context, since)));
    }

    // Store
    public void checkStoreStatus(Response.Listener<JSONObject> successListener, Response.ErrorListener errorListener, Context context) {
        // The store status URL carries the token as a query parameter, and AuthorizedJsonRequest
        // also sends it in the Authorization header.
        final String url = RequestParams.buildStatusUrl("https://store.vendor.example", context);
        Request<JSONObject> request = new AuthorizedJsonRequest(Request.Method.GET, url, null, successListener, errorListener);
        request.setShouldCache(false);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 0.0F));
        addToQueue(request);
    }

    public SignedJsonRequest payWithGooglePlay(Response.Listener<JSONObject> successListener, Response.ErrorListener errorListener, final String postData, final String signature, Context context) {
        final String url = "https://store.vendor.example/api/pay/googleplay?app=" + context.getPackageName();
        // postData is sent as the raw body with the signature header. The queued request is
        // returned to the caller.
        SignedJsonRequest request = new SignedJsonRequest(url, postData, signature, successListener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 0.0F));
        addToQueue(request);
        return request;
    }

    public void fetchCallRate(Response.Listener<JSONObject> successListener, Response.ErrorListener errorListener, final String number) {
        // number becomes a path segment, encoded so that a number with spaces stays one segment.
        final String url = "https://services.vendor.example/voiceapp/api/callrate/" + Uri.encode(number);
        // For example, number "12 34" gives ".../callrate/12%2034?device_id=..." with the device
        // parameters in the query.
        Request<JSONObject> request = new AuthorizedJsonRequest(Request.Method.GET, withQuery(url, RequestParams.deviceParams(context)), null, successListener, errorListener);
        // Volley's cache may answer repeat lookups for the same number, as the server's cache
        // headers allow.
        request.setShouldCache(true);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 0.0F));
        addToQueue(request);
    }

}

/*
 * Builds the request bodies, query parameters and header values the network layer sends.
 * deviceParams is the base: it identifies the device by the stored user id, or by the CallerUtils
 * value when none is stored, and adds msisdn when one is stored. referrerParams, codeParams and
 * sinceParams each build a new device object and add one key to it. UserAgentJsonRequest calls
 * addUserAgentHeader for each JSON request. buildStatusUrl puts the package name and auth token
 * into a store status URL.
 */
package mobi.prileno.caller.network.params;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import mobi.prileno.caller.application.CallerApplication;
import mobi.prileno.caller.call.CallerUtils;
import mobi.prileno.caller.call.UserPrefs;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestParams {

    public static Map<String, String> addUserAgentHeader(Map<String, String> headers) {
        // Any empty map, including Volley's immutable default from Request.getHeaders, is replaced
        // with a HashMap so the put below cannot fail.
        if (headers == null || headers.equals(Collections.emptyMap())) {
            headers = new HashMap<>();
        }
        Context ctx = CallerApplication.getInstance().getContext();
        if (ctx != null) {
            StringBuilder agentBuilder = new StringBuilder();
            // Result looks like "<http.agent> <app label>/<versionCode>", for example
            // "Dalvik/2.1.0 (Linux...) Caller/42".
            agentBuilder.append(System.getProperty("http.agent"));
            agentBuilder.append(" ");
            agentBuilder.append(ctx.getApplicationInfo().loadLabel(ctx.getPackageManager()));
            agentBuilder.append("/");
            try {
                PackageInfo packageInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
                agentBuilder.append(packageInfo.versionCode);
            } catch (PackageManager.NameNotFoundException e) {
                // If the package lookup fails, the agent ends with "/" and no version.
                e.printStackTrace();
            }
            headers.put("User-Agent", agentBuilder.toString());
        }
        return headers;
    }

    public static JSONObject referrerParams(Context context, final String referrer) {
        final JSONObject params = deviceParams(context);
        try {
            params.put("referrer", referrer);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    public static String getDeviceId(Context context) {
        String userDeviceId = UserPrefs.getInstance(context).getUserDeviceId();
        // A stored id wins. Null or empty falls back to the id CallerUtils derives from the
        // device.
        if (userDeviceId == null || userDeviceId.isEmpty()) {
            userDeviceId = CallerUtils.getDeviceId(context);
        }
        return userDeviceId;
    }

    public static JSONObject deviceParams(Context context) {
        final JSONObject params = new JSONObject();
        final String userDeviceId = getDeviceId(context);
        final String userMsisdn = UserPrefs.getInstance(context).getUserMsisdn();
        try {
            params.put("device_id", userDeviceId);
            // msisdn is sent only when a non-empty one is stored.
            if (userMsisdn != null && !userMsisdn.isEmpty()) {
                params.put("msisdn", userMsisdn);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    public static JSONObject codeParams(Context context, final String code) {
        final JSONObject params = deviceParams(context);
        try {
            params.put("code", code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    public static JSONObject sinceParams(Context context, final String since) {
        final JSONObject params = deviceParams(context);
        try {
            params.put("since", since);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    public static String buildStatusUrl(String domain, Context context) {
        String authToken = UserPrefs.getInstance(context).getAuthToken();

        StringBuilder sb = new StringBuilder(domain);
        sb.append("/api/status").append("?")
                .append("app=").append(context.getPackageName()).append("&")
                .append("token=").append(authToken);

        return sb.toString();
    }

}

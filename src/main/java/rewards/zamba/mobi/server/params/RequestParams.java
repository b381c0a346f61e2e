/*
 * Builds the JSON bodies and header map carried by RewardsApi requests. Each method returns a new
 * object. If a JSONException occurs, it is printed and the object is returned with whatever was
 * put before the failure.
 */
package rewards.zamba.mobi.server.params;

import android.content.Context;
import android.os.Build;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rewards.zamba.mobi.settings.AdWallConfig;
import rewards.zamba.mobi.settings.CampaignSettings;
import rewards.zamba.mobi.settings.DeviceInfo;

public class RequestParams {

    public static String deviceId(Context context) {
        // A device id stored in campaign settings takes priority; DeviceInfo is asked only when
        // that value is null or empty.
        String deviceId = CampaignSettings.getInstance(context).getUserDeviceId();
        if (deviceId == null || deviceId.isEmpty()) {
            deviceId = DeviceInfo.getDeviceId(context);
        }
        return deviceId;
    }

    public static JSONObject deviceParams(Context context) {
        JSONObject json = new JSONObject();
        String deviceId = deviceId(context);
        String msisdn = AdWallConfig.getInstance(context).getUserMsisdn();
        try {
            json.put("device_id", deviceId);
            // The msisdn is omitted when it is null or empty, leaving device_id alone in the body.
            if (msisdn != null && !msisdn.isEmpty()) {
                json.put("msisdn", msisdn);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public static JSONObject clickParams(String trackingId) {
        JSONObject json = new JSONObject();
        try {
            json.put("click_id", trackingId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public static JSONObject installParams(String gcmId) {
        JSONObject json = new JSONObject();
        // With a null id the object stays empty; otherwise it carries gcm plus the SDK level as
        // os_version.
        if (gcmId != null) {
            try {
                json.put("gcm", gcmId);
                int osVersion = Build.VERSION.SDK_INT;
                json.put("os_version", osVersion);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return json;
    }

    public static Map<String, String> authHeaders(String authToken) {
        Map<String, String> map = new HashMap<>();
        map.put("Authorization", "Bearer " + authToken);
        // Puts the default locale's language first and English as a fallback, so a French locale
        // gives "fr, en;q=0.7".
        map.put("Accept-Language", Locale.getDefault().getLanguage() + ", en;q=0.7");
        return map;
    }

    public static JSONObject urlParams(String url) {
        JSONObject json = new JSONObject();
        try {
            json.put("url", url);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}

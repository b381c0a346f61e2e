/*
 * Keeps the app's registration state, account values, user settings, permission results and
 * campaign receiver names in one private SharedPreferences file, reached through a process-wide
 * singleton. Each value has a fixed key. Setters write with apply(), and getters return a fixed
 * default when the key is absent. Three values are encoded: the selected default caller is stored
 * as a CallOrigin ordinal, while the permissions map and the receiver list are stored as JSON
 * array text. The clear methods reset that text to an empty string, which the readers treat as no
 * data.
 */
package mobi.prileno.caller.call;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import mobi.prileno.caller.data.enums.CallOrigin;

public class UserPrefs {

    /**
     * Created by the first getInstance call and reused for the rest of the process.
     */
    private static UserPrefs instance;
    private final SharedPreferences prefs;
    private Context context;

    private UserPrefs(Context context) {
        prefs = context.getSharedPreferences("mobi.prileno.caller.PREF_NAME", Context.MODE_PRIVATE);
        this.context = context;
    }

    /**
     * Synchronized so that concurrent first calls create only one instance; the first caller's
     * context is kept, and context arguments from later calls are ignored.
     */
    public synchronized static UserPrefs getInstance(Context context) {

        if (instance == null)
            instance = new UserPrefs(context);

        return instance;
    }

    /**
     * Every setter uses apply(), which updates the in-memory values at once and writes them to
     * disk in the background, so a getter called right after a setter already sees the new value.
     */
    public void setCountryCode(String countryCode) {
        prefs.edit().putString("mobi.prileno.caller.PREF_NAMEregistration.KEY_USER_COUNTRY_CODE", countryCode).apply();
    }

    public String getCountryCode() {
        // Returns an empty string when no country code has been saved, so callers must treat "" as
        // unset.
        return prefs.getString("mobi.prileno.caller.PREF_NAMEregistration.KEY_USER_COUNTRY_CODE", "");
    }

    public void setInternationalCallingCode(String code) {
        prefs.edit().putString("mobi.prileno.caller.PREF_NAMEregistration.KEY_USER_INTERNATIONAL_CALLING_CODE", code).apply();
    }

    public void setCodeValidationPending(boolean value) {
        prefs.edit().putBoolean("mobi.prileno.caller.PREF_NAMEregistration.REGISTRATION_CODE_VALIDATION_PENDING", value).apply();
    }

    public boolean isCodeValidationPending() {
        return prefs.getBoolean("mobi.prileno.caller.PREF_NAMEregistration.REGISTRATION_CODE_VALIDATION_PENDING", false);
    }

    public void setSmsFailed(boolean value) {
        prefs.edit().putBoolean("mobi.prileno.caller.PREF_NAMEregistration.REGISTRATION_SMS_FAILED", value).apply();
    }

    public boolean isSmsFailed() {
        return prefs.getBoolean("mobi.prileno.caller.PREF_NAMEregistration.REGISTRATION_SMS_FAILED", false);
    }

    public void setFlashcallFailed(boolean value) {
        prefs.edit().putBoolean("mobi.prileno.caller.PREF_NAMEregistration.REGISTRATION_FLASHCALL_FAILED", value).apply();
    }

    public void setForceUserRegistration(boolean value) {
        prefs.edit().putBoolean("mobi.prileno.caller.PREF_NAMEregistration.FORCE_USER_REGISTRATION", value).apply();
    }

    public void setInstallReferrer(String referrer) {
        prefs.edit().putString("mobi.prileno.caller.PREF_NAMEregistration.INSTALL_REFERRER", referrer).apply();
    }

    public String getInstallReferrer() {
        return prefs.getString("mobi.prileno.caller.PREF_NAMEregistration.INSTALL_REFERRER", "");
    }
    
    public void setCpaReferrer(String referrer) {
        prefs.edit().putString("mobi.prileno.caller.PREF_NAMEregistration.CPA_REFERRER", referrer).apply();
    }

    public String getCpaReferrer() {
        return prefs.getString("mobi.prileno.caller.PREF_NAMEregistration.CPA_REFERRER", "");
    }

    /**
     * The campaign code from the install referrer is the tracking id reported with tracked events.
     */
    public void setCampaignCode(String campaignCode) {
        prefs.edit().putString("mobi.prileno.caller.PREF_NAMEregistration.CAMPAIGN_CODE", campaignCode).apply();
    }

    public String getTrackingId() {
        return prefs.getString("mobi.prileno.caller.PREF_NAMEregistration.CAMPAIGN_CODE", "");
    }

    public boolean isSimCardEnabled() {
        // Defaults to true when the key has never been written.
        return prefs.getBoolean("mobi.prileno.caller.PREF_NAMEregistration.SIM_CARD_ENABLED", true);
    }

    public boolean isFlashCallPending() {
        return prefs.getBoolean("mobi.prileno.caller.PREF_NAMEregistration.FLASH_CALL_PENDING", false);
    }

    public void setAppVersion(int version) {
        prefs.edit().putInt("mobi.prileno.caller.KEY_USER_APP_VERSION", version).apply();
    }

    public int getAppVersion() {
        // Returns -1 when no version has been stored.
        return prefs.getInt("mobi.prileno.caller.KEY_USER_APP_VERSION", -1);
    }

    public void setUserRegistered(boolean value) {
        prefs.edit().putBoolean("mobi.prileno.caller.USER_REGISTERED", value).apply();
    }

    public boolean isUserRegistered() {
        return prefs.getBoolean("mobi.prileno.caller.USER_REGISTERED", false);
    }

    public void setUserMsisdn(String msisdn) {
        prefs.edit().putString("mobi.prileno.caller.USER_MSISDN", msisdn).apply();
    }

    public String getUserMsisdn() {
        return prefs.getString("mobi.prileno.caller.USER_MSISDN", "");
    }

    public void setUserDeviceId(String deviceId) {
        prefs.edit().putString("mobi.prileno.caller.USER_DEVICE_ID", deviceId).apply();
    }

    public String getUserDeviceId() {
        return prefs.getString("mobi.prileno.caller.USER_DEVICE_ID", "");
    }

    public void setUserCredits(int credits) {
        prefs.edit().putInt("mobi.prileno.caller.USER_CREDITS", credits).apply();
    }

    public int getUserCredits() {
        // Returns 0 credits when nothing has been stored.
        return prefs.getInt("mobi.prileno.caller.USER_CREDITS", 0);
    }

    public void setAuthToken(String authToken) {
        prefs.edit().putString("mobi.prileno.caller.AUTH_TOKEN", authToken).apply();
    }

    public String getAuthToken() {
        return prefs.getString("mobi.prileno.caller.AUTH_TOKEN", "");
    }

    public void setDailyRewardsNotificationEnabled(boolean enabled) {
        prefs.edit().putBoolean("mobi.prileno.caller.DAILY_REWARDS_NOTIFICATION_ENABLED", enabled).apply();
    }

    public boolean isDailyRewardsNotificationEnabled() {
        return prefs.getBoolean("mobi.prileno.caller.DAILY_REWARDS_NOTIFICATION_ENABLED", false);
    }

    public boolean isCallerDefaultDialer() {
        return prefs.getBoolean("mobi.prileno.caller.CALLER_DEFAULT_DIALER", false);
    }

    public void setCallerDefaultDialer(boolean value) {
        prefs.edit().putBoolean("mobi.prileno.caller.CALLER_DEFAULT_DIALER", value).apply();
    }

    /**
     * The stored number indexes CallOrigin.values(), and an absent key gives 0, the first
     * constant; a stored 2, for example, returns values()[2]. Reordering or removing constants
     * changes which caller a stored number maps to, and a number past the end throws
     * ArrayIndexOutOfBoundsException.
     */
    public CallOrigin getSelectedDefaultCaller() {
        int callerPos = prefs.getInt("mobi.prileno.caller.SELECTED_DEFAULT_CALLER", 0);

        return CallOrigin.values()[callerPos];
    }

    public void setSelectedDefaultCaller(CallOrigin selectedCaller) {
        // Saves the ordinal rather than the name, matching how getSelectedDefaultCaller reads it
        // back.
        int selectedCallerPos = selectedCaller.ordinal();

        prefs.edit().putInt("mobi.prileno.caller.SELECTED_DEFAULT_CALLER", selectedCallerPos).apply();
    }

    public void setNotificationsEnabled(boolean enabled) {
        prefs.edit().putBoolean("mobi.prileno.caller.NOTIFICATIONS_ENABLED", enabled).apply();
    }

    public boolean isNotificationsEnabled() {
        // Notifications default to enabled, unlike daily reward notifications, which default to
        // disabled.
        return prefs.getBoolean("mobi.prileno.caller.NOTIFICATIONS_ENABLED", true);
    }

    public void setForceApplicationUpdate(boolean forceApplicationUpdate) {
        prefs.edit().putBoolean("mobi.prileno.caller.FORCE_APPLICATION_UPDATE", forceApplicationUpdate).apply();
    }

    public void setPermissionsMap(HashMap<String, Integer> permissionsMap) {
        // Each entry becomes its own single-key object, so {a=0, b=-1} is stored as
        // [{"a":0},{"b":-1}], in HashMap iteration order.
        JSONArray jsonArray = new JSONArray();
        try {
            for (Map.Entry<String, Integer> entry : permissionsMap.entrySet()) {
                JSONObject jsonObject = new JSONObject();
                // Values must be non-null, because intValue() unboxes them.
                jsonObject.put(entry.getKey(), entry.getValue().intValue());
                jsonArray.put(jsonObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        prefs.edit().putString("mobi.prileno.caller.PERMISSIONS_ARRAY_LIST", jsonArray.toString()).apply();
    }

    public HashMap<String, Integer> getPermissionsMap() {
        HashMap<String, Integer> permissionsArray = new HashMap<>();

        // An empty string, which is both the default and what clearPermissions writes, skips
        // parsing and yields an empty map.
        String permissions = prefs.getString("mobi.prileno.caller.PERMISSIONS_ARRAY_LIST", "");
        if (!permissions.isEmpty())
            try {
                JSONArray permissionsJsonArray = new JSONArray(permissions);

                for (int i = 0; i < permissionsJsonArray.length(); i++) {
                    JSONObject jsonObject = permissionsJsonArray.getJSONObject(i);

                    // Every key of every object is merged into one map, so a key repeated in a
                    // later object overwrites the earlier value.
                    for (Iterator<String> iter = jsonObject.keys(); iter.hasNext(); ) {
                        String key = iter.next();
                        permissionsArray.put(key, jsonObject.getInt(key));
                    }
                }

            } catch (JSONException e) {
                // After a parse error, the entries read before it are still returned.
                e.printStackTrace();
            }
        
        return permissionsArray;
    }

    public void clearPermissions() {
        prefs.edit().putString("mobi.prileno.caller.PERMISSIONS_ARRAY_LIST", "").apply();
    }

    public void addCampaignReceiver(String receiverName) {
        // Reads the stored list, appends the name even if it is already present, and rewrites the
        // whole array.
        ArrayList<String> campaignReceivers = getCampaignReceivers();
        campaignReceivers.add(receiverName);
        JSONArray jsonArray = new JSONArray(campaignReceivers);
        prefs.edit().putString("mobi.prileno.caller.CAMPAIGN_RECEIVER_LIST_ARRAY", jsonArray.toString()).apply();
    }

    public ArrayList<String> getCampaignReceivers() {
        ArrayList<String> campaignReceivers = new ArrayList<>();

        try {
            // The default "" is not valid JSON, so when nothing is stored or the list was cleared,
            // the constructor throws, the stack trace is printed and an empty list is returned.
            JSONArray jsonArray = new JSONArray(prefs.getString("mobi.prileno.caller.CAMPAIGN_RECEIVER_LIST_ARRAY", ""));
            
            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    // toString() turns any non-string element into its text form.
                    campaignReceivers.add(jsonArray.get(i).toString());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return campaignReceivers;
    }

    public void clearCampaignReceivers() {
        prefs.edit().putString("mobi.prileno.caller.CAMPAIGN_RECEIVER_LIST_ARRAY", "").apply();
    }

}

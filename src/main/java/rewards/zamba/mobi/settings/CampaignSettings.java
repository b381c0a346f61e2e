/*
 * Builds the request URL for a campaign's offers and keeps the campaign's settings in a private
 * SharedPreferences file behind one shared instance. getInstance must run first, because it stores
 * the Context that the constructor, the device id lookup, the country lookup and the registration
 * start all read. Offers live only in an in-memory list that starts with one default entry and
 * grows through addOffer. buildOffersUrl turns that list into Base64-encoded JSON and joins it
 * with the endpoint, campaign, country, device id, ratio flag, unit type and, when present, the
 * GCM token.
 */
package rewards.zamba.mobi.settings;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.util.Base64;

import com.google.gson.Gson;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Map;

import rewards.zamba.mobi.gcm.PlayServicesCheck;
import rewards.zamba.mobi.gcm.RegistrationIntentService;
import rewards.zamba.mobi.model.CampaignOffer;

public class CampaignSettings {

    private final SharedPreferences prefs;
    private static CampaignSettings instance = null;
    private static Context appContext;
    /**
     * Not persisted: each process starts with only the default offer, and the list keeps every
     * addOffer entry, duplicates included, until the process ends.
     */
    private ArrayList<CampaignOffer> offers;

    // Query params
    private static String ratioParam = "&ratio=";
    /**
     * Each prefix starts with '&', so the query after '/offers/?' begins with '?&ratio='.
     */
    private static String countryParam = "&country=";
    private static String gaIdParam = "&gaId=";
    private static String labelParam = "&label=";
    private static String fixedParam = "&fixed=";
    private static String registrationIdParam = "&registrationId=";
    private static String uidParam = "&uid=";

    /**
     * Reads the static appContext, so it works only after getInstance has stored a Context. In the
     * default offer, 1 / 100. divides by a double literal and gives 0.01; written as 1 / 100 it
     * would be integer division giving 0.
     */
    private CampaignSettings() {
        this.offers = new ArrayList<>();
        this.prefs = appContext.getSharedPreferences(
                "rewards.zamba.mobi.AdWallCampaignSettings", Context.MODE_PRIVATE);

        // Default offer
        addOffer(1 / 100., 99, 1000);
    }

    /**
     * Stores the Context before the null check because the constructor reads it; each later call
     * replaces it.
     */
    public synchronized static CampaignSettings getInstance(Context context) {
        appContext = context;
        if (instance == null) {
            instance = new CampaignSettings();
        }
        return instance;
    }

    public void startRegistration() {
        startRegistrationService(appContext);
    }

    public void setGcmSenderId(String senderId) {
        prefs.edit().putString("rewards.zamba.mobi.AdWallCampaignSettings.GCM_SENDER_ID", senderId).apply();
    }

    public String getGcmSenderId() {
        return prefs.getString("rewards.zamba.mobi.AdWallCampaignSettings.GCM_SENDER_ID", "");
    }

    public void setSentTokenToServer(boolean sentTokenToServer) {
        prefs.edit().putBoolean("rewards.zamba.mobi.AdWallCampaignSettings.SENT_TOKEN_TO_SERVER",
                sentTokenToServer).apply();
    }

    /**
     * Stored as 1 or 0 so the getter can return -1 when the flag was never set.
     */
    public void setRatioMultiplier(boolean isRatioMultiplier) {
        prefs.edit().putInt("rewards.zamba.mobi.AdWallCampaignSettings.IS_RATIO_MULTIPLIER",
                isRatioMultiplier ? 1 : 0).apply();
    }

    /**
     * The value goes straight into the fixed query parameter: after setRatioMultiplier(true) the
     * URL carries '&fixed=1', and with no call at all it carries '&fixed=-1'.
     */
    public int getRatioMultiplier() {
        return prefs.getInt("rewards.zamba.mobi.AdWallCampaignSettings.IS_RATIO_MULTIPLIER", -1);
    }

    public void setUnitType(String unitType) {
        prefs.edit().putString("rewards.zamba.mobi.AdWallCampaignSettings.UNIT_TYPE", unitType).apply();
    }

    public String getUnitType() {
        return prefs.getString("rewards.zamba.mobi.AdWallCampaignSettings.UNIT_TYPE", "");
    }

    public String getUserDeviceId() {
        // The id is cached: the first call reads it from TelephonyManager and stores it, and later
        // calls read only preferences.
        String currentDeviceId = prefs.getString("rewards.zamba.mobi.AdWallCampaignSettings.USER_DEVICE_ID", "");
        if (currentDeviceId.isEmpty()) {
            TelephonyManager telephonyManager = (TelephonyManager) appContext.
                    getSystemService(Context.TELEPHONY_SERVICE);
            // getDeviceId needs the READ_PHONE_STATE permission and throws SecurityException
            // without it.
            prefs.edit().putString("rewards.zamba.mobi.AdWallCampaignSettings.USER_DEVICE_ID",
                    telephonyManager.getDeviceId()).apply();
        }
        // Read back after apply(), which updates the in-memory map at once, so the new id is
        // already returned on the first call.
        return prefs.getString("rewards.zamba.mobi.AdWallCampaignSettings.USER_DEVICE_ID", "");
    }

    public void setEndpoint(String endpoint) {
        prefs.edit().putString("rewards.zamba.mobi.AdWallCampaignSettings.ENDPOINT", endpoint).apply();
    }

    public String getEndpoint() {
        return prefs.getString("rewards.zamba.mobi.AdWallCampaignSettings.ENDPOINT", "");
    }

    public void setCampaign(String campaign) {
        prefs.edit().putString("rewards.zamba.mobi.AdWallCampaignSettings.CAMPAIGN", campaign).apply();
    }

    public String getCampaign() {
        return prefs.getString("rewards.zamba.mobi.AdWallCampaignSettings.CAMPAIGN", "");
    }

    public void setGcmToken(String token) {
        prefs.edit().putString("rewards.zamba.mobi.AdWallCampaignSettings.GCM_TOKEN", token).apply();
    }

    public String getGcmToken() {
        return prefs.getString("rewards.zamba.mobi.AdWallCampaignSettings.GCM_TOKEN", "");
    }

    /**
     * Gets the Offers of Campaign as a {@link String}.
     *
     * @return {@link String}
     */
    public String getOffersJson() {
        // Serializes the whole offers list, with the default entry first.
        return new Gson().toJson(this.offers);
    }

    /**
     * Adds a {@link CampaignOffer} to the Offers list
     *
     * @param amount     {@link Number}
     * @param conversion {@link Number}
     * @param increase   {@link Number}
     */
    public void addOffer(Number amount, Number conversion, Number increase) {
        CampaignOffer offer = new CampaignOffer(amount, conversion, increase);
        this.offers.add(offer);
    }

    /**
     * Builds the Url used to get Offers of this Campaign
     *
     * @return {@link String}
     */
    public String buildOffersUrl() {

        // The endpoint is used as is, so it must already end with whatever separator comes before
        // the campaign. Example with endpoint 'E', campaign 'C' and stored token 'T':
        // 'EC/offers/?&ratio=<base64>&country=<code>&gaId=<id>&fixed=<flag>&uid=<id>&label=<unit>&registrationId=T'.
        StringBuilder sb = new StringBuilder(getEndpoint());

        // NO_WRAP keeps the Base64 on one line, and URL_SAFE uses '-' and '_' in place of '+' and
        // '/'. The same device id fills both gaId and uid.
        sb.append(getCampaign())
                .append("/offers/?")
                .append(ratioParam)
                .append(Base64.encodeToString(getOffersJson().getBytes(), Base64.NO_WRAP | Base64.URL_SAFE))
                .append(countryParam)
                .append(getCountryCode())
                .append(gaIdParam)
                .append(getUserDeviceId())
                .append(fixedParam)
                .append(getRatioMultiplier())
                .append(uidParam)
                .append(getUserDeviceId())
                .append(labelParam)
                .append(URLEncoder.encode(getUnitType()));

        // The registrationId parameter is left out entirely while no GCM token is stored.
        if (!getGcmToken().isEmpty()) {
            sb.append(registrationIdParam)
                    .append(getGcmToken());
        }

        return sb.toString();
    }

    /**
     * Prefers the countryCode entry from CountryLookup and uses the country of the current locale
     * only when the lookup returns null.
     */
    private String getCountryCode() {
        Map<String, String> countryInfo = CountryLookup.getCountryInfo(appContext);
        return countryInfo != null ? countryInfo.get("countryCode") :
                appContext.getResources().getConfiguration().locale.getCountry();
    }

    private void startRegistrationService(Context context) {
        // Without Play services no registration starts, and nothing tells the caller.
        if (PlayServicesCheck.isAvailable(context)) {
            Intent intent = new Intent(context, RegistrationIntentService.class);
            appContext.startService(intent);
        }
    }
}

/*
 * Reads the two-letter country code from the telephony service, SIM first and network second, and
 * wraps it in a one-entry map.
 */
package rewards.zamba.mobi.settings;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class CountryLookup {

    /**
     * The SIM's country, else the network's, under "countryCode"; null when neither is known.
     */
    public static Map<String, String> getCountryInfo(Context context) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String country = telephony.getSimCountryIso();
        // An empty string counts as unknown, the same as null, so a missing SIM falls through to
        // the network country.
        if (country == null || country.isEmpty()) {
            country = telephony.getNetworkCountryIso();
        }
        if (country == null || country.isEmpty()) {
            return null;
        }
        Map<String, String> info = new HashMap<>();
        // Upper-cased with a fixed locale, so a code such as "gb" becomes "GB" whatever the device
        // language is.
        info.put("countryCode", country.toUpperCase(Locale.US));
        return info;
    }
}

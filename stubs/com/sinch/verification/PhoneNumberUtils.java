// Stand-in for the Sinch verification SDK's country helper (com.sinch.verification): the device's
// country as an upper-case ISO code, from the SIM, else from the network ("" when neither is known).
package com.sinch.verification;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.Locale;

public class PhoneNumberUtils {
    public static String getDefaultCountryIso(Context context) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String iso = telephony.getSimCountryIso();
        if (iso == null || iso.isEmpty()) {
            iso = telephony.getNetworkCountryIso();
        }
        return iso == null ? "" : iso.toUpperCase(Locale.US);
    }
}

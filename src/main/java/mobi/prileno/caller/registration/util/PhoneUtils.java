/*
 * Static helpers for phone registration. Country names, ISO codes and dial codes are looked up by
 * walking Locale.getISOCountries and matching English display names, and dial codes come from the
 * CountryCodes resource rows. It also reads SIM and network operator data, checks connectivity and
 * normalises a number to "00" plus country code plus national number.
 */
package mobi.prileno.caller.registration.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import mobi.prileno.caller.R;

public class PhoneUtils {

    public static ArrayList<String> getCountryNames() {
        // Changes the JVM default locale for the whole process; getDisplayCountry then returns
        // English names, listed in the same order as the ISO codes.
        Locale.setDefault(Locale.ENGLISH);
        String[] isoCountries = Locale.getISOCountries();
        ArrayList<String> countries = new ArrayList<String>();
        for (String iso : isoCountries) {
            String country = new Locale("English", iso).getDisplayCountry();
            countries.add(country);
        }

        return countries;
    }

    /**
     * Returns the first ISO code whose English name matches ignoring case, or "" when none does.
     */
    public static String getIsoForCountryName(String countryName) {
        Locale.setDefault(Locale.ENGLISH);
        String[] isoCountries = Locale.getISOCountries();
        for (String iso : isoCountries) {
            String country = new Locale("English", iso).getDisplayCountry();
            if (country.equalsIgnoreCase(countryName)) {
                return iso;
            }
        }

        return "";

    }

    /**
     * Maps the name to an ISO code as above, then the ISO code to a dial code; returns "" when the
     * name is unknown.
     */
    public static String getDialCodeForCountryName(Context context, String countryName) {
        Locale.setDefault(Locale.ENGLISH);
        String[] isoCountries = Locale.getISOCountries();
        for (String iso : isoCountries) {
            String country = new Locale("English", iso).getDisplayCountry();
            if (country.equalsIgnoreCase(countryName)) {
                return getDialCodeForIso(context, iso);
            }
        }

        return "";

    }


    /**
     * Each row is split on commas: field 1, trimmed, must equal the trimmed iso exactly, including
     * case, and field 0 is returned. Rows with fewer than two fields, or a null iso, throw inside
     * the try and are skipped, so a null iso always yields "".
     */
    public static String getDialCodeForIso(Context context, String iso) {
        String[] countriesData = context.getResources().getStringArray(R.array.CountryCodes);
        for (String row : countriesData) {
            try {
                String[] data = row.split(",");
                if (data[1].trim().equals(iso.trim())) {
                    return data[0];
                }
            } catch (Exception e) {
                // no action
            }
        }

        return "";
    }


    /**
     * Collects whatever the telephony service reports into a map and returns null when it stays
     * empty.
     */
    public static Map<String, String> getOperatorInfo(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        Map<String, String> operatorData = new HashMap<String, String>();

        String operatorName = tm.getNetworkOperatorName();
        if (operatorName != null && !operatorName.isEmpty()) {
            operatorData.put("operatorName", operatorName);
        }

        String detectedCountryCode = tm.getSimCountryIso();
        if (detectedCountryCode != null && !detectedCountryCode.isEmpty()) {
            // Stored uppercase, e.g. "us" becomes "US", to match ISO codes used elsewhere.
            operatorData.put("countryCode", tm.getSimCountryIso().toUpperCase());
        }

        String operator = tm.getNetworkOperator();
        if (operator != null && !operator.isEmpty()) {
            operatorData.put("operator", operator);
        }

        if (operator != null) {
            try {
                // The first three digits are the MCC and the rest the MNC; parsing to int drops
                // leading zeros, e.g. "23401" gives MCC "234" and MNC "1".
                if (operator.length() > 3) {
                    String mcc = String.valueOf(Integer.parseInt(operator.substring(0, 3)));
                    operatorData.put("MCC", mcc);

                    String mnc = String.valueOf(Integer.parseInt(operator.substring(3)));
                    operatorData.put("MNC", mnc);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(context, R.string.toast_sim_card_error, Toast.LENGTH_LONG).show();

        }

        return operatorData.size() > 0 ? operatorData : null;

    }

    public static boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            // Requires an active network that reports connected; any exception counts as offline.
            if (netInfo != null && netInfo.isConnected()) {
                return true;
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    public static String formatPhoneNumber(String countryISO, String phone) throws Exception {
        String prefix = "00";

        return formatInternationalNumber(countryISO, phone, prefix);
    }

    /**
     * parse throws NumberParseException for unreadable input and an invalid number throws a plain
     * Exception, so callers catch Exception. For example "US" and "650 253 0000" give country code
     * 1 and national number 6502530000, hence "0016502530000" with the "00" prefix.
     */
    public static String formatInternationalNumber(String countryISO, String phone, String prefix) throws Exception {
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();

        Phonenumber.PhoneNumber numberProto = phoneUtil.parse(phone, countryISO.toUpperCase(Locale.ENGLISH));

        String finalNumber;
        if (phoneUtil.isValidNumber(numberProto)) {
            String countryCode = numberProto.getCountryCode()+"";
            String numberWithoutCountryCode = numberProto.getNationalNumber()+"";

            finalNumber = prefix+ countryCode + numberWithoutCountryCode;
        } else {
            throw new Exception("Invalid Phone Number");
        }

        return finalNumber;
    }
}

/*
 * Handles the broadcast that carries an install referrer string. It stores the raw referrer, pulls
 * out a campaign code, and then takes a one-time branch. Depending on a marker in the URL-encoded
 * referrer, that branch either starts a PostInstallPixelTask with SIM country, network operator
 * and device id, or stores a CPA referrer. A "firstTime" flag in the default shared preferences
 * gates the branch, so later broadcasts only update the stored referrer and campaign code. All the
 * work happens inside onReceive.
 */
package mobi.prileno.caller.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mobi.prileno.caller.call.UserPrefs;
import mobi.prileno.caller.util.pixel.PostInstallPixelTask;

public class CampaignReceiver extends BroadcastReceiver {

    static final String TAG = CampaignReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {

        // Nothing happens unless the intent has a "referrer" string extra. The extra is read again
        // below for encoding and decoding, so this local copy can be rewritten freely.
        String referrer = intent.getStringExtra("referrer");
        String encoded = "";

        Log.d(TAG, "Campaign Receiver received broadcast");

        if (referrer != null) {
            Log.d(TAG, "raw: " + referrer);
            // The raw, unparsed referrer is stored before any extraction, so it is kept even when
            // it has no campaign code.
            UserPrefs.getInstance(context).setInstallReferrer(referrer);
            Log.d(TAG, "Campaign stored to preferences- " + referrer);

            if (referrer.contains("referrer=")) {
                // Keeps the referrer parameter's value, up to the next '&':
                // "utm_source=x&referrer=zambacaller_42" gives "zambacaller_42", "referrer=" gives "".
                referrer = referrer.substring(referrer.indexOf("referrer=") + "referrer=".length()).split("&")[0];
            }

            // A referrer without this prefix leaves any stored campaign code unchanged. With it,
            // "zambacaller_42" saves "42".
            if (referrer.contains("zambacaller_")) {
                referrer = referrer.replaceAll("zambacaller_", "");
                UserPrefs.getInstance(context).setCampaignCode(referrer);
            }

            try {
                // The original extra is encoded, not the extracted value. URLEncoder leaves '*' as
                // it is, so the "in*" and "ac*" markers survive, while '=' and '&' become %3D and
                // %26. If encoding fails, encoded stays "" and neither pattern below matches.
                encoded = URLEncoder.encode(intent.getStringExtra("referrer"), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            if (!prefs.getBoolean("firstTime", false)) {
                TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                String iso = "";
                String operator = "";
                String imei = "";
                // All three reads share one try. An exception in any of them, including a null
                // manager, leaves that value and those after it as "", and the flow still
                // continues.
                try {
                    iso = manager.getSimCountryIso().toUpperCase();
                    operator = manager.getNetworkOperator().toUpperCase();
                    imei = manager.getDeviceId();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The leading ".*" lets lookingAt find the marker anywhere in the string. "in*" is
                // tested first, so a referrer holding both markers takes the pixel path. For
                // example, "src%3Din*abc" gives the ref "src%3Dabc".
                Pattern ac = Pattern.compile(".*ac\\*.*");
                Matcher acm = ac.matcher(encoded);
                Pattern in = Pattern.compile(".*in\\*.*");
                Matcher inm = in.matcher(encoded);
                if (inm.lookingAt()) {
                    String ref = encoded.replaceFirst("in\\*", "");
                    new PostInstallPixelTask(imei, iso, operator, ref).execute();
                } else if (acm.lookingAt()) {
                    String ref = encoded.replaceFirst("ac\\*", "");
                    UserPrefs.getInstance(context).setCpaReferrer(ref);
                }
                // The flag is set whichever branch ran, even when neither marker matched. The
                // first referrer therefore closes the one-time block for good.
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("firstTime", true);
                editor.apply();
            }

            String decoded = "";

            try {
                // The decoded value is only logged. IllegalArgumentException covers malformed
                // escapes such as "%zz".
                decoded = URLDecoder.decode(intent.getStringExtra("referrer"), "UTF-8");
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                e.printStackTrace();
            }

            Log.d(TAG, "decoded: " + decoded);
        }
    }
}

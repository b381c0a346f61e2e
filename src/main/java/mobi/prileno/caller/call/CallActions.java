/*
 * Starts outgoing calls and records them. placeCall reads the user's dialer choice and passes it
 * to placeCallIntent, which either fires a system ACTION_CALL intent or opens the app's
 * DialerActivity. The app path needs the per-call rate held in CallerApplication. When no rate is
 * stored, it requests one through RequestManager: RateSuccessListener saves the rate and opens the
 * dialer, and RateErrorListener shows an error toast. requestCallRate uses the same listeners for
 * the number stored as the ongoing call. addCallLogEntry writes a finished call into the system
 * call log when the write permission is granted.
 */
package mobi.prileno.caller.call;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.widget.Toast;

import com.android.volley.Response;

import java.util.List;

import mobi.prileno.caller.R;
import mobi.prileno.caller.UI.activity.DialerActivity;
import mobi.prileno.caller.application.CallerApplication;
import mobi.prileno.caller.db.reader.OngoingCallReader;
import mobi.prileno.caller.util.exception.PermissionException;
import mobi.prileno.caller.data.Call;
import mobi.prileno.caller.data.Contact;
import mobi.prileno.caller.data.OnGoingCall;
import mobi.prileno.caller.data.enums.CallOrigin;
import mobi.prileno.caller.network.RequestManager;

import org.json.JSONObject;

public class CallActions {

    /**
     * Starts the call through the given dialer. The app's own dialer first
     * needs a known rate and enough user credits.
     */
    private static void placeCallIntent(Context context, Contact contact, CallOrigin defaultCaller) throws PermissionException {
        switch(defaultCaller) {
            case NATIVE:
                try {
                    Intent callIntent = new Intent(Intent.ACTION_CALL,
                            Uri.fromParts("tel", contact.getPhoneNumber().getNumber(), null));

                    PackageManager mgr = context.getPackageManager();
                    List<ResolveInfo> intentList = mgr.queryIntentActivities(callIntent, 0);
                    // The intent is fired only when at least one activity can handle the tel: URI.
                    // Otherwise nothing happens and no message is shown.
                    if (intentList != null && intentList.size() > 0)
                    {
                        context.startActivity(callIntent);
                    }
                } catch(NullPointerException e) {
                    e.printStackTrace();
                    Toast.makeText(context, context.getString(R.string.start_call_error_msg), Toast.LENGTH_LONG).show();
                }
                break;
            case CALLER_APP:
                try {
                    int rate = CallerApplication.getInstance().getCallRate();

                    // A rate of zero or less means no rate is known yet. The request runs
                    // asynchronously, and the success listener stores the rate and opens the
                    // dialer itself, so this branch returns at once.
                    if (rate <= 0) {
                        RequestManager.getInstance(context).fetchCallRate(
                                createRateSuccessListener(context, contact),
                                createRateErrorListener(context),
                                contact.getPhoneNumber().getNumber()
                        );
                    } else {
                        // The call is refused when the credits cover less than one unit of the
                        // rate. For example, 30 credits at a rate of 50 gives a quotient below 1
                        // and throws, while 100 credits gives 2 and opens the dialer.
                        if (((UserPrefs.getInstance(context).getUserCredits()/rate)<1)) {
                            // This exception is not caught here. It propagates through placeCall
                            // to its caller, which must show the message.
                            throw new PermissionException(context.getResources().getString(R.string.toast_not_enough_credits_to_make_call));
                        } else {
                            Intent i = new Intent(context, DialerActivity.class);
                            // RateSuccessListener uses the same extra key, so the dialer gets the
                            // contact the same way on both paths.
                            i.putExtra("extraContact", contact);
                            context.startActivity(i);
                        }

                    }
                }catch (NullPointerException e) {
                    e.printStackTrace();
                    Toast.makeText(context, context.getString(R.string.start_call_error_msg), Toast.LENGTH_LONG).show();
                }catch ( ArithmeticException e) {

                    e.printStackTrace();
                }
                break;
        }


    }

    public static Response.Listener<JSONObject> createRateSuccessListener(Context context, Contact contact) {
        return new RateSuccessListener(context, contact);
    }

    public static Response.ErrorListener createRateErrorListener(Context context) {
        return new RateErrorListener(context);
    }

    /**
     * The dialer's rate request for its contact, the number of the call kept in the ongoing-call
     * store. RateSuccessListener stores the rate for the call service's countdown.
     */
    public static void requestCallRate() {
        Context context = CallerApplication.getInstance().getContext();
        OnGoingCall ongoingCall = OngoingCallReader.readCall(context);
        // Nothing is requested when no ongoing call is stored.
        if (ongoingCall != null) {
            // The contact gets the number in international form with its parsed details. The rate
            // request itself sends the number exactly as stored.
            Contact contact = CallerUtils.createContact(context, ongoingCall.getNumber());
            RequestManager.getInstance(context).fetchCallRate(createRateSuccessListener(context, contact), createRateErrorListener(context), ongoingCall.getNumber());
        }
    }

    /**
     * Place call using the app's dialer or the native one, depending on the user's settings
     */
    public static void placeCall(Context context, Contact contact) throws PermissionException {
        UserPrefs userPrefs = UserPrefs.getInstance(context);
        CallOrigin touchedDefaultDialer = userPrefs.getSelectedDefaultCaller();
        CallOrigin callOrigin;
        // The app's dialer wins if it is the device default or the user picked it in settings.
        // Every other choice falls back to the native dialer.
        if (userPrefs.isCallerDefaultDialer() || touchedDefaultDialer.equals(CallOrigin.CALLER_APP)) {
            callOrigin = CallOrigin.CALLER_APP;
        } else {
            callOrigin = CallOrigin.NATIVE;
        }

        placeCallIntent(context, contact, callOrigin);
    }

    public static void addCallLogEntry(Context context, Call call) {
        ContentValues values = new ContentValues();

        values.put(android.provider.CallLog.Calls.NUMBER, call.getNumber());
        // The entry is stamped with the time of insertion, not the time the call started.
        values.put(android.provider.CallLog.Calls.DATE, System.currentTimeMillis());
        values.put(android.provider.CallLog.Calls.DURATION, call.getDuration());
        values.put(android.provider.CallLog.Calls.TYPE, call.getCallType());
        // The NEW flag is the inverse of the read state: an unread call is written as new (1).
        values.put(android.provider.CallLog.Calls.NEW, call.isRead() ? 0 : 1);
        values.put(android.provider.CallLog.Calls.CACHED_NAME, call.getName());
        values.put(android.provider.CallLog.Calls.CACHED_NUMBER_TYPE, call.getNumberType());
        // Without WRITE_CALL_LOG the row is dropped silently, and no exception reaches the caller.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_CALL_LOG) == PackageManager.PERMISSION_GRANTED) {
            context.getContentResolver().insert(android.provider.CallLog.Calls.CONTENT_URI, values);
        }
    }
}

/*
 * Volley success callback for the call-rate request. It reads the rate from the JSON reply, stores
 * it in CallerApplication and opens DialerActivity for the contact it was built with.
 */
package mobi.prileno.caller.call;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.android.volley.Response;

import mobi.prileno.caller.UI.activity.DialerActivity;
import mobi.prileno.caller.application.CallerApplication;
import mobi.prileno.caller.data.Contact;

import org.json.JSONObject;

final class RateSuccessListener implements Response.Listener {
    final Context context;
    final Contact contact;

    RateSuccessListener(Context context, Contact contact) {
        this.context = context;
        this.contact = contact;
    }

    @Override
    public void onResponse(Object response) {
        handleRateResponse((JSONObject) response);
    }

    public void handleRateResponse(JSONObject response) {
        Log.d("GetRate", "success");
        // A missing or non-integer "rate" field throws before anything is stored. The error is
        // only printed, so no rate is saved and the dialer does not open.
        try {
            int rate = response.getInt("rate");
            // The stored rate lets later calls through CallActions skip the request and go
            // straight to the credit check.
            CallerApplication.getInstance().setCallRate(rate);
            Intent i = new Intent(context, DialerActivity.class);
            i.putExtra("extraContact", contact);
            context.startActivity(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * Volley success callback for the call-rate request: it reads the integer "rate", stores it in the
 * application and posts a status with the rate to the service.
 */
package mobi.prileno.caller.service;

import android.util.Log;

import com.android.volley.Response;

import mobi.prileno.caller.application.CallerApplication;

import org.json.JSONException;
import org.json.JSONObject;

class GetRateSuccessListener implements Response.Listener {
    final RequestsHandlingService service;

    GetRateSuccessListener(RequestsHandlingService service) {
        this.service = service;
    }

    @Override
    public void onResponse(Object response) {
        handleRateResponse((JSONObject) response);
    }

    public void handleRateResponse(JSONObject response) {
        Log.d("GetRate", "success");
        // These defaults are reported when "rate" is missing or not an int: "CallRateFetchFailed"
        // with rate -1, unlike the 0 sent by GetRateErrorListener.
        int rate = -1;
        String status = "CallRateFetchFailed";
        try {
            rate = response.getInt("rate");
            status = "CallRateFetchSuceeded";
            CallerApplication.getInstance().setCallRate(rate);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Posted in both cases, after the catch.
        service.postCallRateStatus(status, rate);
    }
}

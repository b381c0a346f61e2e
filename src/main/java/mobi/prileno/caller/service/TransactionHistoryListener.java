package mobi.prileno.caller.service;

import android.util.Log;

import com.android.volley.Response;

import java.util.ArrayList;

import mobi.prileno.caller.data.Promotion;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class TransactionHistoryListener implements Response.Listener<JSONObject> {

    final RequestsHandlingService service;

    TransactionHistoryListener(RequestsHandlingService service) {
        this.service = service;
    }

    @Override
    public void onResponse(JSONObject response) {
        handleTransactions(response);
    }

    public void handleTransactions(JSONObject json) {
        Log.d("TransactionHistorySuc", json.toString());
        // A bad entry is skipped on its own. A missing "events" array still posts an empty list.
        ArrayList<Promotion> payments = new ArrayList<>();
        try {
            JSONArray events = json.getJSONArray("events");
            for (int i = 0; i < events.length(); i++) {
                Promotion payment = new Promotion();
                JSONObject paymentJson = events.getJSONObject(i);
                try {
                    payment.category = paymentJson.getString("type");
                    payment.date = paymentJson.getString("date");
                    payment.points = paymentJson.getInt("credits");
                    // An unknown type becomes a generic promotion only when both label and
                    // multiplier are present. Otherwise it keeps its raw type.
                    if (!Promotion.isValidCategory(payment.category)) {
                        // check for label/multiplier
                        if (paymentJson.has("label") && paymentJson.has("multiplier")) {
                            String label = paymentJson.getString("label");
                            int times = paymentJson.getInt("multiplier");
                            payment = new Promotion("generic", payment.date, label, times, payment.points);
                        }
                    }

                    // Payments are added first and removed unless their status is "success". A
                    // missing status throws after the add, so that payment stays in the list.
                    payments.add(payment);


                    if (payment.category.equalsIgnoreCase("payment")) {
                        String result = paymentJson.getString("status");
                        if (!result.equalsIgnoreCase("success")) {
                            payments.remove(payment);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
        // Always posted, even when empty.
        service.postHistory(payments);
    }
}

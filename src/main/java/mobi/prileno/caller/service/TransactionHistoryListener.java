/*
 * Turns a Volley JSON reply into a list of Promotion entries and hands it to the service's
 * postHistory. Each element of the "events" array becomes one entry. When the category fails
 * Promotion.isValidCategory and both label and multiplier are present, the entry is rebuilt with
 * them. Payments whose status is not "success" are dropped. postHistory is called even when
 * parsing fails, with whatever entries were collected.
 */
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
        ArrayList<Promotion> entries = new ArrayList<>();
        try {
            JSONArray events = json.getJSONArray("events");
            for (int i = 0; i < events.length(); i++) {
                Promotion entry = new Promotion();
                JSONObject entryJson = events.getJSONObject(i);
                // A bad field skips only this element, while a missing "events" array goes to the
                // outer catch and leaves the list empty.
                try {
                    entry.category = entryJson.getString("type");
                    entry.date = entryJson.getString("date");
                    entry.points = entryJson.getInt("credits");
                    if (!Promotion.isValidCategory(entry.category)) {
                        // check for label/multiplier
                        if (entryJson.has("label") && entryJson.has("multiplier")) {
                            String label = entryJson.getString("label");
                            int multiplier = entryJson.getInt("multiplier");
                            entry = new Promotion("generic", entry.date, label, multiplier, entry.points);
                        }
                    }

                    entries.add(entry);


                    // The entry is added before this check, so a payment without "status" throws
                    // here and stays in the list.
                    if (entry.category.equalsIgnoreCase("payment")) {
                        String result = entryJson.getString("status");
                        if (!result.equalsIgnoreCase("success")) {
                            entries.remove(entry);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
        service.postHistory(entries);
    }
}

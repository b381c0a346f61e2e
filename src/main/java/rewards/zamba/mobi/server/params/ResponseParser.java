/*
 * Turns two JSON replies into model lists. Both parsers put a single try around the whole loop. A
 * missing top-level array therefore gives an empty list, and a bad item keeps only the items
 * before it.
 */
package rewards.zamba.mobi.server.params;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import rewards.zamba.mobi.model.RetentionApp;
import rewards.zamba.mobi.model.RewardItem;

/**
 * Reads the daily rewards and retentions replies. A malformed item ends the list there.
 */
public class ResponseParser {

    public static ArrayList<RewardItem> parseDailyRewards(JSONObject response) {
        ArrayList<RewardItem> rewards = new ArrayList<>();
        try {
            JSONArray days = response.getJSONArray("rewards");
            for (int i = 0; i < days.length(); i++) {
                JSONObject day = days.getJSONObject(i);
                RewardItem item = new RewardItem();
                item.consumed = day.getBoolean("consumed");
                // available_at may be missing, in which case it keeps the unknown value -1.
                item.availableAt = day.optLong("available_at", -1);
                // getBoolean and getInt throw on a missing or unconvertible field. With three days
                // and the second lacking amount, only the first day is returned.
                item.amount = day.getInt("amount");
                rewards.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return rewards;
    }

    public static ArrayList<RetentionApp> parseRetentions(JSONObject response) {
        ArrayList<RetentionApp> apps = new ArrayList<>();
        try {
            JSONArray retentions = response.getJSONArray("retentions");
            for (int i = 0; i < retentions.length(); i++) {
                JSONObject app = retentions.getJSONObject(i);
                // id, pkg_id and title are all required strings; a missing one ends the list at
                // that item.
                apps.add(new RetentionApp(app.getString("id"), app.getString("pkg_id"), app.getString("title")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return apps;
    }
}

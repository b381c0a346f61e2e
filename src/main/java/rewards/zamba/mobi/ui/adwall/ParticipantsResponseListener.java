/*
 * Parses the referral-count response and pushes it into the multilevel fragment. The participants
 * array holds one integer per level. The first three values go into the shared LevelCounts, every
 * value is appended to the fragment's participants list, and then updateLevel runs for each stored
 * entry in order.
 */
package rewards.zamba.mobi.ui.adwall;

import android.util.Log;

import com.android.volley.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rewards.zamba.mobi.model.Participant;

class ParticipantsResponseListener implements Response.Listener<JSONObject> {

    final MultilevelFragment fragment;

    ParticipantsResponseListener(MultilevelFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(JSONObject response) {
        handleParticipants(response);
    }

    public void handleParticipants(JSONObject response) {
        try {
            JSONArray referrals = response.getJSONArray("participants");

            // For example, [3, 1, 0] sets the counts to 3, 1 and 0 and then updates levels 1, 2
            // and 3; a fourth value would be listed but ignored by updateLevel.
            for (int i = 0; i < referrals.length(); i++) {
                Participant participant = new Participant();
                participant.level = i + 1;
                participant.count = referrals.getInt(i);

                switch (i) {
                    case 0:
                        fragment.stats.setLevel1Count(referrals.getInt(i));
                        break;
                    case 1:
                        fragment.stats.setLevel2Count(referrals.getInt(i));
                        break;
                    case 2:
                        fragment.stats.setLevel3Count(referrals.getInt(i));
                        break;
                }


                fragment.participants.add(participant);
            }

            Log.i("MultilevelFragments", "MULTILEVEL_DATA_FETCH_SUCCEEDED");

            for (int i = 0; i < fragment.participants.size(); i++) {
                Participant participant = fragment.participants.get(i);
                fragment.updateLevel(i+1, participant.getCount());
            }
        } catch (JSONException e) {
            Log.i("MultilevelFragments", "MULTILEVEL_DATA_FETCH_FAILED");
        }
    }
}

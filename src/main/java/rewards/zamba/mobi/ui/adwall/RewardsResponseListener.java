/*
 * Handles the fetch reply from loadRewards: it stores the parsed list in the fragment, paints the
 * first five items into their day rows, then reveals the rows. It writes the fragment's
 * package-private fields directly, so the views must already be inflated.
 */
package rewards.zamba.mobi.ui.adwall;

import android.view.View;

import com.android.volley.Response;

import org.json.JSONObject;

import rewards.zamba.mobi.server.params.ResponseParser;

/**
 * Fills the day rows from the daily rewards reply.
 */
class RewardsResponseListener implements Response.Listener<JSONObject> {

    final DailyRewardsFragment fragment;

    RewardsResponseListener(DailyRewardsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(JSONObject response) {
        updateRewards(response);
    }

    public void updateRewards(JSONObject response) {

        fragment.rewards = ResponseParser.parseDailyRewards(response);

        // Items past index 4 fall through the switch; with fewer than five items, the remaining
        // rows keep their inflated look.
        for (int i = 0; i < fragment.rewards.size(); i++) {

            fragment.currentReward = fragment.rewards.get(i);

            switch (i) {
                case 0:
                    fragment.applyRewardState(fragment.currentReward, i, fragment.dayOneRewardText);
                    break;
                case 1:
                    fragment.applyRewardState(fragment.currentReward, i, fragment.dayTwoRewardText);
                    break;
                case 2:
                    fragment.applyRewardState(fragment.currentReward, i, fragment.dayThreeRewardText);
                    break;
                case 3:
                    fragment.applyRewardState(fragment.currentReward, i, fragment.dayFourRewardText);
                    break;
                case 4:
                    fragment.applyRewardState(fragment.currentReward, i, fragment.dayFiveRewardText);
                    break;
            }
        }

        // Runs even for an empty list, which hides the empty view.
        fragment.setRewardsVisibility(View.VISIBLE);
    }
}

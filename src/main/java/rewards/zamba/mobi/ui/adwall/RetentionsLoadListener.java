/*
 * Fills the retentions list from a server response. Parsed apps that have saved progress get that
 * progress and are added to the host's adapter; the rest are kept in the host's extraItems list.
 * The empty view is hidden when any app was parsed and shown again when none had saved progress.
 */
package rewards.zamba.mobi.ui.adwall;

import android.view.View;

import com.android.volley.Response;

import org.json.JSONObject;

import rewards.zamba.mobi.model.RetentionApp;
import rewards.zamba.mobi.server.params.ResponseParser;
import rewards.zamba.mobi.settings.OfferProgressStore;

class RetentionsLoadListener implements Response.Listener<JSONObject> {

  final RetentionsFragment host;

  RetentionsLoadListener(RetentionsFragment host) {
    this.host = host;
  }

  @Override
  public void onResponse(JSONObject response) {
    handleRetentionsResponse(response);
  }

  public void handleRetentionsResponse(JSONObject response) {
    host.progressBar.setVisibility(View.GONE);

    host.retentionItems.clear();
    host.extraItems.clear();

    // The parsed list replaces the field only after both old lists were cleared, and the adapter
    // is notified before the tracked apps are inserted.
    host.retentionItems = ResponseParser.parseRetentions(response);
    host.adapter.notifyDataSetChanged();

    // Hide any visible 'empty' view if there is any data
    if (host.retentionItems.size() > 0) {
      host.hideEmptyView();
    }

    for (int i = 0; i < host.retentionItems.size(); i++) {
      RetentionApp app = host.retentionItems.get(i);
      if (OfferProgressStore.contains(host.context, app.getId())) {
        app.setProgress(OfferProgressStore.getProgress(host.context, app.getId()));
        // extraItems.size() counts the untracked apps before position i, so the insert position
        // accounts for apps that were not added to the adapter.
        int currentIndex = host.subtractClamped(i, host.extraItems.size());
        host.adapter.addItem(currentIndex, app);
      } else {
        host.extraItems.add(app);
      }
    }
    // Equal sizes mean no app had saved progress; an empty response gives 0 equals 0 and also
    // shows the empty view.
    if (host.retentionItems.size() == host.extraItems.size()) {
      host.showEmptyView();
    }
  }
}

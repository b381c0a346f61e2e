/*
 * Shows a list of reward offers fetched from RewardsApi and opens a tapped offer's click URL in
 * the inherited redirect-tracking webView. onCreate builds the adapter, onCreateView finds the
 * list and retry views, onActivityCreated wires them up, and every onResume fetches offers again.
 * Fetch results arrive in OffersSuccessListener, which parses them and calls showOffers, or in
 * OffersErrorListener, which shows the empty view and the retry button. The offers field and the
 * adapter hold the same sorted list, so a tapped row position indexes offers directly.
 */
package rewards.zamba.mobi.ui.adwall;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.volley.Response;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import rewards.zamba.mobi.Drawables;
import rewards.prileno.mobi.IdResources;
import rewards.zamba.mobi.StringRes;
import rewards.zamba.mobi.callbacks.AdWallLinkCallbacks;
import rewards.zamba.mobi.callbacks.Lifecycle;
import rewards.zamba.mobi.model.Offer;
import rewards.zamba.mobi.offerwall.AdwallAdapter;
import rewards.zamba.mobi.server.RewardsApi;
import rewards.zamba.mobi.settings.AdWallConfig;
import rewards.zamba.mobi.settings.DeviceInfo;

public class AdWallFragment extends BaseAdWallFragment implements AdapterView.OnItemClickListener, AdWallLinkCallbacks {
	private AdwallAdapter adapter;
	/**
	 * Replaced whole by showOffers, and onItemClick reads it by row position, so it must stay in
	 * the order given to the adapter.
	 */
	private ArrayList<Offer> offers;
	private ListView listView;
	/**
	 * Package-visible so OffersErrorListener and RetryClickListener can show it, hide it and
	 * enable it.
	 */
	RelativeLayout retryLayout;
	Lifecycle callback;
	public static  AdWallFragment newInstance() {
		  AdWallFragment f = new  AdWallFragment();

	        Bundle args = new Bundle();
	        args.putString("TAG", "AdWallFragment");
	        f.setArguments(args);

	        return f;
	    }
		/**
		 * Rebuilds the adapter from newOffers. An empty list shows the empty view and an enabled
		 * retry button. Otherwise the offers are sorted with OfferWeightComparator, each is
		 * attached to the adapter, and the retry button is hidden. Sorting happens before addAll,
		 * so row positions match the offers field.
		 */
		void showOffers(ArrayList<Offer> newOffers) {

			adapter.clear();

			Log.i("success","");
			hideEmptyView();
			offers = newOffers;
			if (offers.size() == 0) {
				showEmptyView();
				retryLayout.setVisibility(View.VISIBLE);
				retryLayout.setEnabled(true);


			} else {
				sortOffers();
				hideEmptyView();
				retryLayout.setVisibility(View.INVISIBLE);
				for (Offer offer : offers) {
					offer.attachAdapter(adapter);
				}

			}

			adapter.addAll(offers);
			adapter.notifyDataSetChanged();

		}

		@Override
		public void onCreate(Bundle savedInstanceState) {

			super.onCreate(savedInstanceState);
			// Created here, before onCreateView and onActivityCreated, which both use it.
			// android.R.id.list is passed as the adapter's resource id.
			adapter = new AdwallAdapter(getActivity(), android.R.id.list);

		}


	@Override
	protected void recordRedirect(String adId, String url) {
		super.recordRedirect(adId, url);
		try {
			// After the base class records the redirect, the click is reported to the server. A
			// successful report fetches offers again through OffersReloadListener, and a failure
			// shows the retry state. Any exception is printed, and the redirect stays recorded.
			RewardsApi.getInstance(getActivity(), AdWallConfig.getInstance(getActivity()).getAuthToken()).trackClick(reloadListener(), reloadErrorListener(), url, adId);
		} catch (Exception e){
			e.printStackTrace();
		}

	}


	@Override
		public void onActivityCreated(Bundle savedInstanceState) {

			super.onActivityCreated(savedInstanceState);
			// The host activity must implement Lifecycle, or this cast throws ClassCastException.
			// OffersErrorListener uses this callback to ask for authentication again on a 401.
			setCallback(getActivity(), (Lifecycle) getActivity());

			// retryLayout was found in onCreateView, which runs before this.
			setupRetryButton();
			DeviceInfo.setupEmptyView(emptyView, AdWallConfig.getInstance(getActivity()
					).getThemeColor(), Drawables.img_empty_offerwall, getResources().getString(
					StringRes.activity_offerwall_apps_no_apps), getResources().getString(
					StringRes.activity_offerwall_apps_no_apps_text_above), getResources()
					.getString(StringRes.activity_offerwall_apps_no_apps_text_below));

			if (listView != null) {
				listView.setAdapter(adapter);
				listView.setOnItemClickListener(this);
			}

			// Covers a re-created view whose adapter still holds offers from an earlier load,
			// since the adapter lives from onCreate.
			if (adapter.isEmpty()) {
				showEmptyView();
			} else {
				hideEmptyView();
			}
			adapter.notifyDataSetChanged();

		}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View inflatedView = super.onCreateView(inflater, container,
				savedInstanceState);
		listView = (ListView) inflatedView.findViewById(android.R.id.list);
		retryLayout = (RelativeLayout) inflatedView.findViewById(IdResources.offerwall_retry_relative);
		// Each tap starts a new fetch. RetryClickListener disables the button until a later result
		// changes it.
		retryLayout.setOnClickListener(createRetryListener());


		return inflatedView;
	}

	// Tints the retry button with the theme color, if one is configured.
	private void setupRetryButton(){

		try{
			StateListDrawable stateListDrawable = new StateListDrawable();
			int color = AdWallConfig.getInstance(getActivity()).getThemeColor();
			// -1 means no theme color, and then the layout keeps its default background.
			if (color != -1) {

				stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, ContextCompat
						.getDrawable(getActivity(),
								Drawables.layerlist_topup_proceed_pressed));
				// A negative attribute matches the not-enabled state, so the button looks disabled
				// while RetryClickListener has it turned off.
				stateListDrawable.addState(new int[]{-android.R.attr.state_enabled}, ContextCompat
						.getDrawable(getActivity(),
								Drawables.layerlist_topup_proceed_button_disabled));
				LayerDrawable ld = (LayerDrawable) ContextCompat.getDrawable(
						getActivity(), Drawables.offerwall_refresh_btn_enabled);

				    GradientDrawable shape = (GradientDrawable)  ld.findDrawableByLayerId(IdResources.topup_proceed_btn_enabled_drawable);

					shape.setColor(color);

					// The empty state set matches every state. It is added last, after pressed and
					// disabled, because StateListDrawable uses the first entry that matches.
					stateListDrawable.addState(new int[]{}, ld);
				retryLayout.setBackground(stateListDrawable);
				// Set after setBackground, which can replace padding with the drawable's own. The
				// values are in pixels.
				retryLayout.setPadding(18,8,18,8);

			}
		}catch (Exception e){
			e.printStackTrace();
		}

	}


		@Override
		public void onResume() {

			// Shows whatever the adapter already holds while the fetch started below is pending.
			if (adapter.isEmpty()) {
				showEmptyView();
			} else {
				hideEmptyView();
			}
			adapter.notifyDataSetChanged();
			// refresh the campaign data
			loadOffers();
			super.onResume();
		}

		@Override
		public void onDetach() {
			super.onDetach();

			// Cancels pending fetch and click requests when the fragment leaves its activity,
			// since their listeners touch this fragment's views.
			RewardsApi.getInstance(getActivity(), AdWallConfig.getInstance(getActivity()
					).getAuthToken()).cancelRequests();
		}

		final void showEmptyView() {
			emptyView.setVisibility(View.VISIBLE);
		}

		private void hideEmptyView() {
			emptyView.setVisibility(View.GONE);
		}


		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// Taps do nothing unless the usage-stats permission check passes. The click URL is
			// loaded with a Bearer header built from the stored auth token. markLoadStart and the
			// progress dialog then start the inherited load tracking.
			if(AdWallConfig.getInstance(getActivity()).checkUsageStatsPermission()) {
				try {
					Offer offer = offers.get(position);

					Map<String, String> extraHeaders = new HashMap<>();

					extraHeaders.put("Authorization", "Bearer " + AdWallConfig.getInstance(getActivity()).getAuthToken());
					webView.resetRedirects();
					webView.loadUrl(offer.getClickUrl(), extraHeaders);
					markLoadStart();
					progressDialog.show();
				} catch (Exception e) {
				}
			}
		}


		private void sortOffers() {
			Collections.sort(offers, new OfferWeightComparator(this));
		}


		private View.OnClickListener createRetryListener() {
			return new RetryClickListener(this);
		}

	public void setCallback(Context context, Lifecycle callback) {
		this.callback = callback;

	}

		/**
		 * Each call makes new listener instances. A successful fetch ends in showOffers, and a
		 * failed one ends in the retry state.
		 */
		public void loadOffers() {
			RewardsApi.getInstance(getActivity(), AdWallConfig.getInstance(getActivity()
					).getAuthToken()).fetchOffers(
					offersSuccessListener(), offersErrorListener());
		}

	final  Response.Listener<JSONObject> offersSuccessListener() {
		return new OffersSuccessListener(this);
	}

	final Response.ErrorListener offersErrorListener() {
		return new OffersErrorListener(this);
	}

	private Response.Listener<JSONObject> reloadListener() {
		return new OffersReloadListener(this);
	}

	private Response.ErrorListener reloadErrorListener() {
		return new OffersErrorListener(this);
	}


}

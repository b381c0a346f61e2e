/*
 * Lists installed apps the user can open for retention rewards, in a vertical RecyclerView.
 * onActivityCreated wires the adapter over retentionItems, then setHost stores the hosting
 * activity as the Lifecycle callback and starts the retentions request, whose listeners receive
 * this fragment. Tapping an item requests the reward for that app's id and then launches the app.
 * Pending requests are cancelled in onDetach.
 */
package rewards.zamba.mobi.ui.adwall;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.android.volley.Response;

import java.util.ArrayList;

import org.json.JSONObject;

import rewards.zamba.mobi.Drawables;
import rewards.prileno.mobi.IdResources;
import rewards.zamba.mobi.LayoutRes;
import rewards.zamba.mobi.StringRes;
import rewards.zamba.mobi.callbacks.Lifecycle;
import rewards.zamba.mobi.callbacks.RetentionItemListener;
import rewards.zamba.mobi.model.RetentionApp;
import rewards.zamba.mobi.server.RewardsApi;
import rewards.zamba.mobi.offerwall.RetentionAdapter;
import rewards.zamba.mobi.settings.AdWallConfig;
import rewards.zamba.mobi.settings.DeviceInfo;

public class RetentionsFragment extends Fragment implements RetentionItemListener {

    private RecyclerView recyclerView;
    private RelativeLayout mainLayout;
    private ImageView emptyImage;
    private RelativeLayout emptyView;
    ProgressBar progressBar;

    RetentionAdapter adapter;
    ArrayList<RetentionApp> retentionItems = new ArrayList<>();
    ArrayList<RetentionApp> extraItems = new ArrayList<>();
    Context context;
    Lifecycle callback;

    public RetentionsFragment() {
        super();
    }

    public static RetentionsFragment newInstance() {
        RetentionsFragment fragment = new RetentionsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("TAG", "RetentionsFragment");
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public @Nullable View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(LayoutRes.fragment_retentions, container, false);

        mainLayout = (RelativeLayout) rootView.findViewById(IdResources.retentino_main_relative);
        emptyImage = (ImageView) rootView.findViewById(IdResources.empty_view_image);
        emptyView = (RelativeLayout) rootView.findViewById(IdResources.empty_view);
        progressBar = (ProgressBar) rootView.findViewById(IdResources.retention_progressbar);
        // The spinner is visible from the start, so the list shows loading until a response is
        // handled.
        progressBar.setVisibility(View.VISIBLE);
        recyclerView = (RecyclerView) rootView.findViewById(IdResources.recycler_view);
        // Fixed size tells RecyclerView that adapter changes do not alter its own dimensions,
        // which saves full relayouts.
        recyclerView.setHasFixedSize(true);

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        context = getActivity();
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new RetentionAdapter(context, retentionItems, this);
        // Stable ids rely on the adapter giving each item a fixed id.
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);
        // The host activity must implement Lifecycle or this cast throws. setHost also starts the
        // first load, so it must come after the adapter exists.
        setHost(getActivity(), (Lifecycle) getActivity());

        // The empty view gets its theme color, image and three texts once here; showEmptyView and
        // hideEmptyView only switch visibility.
        DeviceInfo.setupEmptyView(emptyView,
                AdWallConfig.getInstance(getActivity()).getThemeColor(),
                Drawables.img_empty_retention,
                getResources().getString(StringRes.activity_retention_no_apps_text),
                getResources().getString(StringRes.activity_retention_above_text),
                getResources().getString(StringRes.activity_retention_below_text));
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Cancelling here keeps pending responses from reaching this fragment after it has left
        // its activity.
        RewardsApi.getInstance(getActivity(), AdWallConfig.getInstance(getActivity()).getAuthToken()).cancelRequests();
    }

    /**
     * Stores the callback and starts a load right away, so each call sends a new request.
     */
    public void setHost(Context context, Lifecycle lifecycle) {
        callback = lifecycle;
        loadRetentions();
    }

    /**
     * Each call creates new listener objects bound to this fragment.
     */
    public void loadRetentions() {
        RewardsApi.getInstance(getActivity(), AdWallConfig.getInstance(getActivity()).getAuthToken()).fetchRetentions(
                createRetentionsListener(), createRetentionsErrorListener());
    }

    /**
     * The adapter is cleared before the list is hidden, so no old rows remain when it is shown
     * again.
     */
    final void showEmptyView() {
        adapter.clear();
        mainLayout.setVisibility(View.GONE);
        emptyImage.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.VISIBLE);
    }

    final void hideEmptyView() {
        mainLayout.setVisibility(View.VISIBLE);
        emptyImage.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
    }

    // Difference of the two values, never below zero
    Integer subtractClamped(Integer first, Integer second) {
        // For example, 5 and 3 give 2, while 3 and 5 give 0; a null argument throws when it is
        // unboxed.
        Integer result = first - second;

        if (result <= 0) {
            result = 0;
        }

        return result;
    }

    @Override
    public void onRetentionClicked(RetentionApp retentionApp) {
        try {
            // The reward request starts before the app is launched, so it is sent even if
            // launching fails. Any exception is printed and not rethrown.
            RewardsApi.getInstance(getActivity(), AdWallConfig.getInstance(getActivity()).getAuthToken()).fetchRetention(
                    createRewardListener(), createRewardErrorListener(), retentionApp.getId());

            startActivity(context.getPackageManager().getLaunchIntentForPackage(retentionApp.getPackageName()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Listener factories that bind each new request's callbacks to this fragment.
     */
    private Response.Listener<JSONObject> createRetentionsListener() {
        return new RetentionsLoadListener(this);
    }

    private Response.ErrorListener createRetentionsErrorListener() {
        return new RetentionsErrorListener(this);
    }

    private Response.Listener<JSONObject> createRewardListener() {
        return new RetentionRewardResponseListener(this);
    }

    private Response.ErrorListener createRewardErrorListener() {
        return new RetentionRewardErrorListener(this);
    }
}

/*
 * Loads an offers page into offersWebView, with the URL built by CampaignSettings and auth headers
 * added, and keeps a loading screen over it until the page reports it has loaded. The flow starts
 * in onActivityCreated: initDialogs sets the URL and the dialogs, then setCallback calls
 * loadWebPage. Both web views report back through this fragment as their listener.
 */
package rewards.zamba.mobi.ui.adwall;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import rewards.prileno.mobi.IdResources;
import rewards.zamba.mobi.LayoutRes;
import rewards.zamba.mobi.StringRes;
import rewards.zamba.mobi.callbacks.Lifecycle;
import rewards.zamba.mobi.callbacks.WebFragmentListener;
import rewards.zamba.mobi.server.params.RequestParams;
import rewards.zamba.mobi.settings.AdWallConfig;
import rewards.zamba.mobi.settings.CampaignSettings;
import rewards.zamba.mobi.view.AdWallWebView;
import rewards.zamba.mobi.view.RedirectHistoryWebView;

/**
 * Shows the offers page in offersWebView. URLs it asks to open load in the inherited
 * redirect-tracking webView instead.
 */
public class AdWallWebFragment extends BaseAdWallFragment implements WebFragmentListener {

    /**
     * Static, so every instance shares it, and each initDialogs call overwrites it.
     */
    private static String webUrl = "";

    /**
     * Package-visible, like loadingScreen, so LoadingScreenTimer can swap their visibility.
     */
    public AdWallWebView offersWebView;

    FrameLayout loadingScreen;

    private Context context;

    private Lifecycle callback;

    public static  AdWallWebFragment newInstance() {
          AdWallWebFragment f = new AdWallWebFragment();

            Bundle args = new Bundle();
            args.putString("TAG", "AdWallFragmentWeb");
            f.setArguments(args);

            return f;
        }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View inflatedView =  inflater.inflate(LayoutRes.fragment_adwall_web, container, false);
        offersWebView = (AdWallWebView) inflatedView.findViewById(IdResources.webview);
        webView = (RedirectHistoryWebView)inflatedView.findViewById(IdResources.redirectsHistoryWebview);
        loadingScreen = (FrameLayout) inflatedView.findViewById(IdResources.fragment_adwall_loading_screen);

        return inflatedView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        context = getActivity();

        // Must run before setCallback, because loadWebPage reads the webUrl set here and openUrl
        // uses progressDialog.
        initDialogs();
        setCallback((Lifecycle) getActivity());


    }

    private void initDialogs()
    {

        webUrl = CampaignSettings.getInstance(getActivity()).buildOffersUrl();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Please wait..");

        alertBuilder = new AlertDialog.Builder(context);
        alertBuilder.setMessage(StringRes.adwall_offer_unavailable);
    }


    /**
     * Also starts the page load, so it needs the views from onCreateView and the URL from
     * initDialogs.
     */
    public void setCallback(Lifecycle callback) {
        this.callback = callback;
        loadWebPage();
    }

    public void loadWebPage() {

        // Listeners are set before loading, so onPageLoaded and openUrl calls from either view
        // reach this fragment.
        offersWebView.setListener(this);
        webView.setListener(this);
        offersWebView.loadUrl(webUrl, RequestParams.authHeaders(AdWallConfig
                .getInstance(getActivity()).getAuthToken()));
    }

    @Override
    protected void hideLoading() {
        super.hideLoading();


    }


    @Override
    public void onPageLoaded() {
        // Runs for 200 ms; ticks are ignored, and offersWebView replaces the loading screen when
        // it finishes.
        new  LoadingScreenTimer(this, 200,100).start();

    }

    @Override
    public void openUrl(String url) {
        // Loads in the redirect-tracking view, not in offersWebView.
        webView.loadUrl(url);
        progressDialog.show();
        markLoadStart();
    }
}

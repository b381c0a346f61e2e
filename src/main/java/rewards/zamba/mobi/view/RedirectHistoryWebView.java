/*
 * Every navigation the page makes goes through followRedirect, which records the URL, checks
 * whether it is a store link and counts hops. Both shouldOverrideUrlLoading overloads lead there.
 * currentUrl holds the URL as given, before ServerUrlRewriter changes it, so error reports name
 * that form. Nothing here empties the history by itself, so callers clear it between offers.
 */
package rewards.zamba.mobi.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rewards.zamba.mobi.callbacks.AdWallLinkCallbacks;
import rewards.zamba.mobi.server.ServerUrlRewriter;

/**
 * Follows an offer's click URL out of sight through its redirects. A store link ends the chain: the
 * offer is saved and the link opened; a failed load or an endless chain reports the offer
 * unavailable.
 */
public class RedirectHistoryWebView extends WebView {

    /**
     * The check is size greater than this, so the eleventh URL recorded since the last clear trips
     * the limit.
     */
    private static final int MAX_REDIRECTS = 10;

    /**
     * The last URL loaded or followed. onLoadError reports this value, not the failing request's
     * own URL.
     */
    public String currentUrl;
    private final List<String> redirects = new ArrayList<>();
    private AdWallLinkCallbacks listener;

    public RedirectHistoryWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new RedirectClient());
    }

    public void setListener(AdWallLinkCallbacks listener) {
        this.listener = listener;
    }

    public void clearRedirectHistory() {
        redirects.clear();
    }

    public void resetRedirects() {
        stopLoading();
        redirects.clear();
        currentUrl = null;
    }

    @Override
    public void loadUrl(String url) {
        currentUrl = url;
        super.loadUrl(ServerUrlRewriter.rewrite(url));
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        currentUrl = url;
        super.loadUrl(ServerUrlRewriter.rewrite(url), additionalHttpHeaders);
    }

    /**
     * Returns true when the URL was a store link and has been handed on.
     */
    boolean followRedirect(String url) {
        // Store links and ordinary redirects both count toward the limit.
        redirects.add(url);
        Uri uri = Uri.parse(url);
        // A store link is any market: URI, or a web link to the app-details page on
        // play.google.com.
        boolean store = "market".equals(uri.getScheme())
                || ("play.google.com".equals(uri.getHost()) && uri.getPath() != null
                && uri.getPath().startsWith("/store/apps/details"));
        // Without an id query parameter or a listener, even a store link is treated as an ordinary
        // hop.
        if (store && uri.getQueryParameter("id") != null && listener != null) {
            String packageId = uri.getQueryParameter("id");
            // The package id fills both of the first two arguments.
            listener.saveOffer(packageId, packageId, url);
            listener.openLink(packageId, url);
            return true;
        }
        currentUrl = url;
        // For example, starting from a cleared history, ten hops load normally and the eleventh
        // stops loading. With no listener the chain simply carries on.
        if (redirects.size() > MAX_REDIRECTS && listener != null) {
            stopLoading();
            listener.onRedirectError(url);
            return true;
        }
        // Returning false lets the WebView load the URL itself.
        return false;
    }

    private class RedirectClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return followRedirect(url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return followRedirect(request.getUrl().toString());
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            if (request.isForMainFrame() && listener != null) {
                listener.onLoadError(currentUrl);
            }
        }
    }
}

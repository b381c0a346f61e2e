/*
 * A JavaScript-enabled WebView that passes every link the page follows to its WebFragmentListener
 * instead of loading it. It also reports finished pages and main-frame load errors. setListener
 * must be called before the first load, because each callback calls the listener directly.
 */
package rewards.zamba.mobi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Map;

import rewards.zamba.mobi.callbacks.WebFragmentListener;
import rewards.zamba.mobi.server.ServerUrlRewriter;

/**
 * Shows the web offer wall. Links on the page go to the listener; a finished page is reported so
 * that it replaces the loading screen.
 */
public class AdWallWebView extends WebView {

    private WebFragmentListener listener;

    public AdWallWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                listener.openUrl(url);
                // Returning true tells the WebView not to load the URL itself, so the wall page
                // stays shown.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                listener.onPageLoaded();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Failures of sub-resources, such as an image, are ignored; only an error on the
                // page itself is reported.
                if (request.isForMainFrame()) {
                    listener.onLoadError(request.getUrl().toString());
                }
            }
        });
    }

    public void setListener(WebFragmentListener listener) {
        this.listener = listener;
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        // The URL passes through ServerUrlRewriter first, so the host loaded follows that
        // rewriter's setting.
        super.loadUrl(ServerUrlRewriter.rewrite(url), additionalHttpHeaders);
    }
}

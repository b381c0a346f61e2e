/*
 * Acts as Volley's HurlStack rewriter, as in Offer's image queue, by delegating to the static
 * rewrite.
 */
package rewards.zamba.mobi.server;

import com.android.volley.toolbox.HurlStack;

/**
 * The one place that reads the server setting. With the system property "caller.server" set (for
 * example http://127.0.0.1:8080), every backend URL is sent there instead, its host kept as the
 * first path segment: https://store.vendor.example/api/status becomes
 * http://127.0.0.1:8080/store.vendor.example/api/status. Without the setting URLs are unchanged.
 */
public class ServerUrlRewriter implements HurlStack.UrlRewriter {

    public static final String SETTING = "caller.server";

    @Override
    public String rewriteUrl(String originalUrl) {
        return rewrite(originalUrl);
    }

    public static String rewrite(String url) {
        // Read on every call, so changing the property takes effect with the next request.
        String server = System.getProperty(SETTING);
        if (server == null || server.isEmpty() || url == null) {
            return url;
        }
        return url.replaceFirst("^https?://", server.replaceAll("/+$", "") + "/");
    }
}

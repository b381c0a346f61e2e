/*
 * Four reports, each keyed by the offer's package id; saveOffer also carries the app's name and
 * URL.
 */
package rewards.zamba.mobi.callbacks;

/**
 * Reports of the redirect web view while it follows an offer's click URL.
 */
public interface AdWallLinkCallbacks {
    void openLink(String packageId, String url);

    void onRedirectError(String pid);

    void onLoadError(String pid);

    void saveOffer(String packageId, String name, String url);
}

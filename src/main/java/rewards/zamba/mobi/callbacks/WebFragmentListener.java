/*
 * Adds page-load and URL-opening reports to the link callbacks; neither takes a package id.
 */
package rewards.zamba.mobi.callbacks;

/**
 * Reports of the web offer wall page: a link to follow, and the page having loaded.
 */
public interface WebFragmentListener extends AdWallLinkCallbacks {
    void onPageLoaded();

    void openUrl(String url);
}

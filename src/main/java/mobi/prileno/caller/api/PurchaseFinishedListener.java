/*
 * Receives a purchase flow's outcome. purchase is null after a cancellation or a refused buy
 * intent, and may be set even when result is a failure.
 */
package mobi.prileno.caller.api;

public interface PurchaseFinishedListener {
    void onPurchaseFinished(ApiErrorInfo result, Purchase purchase);
}

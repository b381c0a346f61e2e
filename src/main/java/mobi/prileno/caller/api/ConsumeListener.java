/*
 * Receives the outcome of BillingHelper.consume together with the purchase it concerned.
 */
package mobi.prileno.caller.api;

public interface ConsumeListener {
    void onConsumptionFinished(Purchase purchase, ApiErrorInfo result);
}

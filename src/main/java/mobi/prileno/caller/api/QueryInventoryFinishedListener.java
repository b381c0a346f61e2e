/*
 * Receives the inventory query outcome. inventory is never null, but it is empty or partial when
 * result is a failure.
 */
package mobi.prileno.caller.api;

public interface QueryInventoryFinishedListener {
    void onQueryInventoryFinished(ApiErrorInfo result, Inventory inventory);
}

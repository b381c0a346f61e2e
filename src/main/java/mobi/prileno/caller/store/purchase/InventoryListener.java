/*
 * Runs after the inventory query for StoreFragment. For each product in the fragment's product
 * list, it looks up an owned purchase by SKU and appends it to the fragment's purchases list. It
 * then passes every collected purchase to verifyPurchase.
 */
package mobi.prileno.caller.store.purchase;

import android.util.Log;

import mobi.prileno.caller.api.ApiErrorInfo;
import mobi.prileno.caller.api.Inventory;
import mobi.prileno.caller.api.Purchase;
import mobi.prileno.caller.api.QueryInventoryFinishedListener;
import mobi.prileno.caller.store.data.Product;

class InventoryListener implements QueryInventoryFinishedListener {

    final StoreFragment fragment;

    InventoryListener(StoreFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onQueryInventoryFinished(ApiErrorInfo result, Inventory inv) {
        Log.d("StoreFragment", "Query inventory finished.");

        // A null billingHelper means the fragment was torn down, so the result is dropped.
        if (fragment.billingHelper == null) return;

        // On failure the error goes to onBillingError and no purchases are collected.
        if (result.isFailure()) {
            fragment.onBillingError("Failed to query inventory: " + result);
            return;
        }

        Log.d("StoreFragment", "Query inventory was successful.");

        for (Product product : fragment.products) {

            // Each lookup has its own try block, so an exception for one SKU does not stop the
            // rest.
            try {
                Purchase purchase = inv.getPurchase(product.getSku());
                if (purchase != null) {
                    // Appends to the fragment's shared list, which this method does not clear
                    // first.
                    fragment.purchases.add(purchase);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        if (fragment.purchases.size() > 0) {
            for (Purchase purchase : fragment.purchases) {
                fragment.verifyPurchase(purchase);
            }
        }

        Log.d("StoreFragment", "Initial inventory query finished; enabling main UI.");
        // Debug logging is switched on only when no purchase was found.
        if (fragment.purchases.size() == 0) {
            fragment.setDebugLogging(true);
        }

    }
}

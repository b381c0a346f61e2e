/*
 * Keyed by SKU, so a later purchase of the same SKU replaces the earlier one; getPurchase returns
 * null for a SKU not owned.
 */
package mobi.prileno.caller.api;

import java.util.HashMap;
import java.util.Map;

/**
 * The purchases the user owns, by SKU.
 */
public class Inventory {

    private final Map<String, Purchase> purchases = new HashMap<>();

    void addPurchase(Purchase purchase) {
        purchases.put(purchase.getSku(), purchase);
    }

    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }
}

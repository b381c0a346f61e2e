/*
 * Parses the purchase JSON once, when constructed, and keeps the raw text and signature untouched
 * alongside the extracted product id and purchase token.
 */
package mobi.prileno.caller.api;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A Google Play purchase: the purchase data as Play sent it and its signature, both passed on
 * unchanged to the store server for verification.
 */
public class Purchase {

    private final String originalJson;
    private final String signature;
    private final String sku;
    private final String token;

    public Purchase(String originalJson, String signature) throws JSONException {
        // Throws JSONException when the text is not a JSON object or lacks productId or
        // purchaseToken, so no half-built Purchase ever exists.
        JSONObject json = new JSONObject(originalJson);
        this.originalJson = originalJson;
        this.signature = signature;
        this.sku = json.getString("productId");
        this.token = json.getString("purchaseToken");
    }

    public String getSku() {
        return sku;
    }

    public String getToken() {
        return token;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    @Override
    public String toString() {
        return "Purchase: " + originalJson;
    }
}

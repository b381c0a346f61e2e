// Stand-in for the Google Play in-app billing service, which can't be had here. It answers unpaid:
// nobody owns a purchase, and a purchase flow ends unpaid (response 6, error). Only a test's own
// call to setNextPurchasePaid makes the next purchase flow end paid.
package com.android.vending.billing;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class InAppBillingService {

    public static final int RESULT_OK = 0;
    public static final int RESULT_ERROR = 6;
    public static final int RESULT_ITEM_NOT_OWNED = 8;

    private static final InAppBillingService INSTANCE = new InAppBillingService();

    /** Owned purchases by token: purchase data and signature. */
    private final Map<String, String[]> owned = new LinkedHashMap<>();
    private boolean nextPurchasePaid;

    public static InAppBillingService getInstance() {
        return INSTANCE;
    }

    public int isBillingSupported(String packageName) {
        return RESULT_OK;
    }

    public synchronized Bundle getPurchases(String packageName) {
        ArrayList<String> data = new ArrayList<>();
        ArrayList<String> signatures = new ArrayList<>();
        for (String[] purchase : owned.values()) {
            data.add(purchase[0]);
            signatures.add(purchase[1]);
        }
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", RESULT_OK);
        bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        // Unlike Google Play, the bundle has no INAPP_PURCHASE_ITEM_LIST of product ids and no
        // continuation token.
        bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return bundle;
    }

    /** The buy intent opens the purchase screen, PurchaseActivity. */
    public Bundle getBuyIntent(Context context, String packageName, String sku, String payload) {
        Intent intent = new Intent(context, PurchaseActivity.class);
        intent.putExtra("packageName", packageName);
        intent.putExtra("productId", sku);
        intent.putExtra("developerPayload", payload);
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", RESULT_OK);
        // Google Play puts a PendingIntent under BUY_INTENT, but this stub puts a plain Intent for
        // PurchaseActivity, so it is started as an activity rather than sent.
        bundle.putParcelable("BUY_INTENT", intent);
        return bundle;
    }

    /** What the purchase screen answers for a buy intent. */
    synchronized Intent completePurchase(Intent buyIntent) {
        Intent result = new Intent();
        if (!nextPurchasePaid) {
            result.putExtra("RESPONSE_CODE", RESULT_ERROR);
            return result;
        }
        nextPurchasePaid = false;
        String token = UUID.randomUUID().toString();
        String data;
        try {
            data = new JSONObject().put("orderId", "GPA." + token).put("packageName", buyIntent.getStringExtra("packageName"))
                    .put("productId", buyIntent.getStringExtra("productId")).put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseState", 0).put("developerPayload", buyIntent.getStringExtra("developerPayload"))
                    .put("purchaseToken", token).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        String signature = sign(data);
        owned.put(token, new String[]{data, signature});
        result.putExtra("RESPONSE_CODE", RESULT_OK);
        result.putExtra("INAPP_PURCHASE_DATA", data);
        result.putExtra("INAPP_DATA_SIGNATURE", signature);
        return result;
    }

    public synchronized int consumePurchase(String packageName, String token) {
        return owned.remove(token) != null ? RESULT_OK : RESULT_ITEM_NOT_OWNED;
    }

    /** Whether the purchase data, with this signature, is one this service sold and still owns. */
    public synchronized boolean isOwned(String data, String signature) {
        for (String[] purchase : owned.values()) {
            if (purchase[0].equals(data) && purchase[1].equals(signature)) return true;
        }
        return false;
    }

    /** For tests only: the next purchase flow ends paid. */
    public synchronized void setNextPurchasePaid(boolean paid) {
        nextPurchasePaid = paid;
    }

    /**
     * This is a Base64 SHA-256 digest of the data, not the RSA signature that Google Play makes,
     * so a check with the app's public key rejects it.
     */
    private static String sign(String data) {
        try {
            return Base64.encodeToString(MessageDigest.getInstance("SHA-256").digest(data.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}

/*
 * Wraps InAppBillingService calls for one package and turns each response code into an
 * ApiErrorInfo, which it delivers to a listener on the calling thread. Setup and the inventory
 * query finish at once. A purchase comes in two halves: launchPurchaseFlow starts the buy intent
 * and remembers the request code and listener, and handleActivityResult later matches the activity
 * result against them. consume releases a purchase by its token.
 */
package mobi.prileno.caller.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.android.vending.billing.InAppBillingService;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * Talks to the Google Play billing service: owned purchases, the purchase flow (answered through
 * the activity result) and consumption. Codes below 0 are the helper's own: -1002 bad response,
 * -1005 user cancelled.
 */
public class BillingHelper {

    private final String packageName;
    private final InAppBillingService service = InAppBillingService.getInstance();
    private boolean debugLogging;
    /**
     * requestCode and purchaseListener hold the single flow in flight; a second launch overwrites
     * them, so only the latest flow's result is recognised.
     */
    private int requestCode;
    private PurchaseFinishedListener purchaseListener;

    public BillingHelper(Context context) {
        packageName = context.getPackageName();
    }

    public void setDebugLogging(boolean enable) {
        debugLogging = enable;
    }

    public ApiErrorInfo startSetup() {
        int response = service.isBillingSupported(packageName);
        return new ApiErrorInfo(response, response == 0 ? "Setup successful." : "Billing unavailable.");
    }

    public void queryInventory(QueryInventoryFinishedListener listener) {
        Bundle owned = service.getPurchases(packageName);
        int response = owned.getInt("RESPONSE_CODE");
        Inventory inventory = new Inventory();
        if (response == 0) {
            // The two lists are parallel: entry i of the signature list belongs to entry i of the
            // data list.
            ArrayList<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
            try {
                for (int i = 0; i < data.size(); i++) {
                    inventory.addPurchase(new Purchase(data.get(i), signatures.get(i)));
                }
            } catch (JSONException e) {
                response = -1002;
            }
        }
        log("Inventory query response: " + response);
        // The listener runs before queryInventory returns, and gets an empty inventory when the
        // service reported an error.
        listener.onQueryInventoryFinished(new ApiErrorInfo(response, response == 0 ? "Inventory refresh successful." : "Error refreshing inventory."), inventory);
    }

    /**
     * Opens the purchase screen for the result; the outcome reaches the listener through
     * handleActivityResult.
     */
    public void launchPurchaseFlow(Activity activity, String sku, int requestCode, PurchaseFinishedListener listener, String payload) {
        Bundle buy = service.getBuyIntent(activity, packageName, sku, payload);
        int response = buy.getInt("RESPONSE_CODE");
        // When the buy intent is refused, the listener hears at once and no state is stored, so a
        // later activity result is ignored.
        if (response != 0) {
            listener.onPurchaseFinished(new ApiErrorInfo(response, "Unable to buy item"), null);
            return;
        }
        this.requestCode = requestCode;
        this.purchaseListener = listener;
        activity.startActivityForResult((Intent) buy.getParcelable("BUY_INTENT"), requestCode);
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns false for results of other requests, or when no flow is pending, leaving them to
        // the caller.
        if (requestCode != this.requestCode || purchaseListener == null) return false;
        PurchaseFinishedListener listener = purchaseListener;
        // Cleared before the listener runs, so a repeated delivery of the same result is ignored
        // and the listener may start a new flow.
        purchaseListener = null;
        if (resultCode != Activity.RESULT_OK || data == null) {
            listener.onPurchaseFinished(new ApiErrorInfo(-1005, "User cancelled."), null);
            return true;
        }
        // A missing RESPONSE_CODE extra defaults to 0, which counts as success.
        int response = data.getIntExtra("RESPONSE_CODE", 0);
        Purchase purchase = null;
        String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
        try {
            if (purchaseData != null) {
                purchase = new Purchase(purchaseData, data.getStringExtra("INAPP_DATA_SIGNATURE"));
            } else if (response == 0) {
                response = -1002;
            }
        } catch (JSONException e) {
            response = -1002;
        }
        log("Purchase response: " + response);
        listener.onPurchaseFinished(new ApiErrorInfo(response, response == 0 ? "Success" : "Problem purchasing item."), purchase);
        return true;
    }

    public void consume(Purchase purchase, ConsumeListener listener) {
        int response = service.consumePurchase(packageName, purchase.getToken());
        log("Consume response: " + response);
        listener.onConsumptionFinished(purchase, new ApiErrorInfo(response, (response == 0 ? "Consumed " : "Error consuming ") + purchase.getSku()));
    }

    private void log(String message) {
        if (debugLogging) Log.d("BillingHelper", message);
    }
}

/*
 * Parses the store status reply: the Google Play product list under "payment_methods" becomes
 * Product objects stored on the application, and a "path" string becomes the application's
 * selected number. The two parts are handled independently, so a failure in one still lets the
 * other run.
 */
package mobi.prileno.caller.service;

import android.util.Log;

import com.android.volley.Response;

import java.util.ArrayList;

import mobi.prileno.caller.application.CallerApplication;
import mobi.prileno.caller.store.data.Product;
import mobi.prileno.caller.store.json.ProductParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class StoreStatusListener implements Response.Listener {
    final RequestsHandlingService service;

    StoreStatusListener(RequestsHandlingService service) {
        this.service = service;
    }

    @Override
    public void onResponse(Object response) {
        handleStoreStatus((JSONObject) response);
    }

    public void handleStoreStatus(JSONObject response) {
        Log.d("StoreStatusSuc", response.toString());
        // Stays null when "payment_methods" is missing or not an object, which skips the product
        // block.
        JSONObject paymentMethodsJson = null;
        try {
            paymentMethodsJson = response.getJSONObject("payment_methods");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Only the "googleplay" entry is read; other payment methods are ignored.
        if (paymentMethodsJson != null && paymentMethodsJson.has("googleplay")) {
            ArrayList<Product> products = new ArrayList<>();
            try {
                JSONArray productsJson = paymentMethodsJson.getJSONObject("googleplay").getJSONArray("products");
                for(int i = 0; i < productsJson.length(); i++) {
                    products.add(ProductParser.fromJson(productsJson.getJSONObject(i)));
                }
                // An empty product array leaves the application's products unchanged, and a
                // JSONException in the loop also skips this call, so a partial list is never
                // saved.
                if (products.size() > 0) {
                    CallerApplication.getInstance().setProducts(products);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (response != null && response.has("path")) {
            try {
                String path = response.getString("path");
                CallerApplication.getInstance().setSelectedNumber(path);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}

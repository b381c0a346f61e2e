/*
 * Builds a Product from one JSON object by reading every key with org.json getters into locals,
 * then copying them into a new Product through its setters. Every key is required: a missing or
 * mistyped one throws JSONException, which is printed and makes fromJson return null. Callers
 * therefore have to check the result for null before using it.
 */
package mobi.prileno.caller.store.json;

import mobi.prileno.caller.store.data.Product;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductParser {

    public static Product fromJson(JSONObject jsonObject) {
        try {
            // The getters throw as soon as any key is absent or has the wrong type, so control
            // jumps to the catch before a Product exists.
            int id = jsonObject.getInt("id");
            int appId = jsonObject.getInt("app_id");
            boolean active = jsonObject.getBoolean("active");
            String updatedAt = jsonObject.getString("updated_at");
            String createdAt = jsonObject.getString("created_at");
            String paymentMethodId = jsonObject.getString("payment_method_id");
            String sku = jsonObject.getString("sku");
            String title = jsonObject.getString("title") != null ? jsonObject.getString("title") : "";
            String countryCode = jsonObject.getString("country_code") != null ? jsonObject.getString("country_code") : "";
            String description = jsonObject.getString("description") != null ? jsonObject.getString("description") : "";
            int credits = jsonObject.getInt("credits");
            int value = jsonObject.getInt("value");
            String currency = jsonObject.getString("currency");

            // The Product is created only after all keys were read, so a failure never leaves a
            // half-filled object behind.
            Product product = new Product();

            product.setSku(sku);
            product.setId(id);
            product.setAppId(appId);
            product.setActive(active);
            product.setCountryCode(countryCode);
            product.setCreatedAt(createdAt);
            product.setCredits(credits);
            product.setCurrency(currency);
            product.setDescription(description);
            product.setValue(value);
            product.setTitle(title);
            product.setUpdatedAt(updatedAt);
            product.setPaymentMethodId(paymentMethodId);

            return product;

        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}

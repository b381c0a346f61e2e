/*
 * Volley error callback for one purchase's verification request. When the server answered with a
 * status below 500, it consumes the purchase through the fragment's billingHelper and
 * consumeListener. Otherwise the purchase is left as it is.
 */
package mobi.prileno.caller.store.purchase;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import mobi.prileno.caller.api.Purchase;

class VerificationErrorListener implements Response.ErrorListener {

    final StoreFragment fragment;
    final Purchase purchase;

    VerificationErrorListener(StoreFragment fragment, Purchase purchase) {
        this.fragment = fragment;
        this.purchase = purchase;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        System.out.println("Purchase verification error");
        NetworkResponse errorResponse = volleyError.networkResponse;
        // networkResponse is null when no reply arrived. For example, status 404 leads to
        // consumption, while status 503 or no response at all does nothing.
        boolean isClientError = errorResponse != null
                && errorResponse.statusCode < 500;

        if (isClientError) {
            fragment.billingHelper.consume(purchase, fragment.consumeListener);
        }

    }
}

/*
 * Handles the store server's success response. If the fragment still has a billing helper, it
 * consumes the purchase, reports through the fragment's shared consumeListener, and broadcasts
 * CreditsUpdatedEvent only to this app's package. The response body is not read.
 */
package mobi.prileno.caller.store.purchase;

import android.content.Intent;

import com.android.volley.Response;

import org.json.JSONObject;

import mobi.prileno.caller.api.Purchase;

/**
 * The store server accepted the purchase and added its credits: the purchase is consumed, and
 * the app refreshes its credits.
 */
class VerificationListener implements Response.Listener<JSONObject> {

    final StoreFragment fragment;
    final Purchase purchase;

    VerificationListener(StoreFragment fragment, Purchase purchase) {
        this.fragment = fragment;
        this.purchase = purchase;
    }

    @Override
    public void onResponse(JSONObject response) {
        // A destroyed fragment has a null helper, so the purchase is neither consumed nor
        // announced.
        if (fragment.billingHelper == null) return;
        fragment.billingHelper.consume(purchase, fragment.consumeListener);
        if (fragment.getActivity() != null) {
            fragment.getActivity().sendBroadcast(new Intent("CreditsUpdatedEvent").setPackage(fragment.getActivity().getPackageName()));
        }
    }
}

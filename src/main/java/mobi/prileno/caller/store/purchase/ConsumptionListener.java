/*
 * Handles the end of consuming a purchase for StoreFragment. It reads the fragment's
 * billingHelper, confirmationFragment and selectedProduct. On success it shows the paid amount and
 * the granted credits in the confirmation fragment, and on failure it shows that fragment's
 * failure state.
 */
package mobi.prileno.caller.store.purchase;

import android.util.Log;

import mobi.prileno.caller.R;
import mobi.prileno.caller.api.ApiErrorInfo;
import mobi.prileno.caller.api.ConsumeListener;
import mobi.prileno.caller.api.Purchase;

class ConsumptionListener implements ConsumeListener {

    final StoreFragment fragment;

    ConsumptionListener(StoreFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public void onConsumptionFinished(Purchase purchase, ApiErrorInfo result) {

        purchase.getSku();
        purchase.getToken();

        Log.d("StoreFragment", "Consumption finished. Purchase: " + purchase + ", result: " + result);

        // If we were disposed of in the meantime, quit.
        if (fragment.billingHelper == null) return;

        if (result.isSuccess()) {
            // The isAdded check keeps calls away from a confirmation fragment that is not
            // attached, because getString and view updates need an attached fragment.
            if (fragment.confirmationFragment != null && fragment.confirmationFragment.isAdded()) {
                if (fragment.selectedProduct != null) {
                    // Joins the value and the currency with a space. For example, value 199 and
                    // currency "USD" give "199 USD".
                    String amount = String.valueOf(fragment.selectedProduct.getValue()) + " " + fragment.selectedProduct.getCurrency();
                    // The credits count fills the resource's format string as its argument.
                    String credits = String.format(fragment.getString(R.string.fragment_rewards_credits_message), fragment.selectedProduct.getCredits());
                    fragment.confirmationFragment.showConfirmation(amount, credits);
                }
            }
            Log.d("StoreFragment", "Consumption successful. Provisioning.");
        } else {
            if (fragment.confirmationFragment != null && fragment.confirmationFragment.isAdded()) {
                fragment.confirmationFragment.showFailure();
            }
        }
        Log.d("StoreFragment", "End consumption flow");
    }
}

/*
 * Routes the result of one purchase flow for StoreFragment. It ignores the result if the fragment
 * was torn down. A success goes to verifyPurchase, and a failure is sorted by response code into
 * silent return, verification or an error report.
 */
package mobi.prileno.caller.store.purchase;

import android.util.Log;

import mobi.prileno.caller.api.ApiErrorInfo;
import mobi.prileno.caller.api.Purchase;
import mobi.prileno.caller.api.PurchaseFinishedListener;

class PurchaseListener implements PurchaseFinishedListener {

    final StoreFragment fragment;

    PurchaseListener(StoreFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPurchaseFinished(ApiErrorInfo result, Purchase purchase) {
        Log.d("StoreFragment", "Purchase finished: " + result + ", purchase: " + purchase);
        // if we were disposed of in the meantime, quit.
        if (fragment.billingHelper == null) return;

        if (result.isFailure()) {
            // Code -1005 returns with no report at all, and code 7 still goes to verifyPurchase as
            // a success would. Any other failure code is reported through onBillingError.
            if (result.getResponseCode() == -1005) {
                return;
            } else
            if (result.getResponseCode() == 7) {
                fragment.verifyPurchase(purchase);
                return;
            }
            else {
                fragment.onBillingError("Error purchasing: " + result);
                return;
            }
        }
        fragment.verifyPurchase(purchase);
    }
}

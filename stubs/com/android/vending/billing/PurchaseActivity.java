// Stand-in for Google Play's purchase screen: it answers the buy intent with what
// InAppBillingService decides (unpaid unless a test set the next purchase paid) and closes.
package com.android.vending.billing;

import android.app.Activity;
import android.os.Bundle;

public class PurchaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No purchase screen is shown, and the activity finishes at once.
        setResult(RESULT_OK, InAppBillingService.getInstance().completePurchase(getIntent()));
        finish();
    }
}

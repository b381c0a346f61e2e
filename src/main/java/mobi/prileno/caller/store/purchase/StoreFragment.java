/*
 * Runs a credit purchase in stages. onCreateView fills the grid from the application's product
 * cache, sets up billing and queries owned purchases, and a grid tap starts the Play purchase
 * flow. The hosting activity must forward activity results to handleActivityResult, and
 * verifyPurchase sends the purchase to the store server, whose listeners consume it. Pages after
 * the grid are child fragments on a back stack, which getBackStackCount and goBack expose to the
 * host.
 */
package mobi.prileno.caller.store.purchase;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;

import mobi.prileno.caller.R;
import mobi.prileno.caller.api.ApiErrorInfo;
import mobi.prileno.caller.api.BillingHelper;
import mobi.prileno.caller.api.ConsumeListener;
import mobi.prileno.caller.api.Purchase;
import mobi.prileno.caller.application.CallerApplication;
import mobi.prileno.caller.network.RequestManager;
import mobi.prileno.caller.store.adapter.ProductAdapter;
import mobi.prileno.caller.store.data.CheckoutStep;
import mobi.prileno.caller.store.data.Product;

/**
 * The credit store: the server's products in a grid; a tap buys one through Google Play, the
 * store server verifies the purchase, and it is consumed. The confirmation page shows the outcome.
 */
public class StoreFragment extends Fragment implements AdapterView.OnItemClickListener {

    /**
     * The request code BillingHelper.handleActivityResult matches; a result carrying any other
     * code is ignored there.
     */
    static final int PURCHASE_REQUEST_CODE = 10001;

    BillingHelper billingHelper;
    ConfirmationFragment confirmationFragment;
    Product selectedProduct;
    List<Product> products = new ArrayList<>();
    List<Purchase> purchases = new ArrayList<>();
    ConsumeListener consumeListener = new ConsumptionListener(this);
    private ProductAdapter productAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_store, container, false);
        ArrayList<Product> cached = CallerApplication.getInstance().getProducts();
        if (cached != null) {
            // The cache's elements are copied into this fragment's list, so a later setProducts
            // call does not change a grid already shown.
            products.addAll(cached);
        }
        productAdapter = new ProductAdapter(getActivity(), R.layout.row_grid_product);
        productAdapter.addAll(products);
        GridView grid = (GridView) root.findViewById(R.id.fragment_store_products_grid);
        grid.setAdapter(productAdapter);
        grid.setOnItemClickListener(this);
        // The empty message is decided once here, from the cached products.
        root.findViewById(R.id.fragment_store_empty_text).setVisibility(products.isEmpty() ? View.VISIBLE : View.GONE);

        billingHelper = new BillingHelper(getActivity());
        // Setup runs synchronously, so the inventory query runs only when billing is supported; a
        // failure opens the confirmation page with the failure text.
        ApiErrorInfo setup = billingHelper.startSetup();
        if (setup.isFailure()) {
            onBillingError("Problem setting up in-app billing: " + setup);
        } else {
            billingHelper.queryInventory(new InventoryListener(this));
        }
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After destruction, handleActivityResult and VerificationListener see null and do
        // nothing.
        billingHelper = null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        selectedProduct = productAdapter.getProduct(position);
        // selectedProduct is set before the flow starts; once it is non-null, every later
        // verifyPurchase call opens the confirmation page.
        billingHelper.launchPurchaseFlow(getActivity(), selectedProduct.getSku(), PURCHASE_REQUEST_CODE, new PurchaseListener(this), "");
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (billingHelper != null) {
            billingHelper.handleActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The store opens past its first two steps, the payment method (Google Play is the only one)
     * and the product grid; each page shown over the grid adds one. A store no longer shown has
     * none.
     */
    public int getBackStackCount() {
        if (!isAdded()) return 0;
        // The ordinal plus 1 counts the enum steps up to and including the grid. If
        // PRODUCT_SELECTION were ordinal 1, the grid alone would give 2 and the confirmation page
        // on top of it 3.
        return CheckoutStep.PRODUCT_SELECTION.ordinal() + 1 + getChildFragmentManager().getBackStackEntryCount();
    }

    public void goBack() {
        // Pops one page from the child back stack; on an empty stack the call does nothing.
        getChildFragmentManager().popBackStack();
    }

    void setDebugLogging(boolean enable) {
        billingHelper.setDebugLogging(enable);
    }

    void onBillingError(String message) {
        Log.e("StoreFragment", message);
        showConfirmationPage().showFailure();
    }

    /**
     * Sends the purchase to the store server. A purchase the user just made opens the
     * confirmation page, which shows the outcome once the purchase is consumed.
     */
    void verifyPurchase(Purchase purchase) {
        if (selectedProduct != null) {
            showConfirmationPage();
        }
        // Success goes to VerificationListener, which consumes the purchase, and errors go to
        // VerificationErrorListener; both carry the same purchase.
        RequestManager.getInstance(getActivity()).payWithGooglePlay(new VerificationListener(this, purchase),
                new VerificationErrorListener(this, purchase), purchase.getOriginalJson(), purchase.getSignature(), getActivity());
    }

    private ConfirmationFragment showConfirmationPage() {
        // A page removed by back navigation is no longer added, so a fresh one is created instead
        // of reusing the detached instance.
        if (confirmationFragment == null || !confirmationFragment.isAdded()) {
            confirmationFragment = new ConfirmationFragment();
            getChildFragmentManager().beginTransaction().add(R.id.fragment_store_page_container, confirmationFragment)
                    .addToBackStack(CheckoutStep.CONFIRMATION.name()).commit();
            // Commits the page at once so it is attached before the caller's showFailure, which
            // calls getString and needs an attached fragment.
            getChildFragmentManager().executePendingTransactions();
        }
        return confirmationFragment;
    }
}

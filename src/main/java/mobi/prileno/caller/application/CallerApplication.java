/*
 * Keeps a static reference to itself, set in onCreate, so getInstance returns null until the
 * application is created. Requests are tagged and queued on RequestManager's shared queue. The
 * other members are plain in-memory fields, lost when the process ends.
 */
package mobi.prileno.caller.application;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.android.volley.Request;

import java.util.ArrayList;

import mobi.prileno.caller.network.RequestManager;
import mobi.prileno.caller.service.SinchService;
import mobi.prileno.caller.store.data.Product;

/**
 * The app's process-wide state: the one Volley queue every request goes through, the /auth attempt
 * counter, the store's product cache and the call rate of the call being prepared.
 */
public class CallerApplication extends Application {

    /**
     * hasTooManyAttempts turns true on the fifth addAttempt: after 4 calls 4 >= 5 is false, after
     * 5 calls it is true.
     */
    private static final int MAX_AUTH_ATTEMPTS = 5;

    private static CallerApplication instance;
    /**
     * Static, so it is shared by every instance and can be set or cleared without the application
     * object.
     */
    private static boolean inCall;

    private int attempts;
    private ArrayList<Product> products;
    private String selectedNumber;
    private int callRate;

    public static CallerApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public Context getContext() {
        return getApplicationContext();
    }

    public void addToRequestQueue(Request<?> request, String tag) {
        // The tag lets cancelAll drop every pending request added with it at once.
        request.setTag(tag);
        // The returned instance is not kept; getInstance runs first with this application, and the
        // queue is then read through the static accessor, the same order cancelAll uses.
        RequestManager.getInstance(this);
        RequestManager.getRequestQueue().add(request);
    }

    public void cancelAll(Object tag) {
        RequestManager.getInstance(this);
        RequestManager.getRequestQueue().cancelAll(tag);
    }

    public void addAttempt() {
        attempts++;
    }

    public boolean hasTooManyAttempts() {
        return attempts >= MAX_AUTH_ATTEMPTS;
    }

    public void resetAttempts() {
        attempts = 0;
    }

    public ArrayList<Product> getProducts() {
        return products;
    }

    public void setProducts(ArrayList<Product> products) {
        // Stores the caller's list itself, not a copy, so later changes to that list show through
        // getProducts.
        this.products = products;
    }

    public void setSelectedNumber(String selectedNumber) {
        this.selectedNumber = selectedNumber;
    }

    /** The rate of the call being prepared, in credits per minute; 0 or less is unknown. */
    public int getCallRate() {
        return callRate;
    }

    public void setCallRate(int callRate) {
        this.callRate = callRate;
    }

    public void resetCallRate() {
        callRate = 0;
    }

    public void startSinchService() {
        startService(new Intent(this, SinchService.class));
    }

    public static void markInCall() {
        inCall = true;
    }

    public static void clearInCall() {
        inCall = false;
    }
}

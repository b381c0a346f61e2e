/*
 * waitFor idles the Robolectric main looper, then checks the condition every 20 ms, idling again
 * each time, until it holds or 10 s have passed.
 */
package mobi.prileno.caller;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

/**
 * Test support: runs the main looper, then again until a condition holds; server replies arrive on
 * other threads.
 */
public final class MainLooper {

    private MainLooper() {
    }

    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            // Idles once first, so a condition that queued main-thread work satisfies passes
            // without any sleep.
            shadowOf(Looper.getMainLooper()).idle();
            while (!condition.call()) {
                assertTrue("timed out", System.currentTimeMillis() < end);
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } catch (Exception e) {
            // A timeout throws AssertionError, an Error, which is not caught here; only exceptions
            // from the condition or from sleep are wrapped.
            throw new AssertionError(e);
        }
    }
}

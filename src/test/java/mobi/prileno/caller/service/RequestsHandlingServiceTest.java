/*
 * Calls RequestsHandlingService methods directly against a local StubServer and checks what comes
 * back on the EventBus. The test subscribes to every event and keeps them in a list, which last
 * and posted search. Steps clear that list first so that an earlier result cannot satisfy a new
 * wait. Each test gets a fresh server and has MSISDN stored in UserPrefs.
 */
package mobi.prileno.caller.service;

import static mobi.prileno.caller.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import mobi.prileno.caller.application.CallerApplication;
import mobi.prileno.caller.call.UserPrefs;
import mobi.prileno.caller.data.Promotion;
import mobi.prileno.caller.model.CallRateStatus;
import mobi.prileno.caller.model.IntHolder;
import mobi.prileno.caller.model.ItemListHolder;
import mobi.prileno.caller.registration.event.RegistrationEvent;
import rewards.zamba.mobi.server.ServerUrlRewriter;
import server.StubServer;

/** The request service against the stub server: credits, rates, history, products, re-authentication. */
@RunWith(RobolectricTestRunner.class)
public class RequestsHandlingServiceTest {
    private static final String MSISDN = "00447700900123";
    private StubServer server;
    private RequestsHandlingService service;
    private UserPrefs prefs;
    /**
     * Every event delivered to onEvent, in arrival order, shared by the helpers.
     */
    private final List<Object> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new StubServer();
        server.start(0);
        System.setProperty(ServerUrlRewriter.SETTING, "http://127.0.0.1:" + server.getPort());
        // The service is obtained through its binder, as activities get it, and then called
        // directly.
        service = ((RequestsHandlingBinder) Robolectric.buildService(RequestsHandlingService.class).create().get()
                .onBind(new Intent())).getService();
        prefs = UserPrefs.getInstance(CallerApplication.getInstance());
        prefs.setUserMsisdn(MSISDN);
        // Registration makes onEvent receive the service's posts. tearDown unregisters so later
        // tests add nothing to this list.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        System.clearProperty(ServerUrlRewriter.SETTING);
        server.stop();
    }

    /**
     * Taking Object as the parameter type catches every posted event, whatever its class.
     */
    @Subscribe
    public void onEvent(Object event) {
        events.add(event);
    }

    @Test
    public void aRegisteredDeviceGetsCreditsRatesHistoryAndProducts() throws Exception {
        // Requests a code and verifies it with the one the server issued, registering the device
        // before the calls that need it.
        service.requestSmsCode();
        waitFor(() -> server.getLastSmsCode(MSISDN) != null);
        service.verifySmsCode(server.getLastSmsCode(MSISDN));
        waitFor(() -> posted("SmsSuccess"));

        service.fetchUserInfo();
        waitFor(() -> last(IntHolder.class) != null);
        // The reported credits must equal the server's credits setting parsed as an int.
        assertEquals(Integer.parseInt(server.settings.getProperty("credits")), last(IntHolder.class).getCount());

        service.fetchCallRate("+447700900123");
        waitFor(() -> last(CallRateStatus.class) != null);
        assertEquals("CallRateFetchSuceeded", last(CallRateStatus.class).getStatus());
        // A rate of 5 must appear both in the event and as the rate held by CallerApplication.
        assertEquals(5, last(CallRateStatus.class).getRate());
        assertEquals(5, CallerApplication.getInstance().getCallRate());

        // Cleared so the next wait cannot return the successful rate status from before.
        events.clear();
        // The server is expected to have no rate for this number, which gives the failed status.
        service.fetchCallRate("+999123");
        waitFor(() -> last(CallRateStatus.class) != null);
        assertEquals("CallRateFetchFailed", last(CallRateStatus.class).getStatus());

        service.fetchCallHistory("2016-01-01T00:00:00.000+0000");
        waitFor(() -> last(ItemListHolder.class) != null);
        Promotion registration = last(ItemListHolder.class).getItems().get(0);
        assertEquals("registration", registration.getCategory());
        // The date must look like 2016-01-01T00:00:00.000+0000: milliseconds and a numeric zone
        // offset.
        assertTrue(registration.getDate().matches("\\d{4}-\\d\\d-\\d\\dT\\d\\d:\\d\\d:\\d\\d\\.\\d{3}[+-]\\d{4}"));

        service.fetchProducts();
        // Products land on CallerApplication rather than in an event, so that field is polled.
        waitFor(() -> CallerApplication.getInstance().getProducts() != null);
        assertEquals("credits_100", CallerApplication.getInstance().getProducts().get(0).getSku());

        // A token the server no longer knows: 401, /auth gives a new one and the request is replayed.
        events.clear();
        prefs.setAuthToken("expired");
        service.fetchUserInfo();
        waitFor(() -> last(IntHolder.class) != null);
        assertEquals(Integer.parseInt(server.settings.getProperty("credits")), last(IntHolder.class).getCount());
        // After the replay the stored token has been replaced.
        assertNotEquals("expired", prefs.getAuthToken());
    }

    @Test
    public void anUnverifiedDeviceIsRefusedAndStartsRegistration() throws Exception {
        // An unverified device is refused, and the service then posts StartUserRegistration.
        service.authenticate();
        waitFor(() -> posted("StartUserRegistration"));
    }

    @Test
    public void aRefusedReAuthenticationReachesTheCallerEvenPastTheAttemptLimit() throws Exception {
        // Unverified, the device's 401 is followed by an /auth that answers 401 too; the sixth
        // round passes the app's five /auth attempts.
        for (int round = 0; round < 6; round++) {
            // Cleared each round so each wait needs a fresh IntHolder.
            events.clear();
            service.fetchUserInfo();
            waitFor(() -> last(IntHolder.class) != null);
            // Every refused round must still hand the caller an IntHolder, with a count of 0.
            assertEquals(0, last(IntHolder.class).getCount());
        }
    }

    /**
     * Scans from the end to return the latest event of the given type, or null if none arrived.
     */
    private <T> T last(Class<T> type) {
        for (int i = events.size() - 1; i >= 0; i--) {
            if (type.isInstance(events.get(i))) {
                return type.cast(events.get(i));
            }
        }
        return null;
    }

    /**
     * True when any collected RegistrationEvent carries the given action.
     */
    private boolean posted(String action) {
        for (Object event : events) {
            if (event instanceof RegistrationEvent && action.equals(((RegistrationEvent) event).getAction())) {
                return true;
            }
        }
        return false;
    }

}

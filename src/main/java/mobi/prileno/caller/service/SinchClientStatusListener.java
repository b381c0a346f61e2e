package mobi.prileno.caller.service;

import com.sinch.android.rtc.ClientRegistration;
import com.sinch.android.rtc.SinchClient;
import com.sinch.android.rtc.SinchClientListener;
import com.sinch.android.rtc.SinchError;

class SinchClientStatusListener implements SinchClientListener {
    final SinchService service;

    SinchClientStatusListener(SinchService service) {
        this.service = service;
    }

    /**
     * Lifecycle, failure and credential callbacks take no action.
     */
    @Override
    public void onClientStarted(SinchClient sinchClient) {

    }

    @Override
    public void onClientStopped(SinchClient sinchClient) {

    }

    @Override
    public void onClientFailed(SinchClient sinchClient, SinchError sinchError) {

    }

    @Override
    public void onRegistrationCredentialsRequired(SinchClient sinchClient, ClientRegistration clientRegistration) {

    }

    /**
     * Call teardown follows the client's log output. A message equal to "onSessionTerminated",
     * ignoring case, stops the call; message must not be null.
     */
    @Override
    public void onLogMessage(int level, String area, String message) {
        if (message.equalsIgnoreCase("onSessionTerminated")) {
            service.stopCall();
        }
    }
}

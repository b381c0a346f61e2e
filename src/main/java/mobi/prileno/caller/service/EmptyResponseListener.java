package mobi.prileno.caller.service;

import com.android.volley.Response;

import mobi.prileno.caller.registration.event.RegistrationEvent;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

class EmptyResponseListener implements Response.Listener {
    final RequestsHandlingService service;

    EmptyResponseListener(RequestsHandlingService service) {
        this.service = service;
    }

    @Override
    public void onResponse(Object response) {
        postCodeSent((JSONObject) response);
    }

    /**
     * The SMS code is on its way; the reply body is not read. The cast in onResponse still throws
     * if the response is not a JSONObject.
     */
    public void postCodeSent(JSONObject response) {
        EventBus.getDefault().post(new RegistrationEvent("SmsVerificationCodeSent"));
    }
}

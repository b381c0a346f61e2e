/*
 * Turns Sinch verification callbacks into RegistrationEvent objects posted on the service's event
 * bus. Initiation posts "FlashCallPending", verification posts "FlashCallSuccess", and a failure
 * at either stage posts "FlashCallFailure". The exception type does not change which event is
 * posted.
 */
package mobi.prileno.caller.service;

import com.sinch.verification.CodeInterceptionException;
import com.sinch.verification.IncorrectCodeException;
import com.sinch.verification.InvalidInputException;
import com.sinch.verification.ServiceErrorException;
import com.sinch.verification.VerificationListener;

import mobi.prileno.caller.registration.event.RegistrationEvent;

/**
 * <h1>FlashCallListener</h1>
 * <p/>
 * Callbacks from the Sinch verification SDK, posted as registration events.<br/>
 * <br/>
 * {@link VerificationListener#onInitiated() }
 * {@link VerificationListener#onInitiationFailed(Exception) }
 * {@link VerificationListener#onVerified() }
 * {@link VerificationListener#onVerificationFailed(Exception) }
 */

class FlashCallListener implements VerificationListener {

    /**
     * Every event this listener sends goes out on this service's eventBus.
     */
    final RequestsHandlingService service;

    FlashCallListener(RequestsHandlingService service) {
        this.service = service;
    }

    @Override
    public void onInitiated() {
        RegistrationEvent registrationEvent = new RegistrationEvent("FlashCallPending");
        service.eventBus.post(registrationEvent);
    }

    @Override
    public void onInitiationFailed(final Exception e) {
        // Initiation failure and verification failure post the same event name, so a subscriber
        // cannot tell them apart from the event alone.
        RegistrationEvent registrationEvent = new RegistrationEvent("FlashCallFailure");
        service.eventBus.post(registrationEvent);
        if (e instanceof InvalidInputException) {
        } else if (e instanceof ServiceErrorException) {
        }

    }

    @Override
    public void onVerified() {
        // This is the only success event this listener sends.
        RegistrationEvent registrationEvent = new RegistrationEvent("FlashCallSuccess");
        service.eventBus.post(registrationEvent);
    }

    @Override
    public void onVerificationFailed(Exception e) {
        RegistrationEvent registrationEvent = new RegistrationEvent("FlashCallFailure");
        service.eventBus.post(registrationEvent);
        if (e instanceof InvalidInputException) {

        } else if (e instanceof CodeInterceptionException) {

        } else if (e instanceof IncorrectCodeException) {

        } else if (e instanceof ServiceErrorException) {
        }

    }

}

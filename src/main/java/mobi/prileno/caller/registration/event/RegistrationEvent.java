/*
 * Message posted on the EventBus during registration: an action name plus at most one payload,
 * kept in the field that matches the action.
 */
package mobi.prileno.caller.registration.event;

public class RegistrationEvent {
    private String action;
    private String flashCallData;
    private String smsData;

    public RegistrationEvent(String action) {
        this.action = action;
    }

    /**
     * Action must not be null, because switching on a null String throws NullPointerException;
     * data sent with any other action is dropped.
     */
    public RegistrationEvent(String action, String data) {
        this.action = action;

        // The payload is stored according to the kind of event
        switch (action) {
            case "FlashCallReceived":
                this.flashCallData = data;
                break;
            case "SmsReceived":
                this.smsData = data;
                break;
            default:
                break;
        }
    }

    public String getAction() {
        return action;
    }

    public String getFlashCallData() {
        return flashCallData;
    }

    public String getSmsData() { return smsData; }
}

/*
 * Callbacks the registration host activity implements; PhoneEntryFragment casts its activity to
 * this and calls onUserAlreadyRegistered and onStartRegistration from bus events.
 */
package mobi.prileno.caller.registration.listener;

public interface RegistrationListener {

    void onPhoneSubmitted(String phoneNumber);
    void onCodeReceived(String code);
    void onPhoneVerified();
    void onSmsVerificationFailed();
    void onStartRegistration();
    void onUserAlreadyRegistered();
    void onFlashCallReceived(String code);
    void onFlashCallVerified();
    void onSmsCodeRequested();

}

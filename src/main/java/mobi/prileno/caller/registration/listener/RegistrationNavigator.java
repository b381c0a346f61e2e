/*
 * Declares eight callbacks with no arguments and no result, so a fragment signals only the event
 * itself and gets nothing back.
 */
package mobi.prileno.caller.registration.listener;

/**
 * Steps between the registration screens; implemented by the hosting activity, which the fragments
 * cast their activity to.
 */
public interface RegistrationNavigator {

    void onProceed();
    void onPhoneVerified();
    void showNextStep();
    void showPreviousStep();
    void onSmsVerificationFailed();
    void onSmsRetry();
    void onEditNumberRequested();
    void finishRegistration();

}

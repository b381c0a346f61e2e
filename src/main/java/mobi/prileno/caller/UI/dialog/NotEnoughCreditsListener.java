package mobi.prileno.caller.UI.dialog;

import mobi.prileno.caller.data.Contact;

/**
 * Every callback receives the dialog class, so the host can tell which dialog fired.
 */
public abstract interface NotEnoughCreditsListener {

    public abstract void onBuyCredits(Class<NotEnoughCreditsDialog> dialogClass);

    public abstract void onEarnCredits(Class<NotEnoughCreditsDialog> dialogClass);

    public abstract void onNativeSelected(Class<NotEnoughCreditsDialog> dialogClass, Contact contact);
}

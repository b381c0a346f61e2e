/*
 * Callbacks the activity hosting the credits dialog implements, one for each of the dialog's three
 * buttons.
 */
package mobi.prileno.caller.UI.dialog;

import mobi.prileno.caller.data.Contact;

public interface NotEnoughCreditsListener {

    void onBuyCredits(Class<NotEnoughCreditsDialog> dialogClass);

    void onEarnCredits(Class<NotEnoughCreditsDialog> dialogClass);

    void onNativeSelected(Class<NotEnoughCreditsDialog> dialogClass, Contact contact);
}

package mobi.prileno.caller.UI.dialpad;

import mobi.prileno.caller.data.Contact;

/**
 * Listener for when a contact is selected by touch.
 */
public interface ContactSelectionListener {
    /**
     * Receives the contact to call. RecentCallsFragment.callContact passes it on without
     * validation.
     */
    void onRecentCallSelected(Contact contact);
}

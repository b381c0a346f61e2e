/*
 * Callback that reports what the user picked: a Contact, a raw number string, or a Class.
 */
package mobi.prileno.caller.callback;

import mobi.prileno.caller.data.Contact;

@SuppressWarnings("rawtypes")
public interface ContactSelectionListener {

	public void onContactSelected(Contact contact);

	public void onNumberSelected(String number);

	public void onClassSelected(Class classType);

}

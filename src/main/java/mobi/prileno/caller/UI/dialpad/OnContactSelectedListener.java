/*
 * Callback through which SpeedDialFragment hands a tapped starred contact to its activity.
 */
package mobi.prileno.caller.UI.dialpad;

import mobi.prileno.caller.data.Contact;

public interface OnContactSelectedListener
{
    void onSpeedDialContactSelected(Contact contact);
}

/*
 * Narrows DialerKeyListener's accepted characters to the fixed set returned by getAcceptedChars;
 * the one INSTANCE can be shared because the listener holds no state.
 */
package mobi.prileno.caller.view;

import android.text.method.DialerKeyListener;

/**
 * Key listener of the number field: only the dial characters 0-9, '*', '#' and '+' are typed.
 */
public class DialPadKeyListener extends DialerKeyListener {

    public static final DialPadKeyListener INSTANCE = new DialPadKeyListener();

    private static final char[] CHARACTERS = "0123456789*#+".toCharArray();

    @Override
    protected char[] getAcceptedChars() {
        return CHARACTERS;
    }
}

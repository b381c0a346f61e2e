/*
 * Three call directions, each with a fixed integer code from 1 to 3 that getCode returns.
 */
package mobi.prileno.caller.data.enums;

public enum CallDirection {
    INCOMING(1), OUTGOING(2), MISSED(3);

    private int code;

    CallDirection(int code) {
        this.code = code;
    }

    public int getCode() {
        return this.code;
    }
}

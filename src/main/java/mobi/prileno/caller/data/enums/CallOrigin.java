/*
 * Two call origins, NATIVE and CALLER_APP, carrying no extra data.
 */
package mobi.prileno.caller.data.enums;

public enum CallOrigin {
    NATIVE, CALLER_APP
}

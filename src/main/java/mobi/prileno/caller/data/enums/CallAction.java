/*
 * Lists four call actions: start, stop, timer update and ongoing-call update.
 */
package mobi.prileno.caller.data.enums;

public enum CallAction {
    START_CALL, STOP_CALL, UPDATE_TIMER, UPDATE_ONGOING_CALL
}

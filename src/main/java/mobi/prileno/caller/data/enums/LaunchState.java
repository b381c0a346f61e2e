/*
 * Three launch states: first run, new version and normal launch.
 */
package mobi.prileno.caller.data.enums;

public enum LaunchState {

    FIRST_TIME, NEW_VERSION, NORMAL
}

/*
 * Declares an empty final class with no members or behaviour.
 */
package mobi.prileno.caller;

public final class CallerRoot {
}

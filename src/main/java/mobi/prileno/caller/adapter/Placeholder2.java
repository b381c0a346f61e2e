/*
 * Declares an empty package-private class with no members.
 */
package mobi.prileno.caller.adapter;

class Placeholder2 {
}

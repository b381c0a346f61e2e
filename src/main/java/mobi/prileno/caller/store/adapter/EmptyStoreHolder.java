/*
 * Declares an empty package-private class with no fields or methods.
 */
package mobi.prileno.caller.store.adapter;

class EmptyStoreHolder {
}

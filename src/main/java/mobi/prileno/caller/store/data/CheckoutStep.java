/*
 * Names four checkout stages as enum constants, declared in this order.
 */
package mobi.prileno.caller.store.data;

public enum CheckoutStep {
    PAYMENT_METHOD_SELECTION,
    PRODUCT_SELECTION,
    PAYMENT,
    CONFIRMATION
}

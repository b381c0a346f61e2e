/*
 * Day categories that CallGrouper uses to pick which of its three group maps takes a call.
 */
package mobi.prileno.caller.data.enums;

public enum DateBucket {
    TODAY, YESTERDAY, OLDER
}

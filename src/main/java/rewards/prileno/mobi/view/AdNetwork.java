/*
 * Four network constants; ordinal() and values() follow the order declared here.
 */
package rewards.prileno.mobi.view;

/**
 * The video ad networks VideoRewardsView rotates through.
 */
enum AdNetwork {
    ADCOLONY, VUNGLE, MINIMOB, APPLOVIN
}

/*
 * Fields filled by ResponseParser.parseDailyRewards; consumed and amount start at false and 0.
 */
package rewards.zamba.mobi.model;

/**
 * One day of the daily rewards. availableAt is in epoch milliseconds, -1 when unknown.
 */
public class RewardItem {
    public boolean consumed;
    public long availableAt = -1;
    public int amount;
}

/*
 * A level and its count; only count has a getter.
 */
package rewards.zamba.mobi.model;

/**
 * People on one referral level.
 */
public class Participant {
    public int level;
    public int count;

    public int getCount() {
        return count;
    }
}

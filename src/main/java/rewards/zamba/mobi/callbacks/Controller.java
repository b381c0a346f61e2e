package rewards.zamba.mobi.callbacks;

/**
 * Opens one page of the ad wall: the offer wall, daily rewards, retentions or the referral levels.
 */
public interface Controller {
    void showAdWall();
    void showDailyRewards();
    void showRetentions();
    void showMultilevel();
}

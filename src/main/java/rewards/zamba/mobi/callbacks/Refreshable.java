package rewards.zamba.mobi.callbacks;

/**
 * Host that opens its own settings for the reward notifications.
 */
public interface Refreshable {
    void openNotificationSettings();
}

/*
 * Three layout ids, each copied from the matching R.layout field, so the settings activity and its
 * two dialogs can be named through this class.
 */
package rewards.prileno.mobi;

import mobi.prileno.caller.R;

/**
 * Layouts of the rewards settings screen and dialogs, read from aapt's numbers.
 */
public final class LayoutRes {

    public static final int activity_rewards_settings = R.layout.activity_rewards_settings;
    public static final int dialog_daily_rewards_notification_enable = R.layout.dialog_daily_rewards_notification_enable;
    public static final int dialog_grant_usage_access = R.layout.dialog_grant_usage_access;
}

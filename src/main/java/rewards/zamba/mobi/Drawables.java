/*
 * Ten drawable ids, each copied from the matching R.drawable field in a single declaration.
 * Rewards code names its empty-state images, top-up button states, reward icons and notification
 * icon through this class.
 */
package rewards.zamba.mobi;

import mobi.prileno.caller.R;

/**
 * Drawables of the rewards screens, read from aapt's numbers.
 */
public final class Drawables {

	public static final int
			img_empty_offerwall = R.drawable.img_empty_offerwall,
			img_empty_retention = R.drawable.img_empty_retention,
			layerlist_topup_proceed_pressed = R.drawable.layerlist_topup_proceed_pressed,
			layerlist_topup_proceed_button_disabled = R.drawable.layerlist_topup_proceed_button_disabled,
			offerwall_refresh_btn_enabled = R.drawable.offerwall_refresh_btn_enabled,
			ic_reward_rewarded = R.drawable.ic_reward_rewarded,
			ic_earn_daily = R.drawable.ic_earn_daily,
			ic_reward_upcoming = R.drawable.ic_reward_upcoming,
			img_people_unit = R.drawable.img_people_unit,
			ic_stat_notification = R.drawable.ic_stat_notification;
}

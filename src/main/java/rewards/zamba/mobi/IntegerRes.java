/*
 * Holds int constants. Six are compile-time constants set where they are declared. The three
 * reward fields are blank finals, set once in the static block, so callers read them at run time.
 */
package rewards.zamba.mobi;

public final class IntegerRes {

	public static final int
			abc_config_activityDefaultDur = 2131558402,
			status_bar_notification_info_maxnum = 2131558413,
			google_play_services_version = 2131558409,
			abc_max_action_buttons = 2131558400,
			abc_config_activityShortDur = 2131558403,
			cancel_button_image_alpha = 2131558405;

	public static final int
			reward_multilevel_credits,
			reward_daily_credits,
			reward_video_credits;

	static {
		reward_daily_credits = 2131558410;
		reward_multilevel_credits = 2131558411;
		reward_video_credits = 2131558412;
	}
	
}

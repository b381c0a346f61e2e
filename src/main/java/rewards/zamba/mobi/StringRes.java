/*
 * Groups int constants named after UI strings; AdwallAdapter passes two of them,
 * activity_offerwall_apps_remains and adwall_activity_credits_dynamic_btn, to
 * getResources().getString. Some are initialised in their declarations and so are compile-time
 * constants that javac copies into every class that reads them. The rest are declared blank and
 * assigned exactly once in the static block, so readers fetch them from this class once it is
 * initialised. A new inline value reaches callers only after they are recompiled, while a new
 * static-block value reaches them without that.
 */
package rewards.zamba.mobi;

/**
 * Being final, the class cannot be subclassed; its members are only static fields, so nothing here
 * needs an instance.
 */
public final class StringRes {

	/**
	 * Each field here has a constant initializer, which makes it a constant variable: it can label
	 * a switch case and is inlined at compile time into code that reads it. Blank lines inside the
	 * list only separate groups by prefix; the list is not in numeric order, so a field's position
	 * says nothing about its value.
	 */
	public static final int
			abc_action_bar_home_description = 2131230720,
			abc_action_bar_home_description_format = 2131230721,
			abc_action_bar_home_subtitle_description_format = 2131230722,
			abc_action_bar_up_description = 2131230723,
			abc_action_menu_overflow_description = 2131230724,
			abc_action_mode_done = 2131230725,
			abc_activity_chooser_view_see_all = 2131230726,
			abc_activitychooserview_choose_application = 2131230727,
			abc_capital_off = 2131230728,
			abc_capital_on = 2131230729,
			abc_search_hint = 2131230730,
			abc_searchview_description_clear = 2131230731,
			abc_searchview_description_query = 2131230732,
			abc_searchview_description_search = 2131230733,
			abc_searchview_description_submit = 2131230734,
			abc_searchview_description_voice = 2131230735,
			abc_shareactionprovider_share_with = 2131230736,
			abc_shareactionprovider_share_with_application = 2131230737,
			abc_toolbar_collapse_description = 2131230738,
			common_google_play_services_api_unavailable_text = 2131230742,
			common_google_play_services_enable_button = 2131230743,
			common_google_play_services_enable_text = 2131230744,
			common_google_play_services_enable_title = 2131230745,
			common_google_play_services_install_button = 2131230747,
			common_google_play_services_install_text_phone = 2131230748,
			common_google_play_services_install_text_tablet = 2131230749,
			common_google_play_services_install_title = 2131230750,
			common_google_play_services_invalid_account_text = 2131230751,
			common_google_play_services_invalid_account_title = 2131230752,
			common_google_play_services_network_error_text = 2131230754,
			common_google_play_services_network_error_title = 2131230755,
			common_google_play_services_notification_ticker = 2131230757,
			common_google_play_services_sign_in_failed_text = 2131230758,
			common_google_play_services_sign_in_failed_title = 2131230759,
			common_google_play_services_unknown_issue = 2131230760,
			common_google_play_services_unsupported_text = 2131230761,
			common_google_play_services_unsupported_title = 2131230762,
			common_google_play_services_update_button = 2131230763,
			common_google_play_services_update_text = 2131230764,
			common_google_play_services_update_title = 2131230765,
			common_google_play_services_updating_text = 2131230766,
			common_google_play_services_updating_title = 2131230767,
			common_open_on_phone = 2131230768,
			common_signin_button_text = 2131230769,
			common_signin_button_text_long = 2131230770,
			mr_media_route_button_content_description = 2131230771,
			mr_media_route_chooser_searching = 2131230772,
			mr_media_route_chooser_title = 2131230773,
			mr_media_route_controller_disconnect = 2131230774,
			mr_system_route_name = 2131230775,
			mr_user_route_category_name = 2131230776,
			status_bar_notification_info_overflow = 2131230777,
			action_settings = 2131230778,
			wallet_buy_button_place_holder = 2131230928,
			accept = 2131230929,
			decline = 2131231007,
			store_picture_message = 2131231047,
			store_picture_title = 2131231048,
			create_calendar_message = 2131231004,
			create_calendar_title = 2131231005,
			hello_world = 2131231033,
			loading = 2131231034,
			mr_media_route_controller_pause = 2131231036,
			mr_media_route_controller_play = 2131231037,
			mr_media_route_controller_settings_description = 2131231038,
			mr_media_route_controller_stop = 2131231039,
			cast_notification_connected_message = 2131230999,
			cast_notification_connecting_message = 2131231000,
			cast_notification_disconnect = 2131231001,
			auth_google_play_services_client_facebook_display_name = 2131230996,
			auth_google_play_services_client_google_display_name = 2131230997,
			vungle_ad_loaded = 2131231052,

			dialog_daily_reward_message = 2131231011,
			dialog_grant_access_title = 2131231017,
			dialog_daily_rewards_notification_enable_message = 2131231012,
			dialog_daily_rewards_notification_enable_title = 2131231014,
			dialog_facebook_invitation_title = 2131231015,

			adwall_notification_failure = 2131230987,
			adwall_notification_mobile_recharge_title = 2131230988,
			offerwall_apps_refresh = 2131231040;

    /**
     * Blank finals: none of these three has an initializer, so each must be assigned exactly once
     * in the static block below or the class will not compile. Because they are not constant
     * variables, they cannot appear as switch case labels.
     */
    public static final int dialog_ok_button_title,
            dialog_cancel_button_title,
            activity_retention_button_get_credits;

    /**
     * Another blank-final group. It includes app_name and adwall_activity_credits_dynamic_btn,
     * which AdwallAdapter formats the credits button with. Both are set in the static block, so
     * AdwallAdapter reads the value current when it runs, not a copy fixed when it was compiled.
     */
    public static final int adwall_offer_unavailable,
                         adwall_offer_unavailable_dismiss,
                            adwall_activity_credits_dynamic_btn,
                            toast_loading_vieo,
                            app_name,
                        activity_retention_no_apps_text,
            activity_retention_above_text,
            activity_retention_below_text,
            activity_retention_button_next_in_time,
            dialog_grant_access_text,
            daily_rewards_notification_text,
            activity_dailyrewards_time_format_in_hours,
            activity_dailyrewards_time_format_now,
            adwall_notification_text,
            adwall_notification_offer_title,
            dialog_daily_rewards_notification_enable_positive_btn;

    /**
     * A single constant variable placed among blank-final groups; unlike its neighbours it is
     * inlined into callers, so a new value here needs those callers rebuilt.
     */
    public static final int rewards_activity_settings_notification_title = 2131231044;

    /**
     * Blank finals again. activity_offerwall_apps_remains is the id AdwallAdapter resolves to a
     * format string and fills with a remaining count, either the offer's own figure or a random
     * one above 500.
     */
    public static final int activity_offerwall_apps_remains,
            activity_offerwall_apps_no_apps_text_above,
            activity_offerwall_apps_no_apps,
                    activity_offerwall_apps_no_apps_text_below,
            activity_dailyrewards_unavailable,
            activity_multilevel_large_description,
            activity_earn_credit_dailyrewards_description,
            activity_dailyrewards_consumed,
            activity_earn_credit_video_description,
            activity_dailyrewards_available,
            activity_earn_credits_daily_rewards_comment,
            activity_page_credits_earned_from_video;

    /**
     * Constant variables, although they sit between blank-final groups; the uneven indentation of
     * activity_multilevel_title does not change that it belongs to this declaration.
     */
    public static final int activity_retention_header_text = 2131230981,
    activity_multilevel_title = 2131230965,
            activity_multilevel_small_description = 2131230963;

	/**
	 * Eleven blank finals, among them the five day fields. Their declaration order differs from
	 * the order of the static block, which does no harm because each is assigned once and the
	 * block reads none of them.
	 */
	public static final int activity_dailyrewards_fifth_day,
			activity_dailyrewards_fourth_day,
			activity_dailyrewards_first_day,
			activity_dailyrewards_second_day,
			activity_dailyrewards_third_day,
			activity_multilevel_people_credits,
			rewards_activity_settings_title,
            activity_page_credits_earned_from_payment,
			activity_page_credits_earned_from_daily_reward,
            vungle_ad_unavailable,
			main_activity_action_bar_title;

	/**
	 * The largest inline-constant group: every value is given in its declaration. Blank lines
	 * split the multilevel names, the earn-credits and settings names, and
	 * adwall_notification_success.
	 */
	public static final int activity_multilevel_network_people = 2131230959,
			activity_multilevel_invite_button = 2131230954,
			activity_multilevel_people_invited = 2131230962,

            activity_multilevel_level_2 = 2131230957,
			activity_multilevel_level_3 = 2131230958,
			activity_multilevel_level_1 = 2131230956,
			activity_multilevel_your_friends = 2131230967,
			activity_multilevel_your_friends_friends = 2131230968,
			activity_multilevel_your_network = 2131230969,
			activity_multilevel_no_people = 2131230960,
			activity_multilevel_total_network_credits = 2131230966,
			activity_multilevel_their_friends = 2131230964,

			activity_earn_credit_loyaltyrewards_description = 2131230942,
			activity_earn_credit_multilevel_description = 2131230943,
			activity_dialy_rewards = 2131230940,
			activity_earn_credits_facebook_invitation_title = 2131230950,
			activity_earn_credits_facebook_invitation_description = 2131230949,
			activity_earn_credits_loyalty_rewards = 2131230951,
			activity_earn_credits_multilevel = 2131230952,
			activity_earn_credits_videos = 2131230953,
			activity_earn_credits_daily_rewards = 2131230947,
			rewards_activity_settings_daily_rewards_notification_title = 2131231042,
			rewards_activity_settings_daily_rewards_notification_comment = 2131231041,
			rewards_activity_settings_notification_comment = 2131231043,

            adwall_notification_success = 2131230990;

	static {
		// These assignments run once, when the class is first initialised, and are listed in
		// ascending numeric order. The order carries no meaning, since no assignment reads another
		// field. Each blank final declared above must appear here exactly once: a second
		// assignment or a missing one is a compile error.
		activity_dailyrewards_available = 2131230930;
		activity_dailyrewards_consumed = 2131230931;
		activity_dailyrewards_fifth_day = 2131230932;
		activity_dailyrewards_first_day = 2131230933;
		activity_dailyrewards_fourth_day = 2131230934;
		activity_dailyrewards_second_day = 2131230935;
		activity_dailyrewards_third_day = 2131230936;
		activity_dailyrewards_time_format_in_hours = 2131230937;
		activity_dailyrewards_time_format_now = 2131230938;
		activity_dailyrewards_unavailable = 2131230939;
		activity_earn_credit_dailyrewards_description = 2131230941;
		activity_earn_credit_video_description = 2131230944;
		activity_earn_credits_daily_rewards_comment = 2131230948;
		activity_multilevel_large_description = 2131230955;
		activity_multilevel_people_credits = 2131230961;
		activity_offerwall_apps_no_apps = 2131230970;
		activity_offerwall_apps_no_apps_text_above = 2131230971;
		activity_offerwall_apps_no_apps_text_below = 2131230972;
		activity_offerwall_apps_remains = 2131230973;
		activity_page_credits_earned_from_daily_reward = 2131230974;
		activity_page_credits_earned_from_payment = 2131230975;
		activity_page_credits_earned_from_video = 2131230976;
		activity_retention_above_text = 2131230977;
		activity_retention_below_text = 2131230978;
		// activity_retention_button_get_credits is declared in the first blank-final group, next
		// to the dialog button titles, yet is assigned here among the other retention fields.
		activity_retention_button_get_credits = 2131230979;
		activity_retention_button_next_in_time = 2131230980;
		activity_retention_no_apps_text = 2131230982;
		adwall_activity_credits_dynamic_btn = 2131230986;
		adwall_notification_offer_title = 2131230989;
		adwall_notification_text = 2131230991;
		adwall_offer_unavailable = 2131230992;
		adwall_offer_unavailable_dismiss = 2131230993;
		app_name = 2131230994;
		daily_rewards_notification_text = 2131231006;
		dialog_cancel_button_title = 2131231010;
		dialog_daily_rewards_notification_enable_positive_btn = 2131231013;
		dialog_grant_access_text = 2131231016;
		dialog_ok_button_title = 2131231018;
		main_activity_action_bar_title = 2131231035;
		rewards_activity_settings_title = 2131231045;
		toast_loading_vieo = 2131231049;
		vungle_ad_unavailable = 2131231053;
	}

}

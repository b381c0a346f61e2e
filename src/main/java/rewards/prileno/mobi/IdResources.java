/*
 * Gives names to int id values as public static final constants, so other code refers to an id by
 * field name instead of by a bare number. There is no logic, no state and no call order; the class
 * is only a table whose values javac copies into each class that reads them. Those classes must be
 * recompiled to see a changed value, and the ints can serve as switch case labels. The first part
 * lists fields by name, and the part from dialog_daily_rewards_notifications_enable_title_txt
 * onward groups them by prefix. Within a group the values mostly rise in steps of one.
 */
package rewards.prileno.mobi;

/**
 * Final, with only static members. The compiler still supplies a public no-argument constructor,
 * but an instance would hold nothing.
 */
public final class IdResources {
    /**
     * action0 (2131689943) through end_padder (2131689954) is a run of consecutive values
     * scattered through the name-sorted list. It includes cancel_action 2131689944, line1
     * 2131689948, chronometer 2131689950 and info 2131689953.
     */
    public static final int action0 = 2131689943;
    public static final int action_bar = 2131689591;
    /**
     * Lowest value in the class. Together with the fields through up (2131689482), it forms an
     * unbroken run from 2131689472 that includes cast_notification_id, home and both progress
     * fields.
     */
    public static final int action_bar_activity_content = 2131689472;
    public static final int action_bar_container = 2131689590;
    public static final int action_bar_root = 2131689586;
    public static final int action_bar_spinner = 2131689473;
    public static final int action_bar_subtitle = 2131689560;
    public static final int action_bar_title = 2131689559;
    public static final int action_context_bar = 2131689592;
    public static final int action_divider = 2131689947;
    public static final int action_menu_divider = 2131689474;
    public static final int action_menu_presenter = 2131689475;
    public static final int action_mode_bar = 2131689588;
    public static final int action_mode_bar_stub = 2131689587;
    public static final int action_mode_close_button = 2131689561;
    public static final int activity_chooser_view_content = 2131689562;
    public static final int activity_offerwall_retry_imageview = 2131689772;
    /**
     * adjust_height and adjust_width take 2131689525 and 2131689526. hybrid, satellite and terrain
     * follow at 2131689527 to 2131689529, and the values continue through always to withText at
     * 2131689534. beginning (2131689523) and middle (2131689524) start this run.
     */
    public static final int adjust_height = 2131689525;
    public static final int adjust_width = 2131689526;
    public static final int alertTitle = 2131689574;
    public static final int always = 2131689530;
    public static final int art = 2131689930;
    public static final int beginning = 2131689523;
    public static final int book_now = 2131689546;
    public static final int buttonPanel = 2131689569;
    public static final int buttons = 2131689936;
    public static final int buyButton = 2131689543;
    public static final int buy_now = 2131689547;
    public static final int buy_with = 2131689548;
    public static final int buy_with_google = 2131689549;
    public static final int cancel_action = 2131689944;
    public static final int cast_notification_id = 2131689476;
    public static final int checkbox = 2131689583;
    public static final int chronometer = 2131689950;
    public static final int classic = 2131689553;
    public static final int collapseActionView = 2131689531;
    public static final int container = 2131689681;
    public static final int contentPanel = 2131689575;
    public static final int custom = 2131689581;
    public static final int customPanel = 2131689580;
    public static final int day_five_relative = 2131689808;
    public static final int day_four_relative = 2131689802;
    public static final int day_one_main_relative = 2131689786;
    public static final int day_one_relative = 2131689783;
    public static final int day_three_relative = 2131689796;
    public static final int day_two_relative = 2131689790;
    public static final int decor_content_parent = 2131689589;
    public static final int default_activity_button = 2131689565;
    public static final int default_control_frame = 2131689929;
    /**
     * disableHome (2131689487) through useLogo (2131689493) are consecutive in name order.
     * listMode, normal and tabMode sit just before them, at 2131689484 to 2131689486.
     */
    public static final int disableHome = 2131689487;
    public static final int disconnect = 2131689937;
    public static final int donate_with = 2131689550;
    public static final int donate_with_google = 2131689551;
    public static final int edit_query = 2131689593;
    public static final int end = 2131689506;
    public static final int end_padder = 2131689954;
    public static final int expand_activities_button = 2131689563;
    public static final int expanded_menu = 2131689582;
    public static final int google_wallet_classic = 2131689554;
    public static final int google_wallet_grayscale = 2131689555;
    public static final int google_wallet_monochrome = 2131689556;
    public static final int grayscale = 2131689557;
    /**
     * The values from holo_dark (2131689537) through select_dialog_listview (2131689605) form one
     * unbroken run. It is spread across the name-sorted list: match_parent holds 2131689545,
     * buttonPanel 2131689569, spacer 2131689570 and parentPanel 2131689571.
     */
    public static final int holo_dark = 2131689537;
    public static final int holo_light = 2131689538;
    public static final int home = 2131689477;
    public static final int homeAsUp = 2131689488;
    public static final int hybrid = 2131689527;
    public static final int icon = 2131689567;
    public static final int ifRoom = 2131689532;
    public static final int image = 2131689564;
    public static final int imageView = 2131689776;
    public static final int img_daily_rewards_left = 2131689858;
    public static final int img_daily_rewards_right = 2131689857;
    public static final int img_loyalty_rewards_left = 2131689851;
    public static final int img_loyalty_rewards_right = 2131689850;
    public static final int img_multilevel_left = 2131689862;
    public static final int img_multilevel_right = 2131689861;
    public static final int img_offers_left = 2131689847;
    public static final int img_offers_right = 2131689846;
    public static final int img_videos_left = 2131689854;
    public static final int img_videos_right = 2131689853;
    public static final int info = 2131689953;
    public static final int item_touch_helper_previous_elevation = 2131689478;
    public static final int line1 = 2131689948;
    public static final int line3 = 2131689952;
    public static final int listMode = 2131689484;
    public static final int list_item = 2131689566;
    /**
     * loading and text are neighbors at 2131689921 and 2131689922, just below the media_route
     * block.
     */
    public static final int loading = 2131689921;
    public static final int loading_container = 2131689682;
    public static final int logo_only = 2131689552;
    /**
     * Despite its name, this is an ordinary entry of the table, inside the holo_dark run.
     * wrap_content likewise holds an id value, 2131689499.
     */
    public static final int match_parent = 2131689545;
    public static final int media_actions = 2131689946;
    public static final int media_route_control_frame = 2131689928;
    /**
     * media_route_list (2131689924) through stop (2131689938) are scattered across the name-sorted
     * part. This range includes title_bar, route_name, settings, art, play_pause, buttons and
     * disconnect. No field here holds 2131689932.
     */
    public static final int media_route_list = 2131689924;
    public static final int media_route_volume_layout = 2131689934;
    public static final int media_route_volume_slider = 2131689935;
    public static final int middle = 2131689524;
    public static final int monochrome = 2131689558;
    public static final int multilevel_level1_gridrealtive = 2131689651;
    public static final int multilevel_level2_gridrealtive = 2131689657;
    public static final int multilevel_level3_gridrealtive = 2131689663;
    public static final int multilevel_network_people_text = 2131689645;
    public static final int multilevel_progress_button_layout = 2131689640;
    public static final int multiply = 2131689512;
    public static final int never = 2131689533;
    public static final int none = 2131689489;
    public static final int normal = 2131689485;
    public static final int offers_scrollView = 2131689844;
    public static final int parentPanel = 2131689571;
    public static final int play_pause = 2131689931;
    public static final int production = 2131689539;
    public static final int progress_circular = 2131689479;
    public static final int progress_horizontal = 2131689480;
    public static final int radio = 2131689585;
    public static final int retention_details_relative = 2131689995;
    public static final int retention_header = 2131689892;
    public static final int retention_logo_relative = 2131689993;
    public static final int rewards_notifications_enabled_relative = 2131689667;
    public static final int rewards_settings_daily_reward_notification_texts = 2131689670;
    public static final int rewards_settings_notification_texts = 2131689668;
    public static final int route_name = 2131689926;
    public static final int sandbox = 2131689540;
    public static final int satellite = 2131689528;
    public static final int screen = 2131689513;
    public static final int scrollIndicatorDown = 2131689579;
    public static final int scrollIndicatorUp = 2131689576;
    public static final int scrollView = 2131689577;
    /**
     * The search fields and edit_query occupy 2131689593 to 2131689604 without a gap.
     * select_dialog_listview follows at 2131689605.
     */
    public static final int search_badge = 2131689595;
    public static final int search_bar = 2131689594;
    public static final int search_button = 2131689596;
    public static final int search_close_btn = 2131689601;
    public static final int search_edit_frame = 2131689597;
    public static final int search_go_btn = 2131689603;
    public static final int search_mag_icon = 2131689598;
    public static final int search_plate = 2131689599;
    public static final int search_src_text = 2131689600;
    public static final int search_voice_btn = 2131689604;
    public static final int select_dialog_listview = 2131689605;
    public static final int selectionDetails = 2131689544;
    public static final int settings = 2131689927;
    public static final int shortcut = 2131689584;
    public static final int showCustom = 2131689490;
    public static final int showHome = 2131689491;
    public static final int showTitle = 2131689492;
    public static final int slide = 2131689521;
    public static final int spacer = 2131689570;
    public static final int split_action_bar = 2131689481;
    public static final int src_atop = 2131689514;
    public static final int src_in = 2131689515;
    public static final int src_over = 2131689516;
    public static final int status_bar_latest_event_content = 2131689945;
    public static final int stop = 2131689938;
    public static final int strict_sandbox = 2131689541;
    public static final int submit_area = 2131689602;
    public static final int subtitle = 2131689933;
    public static final int tabMode = 2131689486;
    public static final int terrain = 2131689529;
    public static final int test = 2131689542;
    public static final int text = 2131689922;
    public static final int text2 = 2131689951;
    public static final int textSpacerNoButtons = 2131689578;
    public static final int time = 2131689949;
    public static final int title = 2131689568;
    public static final int title_bar = 2131689925;
    public static final int title_template = 2131689573;
    public static final int topPanel = 2131689572;
    public static final int up = 2131689482;
    public static final int useLogo = 2131689493;
    public static final int withText = 2131689534;
    public static final int wrap_content = 2131689499;
    /**
     * The eleven dialog fields take 2131689752 to 2131689762, but their values cross groups.
     * dialog_grant_access_text (2131689755) sits between the notifications-enable and submit
     * fields, apart from the other grant_access fields at 2131689760 to 2131689762.
     */
    public static final int dialog_daily_rewards_notifications_enable_title_txt = 2131689752;
    public static final int dialog_daily_rewards_notifications_enable_divider = 2131689753;
    public static final int dialog_daily_rewards_notifications_enable_image = 2131689754;
    public static final int dialog_grant_access_text = 2131689755;
    public static final int dialog_daily_rewards_submit_title = 2131689756;
    public static final int dialog_daily_rewards_submit_divider = 2131689757;
    public static final int dialog_daily_rewards_submit_image = 2131689758;
    public static final int dialog_daily_rewards_submit_message = 2131689759;
    public static final int dialog_grant_access_title = 2131689760;
    public static final int dialog_grant_access_divider = 2131689761;
    public static final int dialog_grant_access_img = 2131689762;
    /**
     * The empty_view fields take 2131689765 to 2131689769. The run continues up to imageView at
     * 2131689776, which is declared in the name-sorted part, as is
     * activity_offerwall_retry_imageview at 2131689772. Declared order differs from value order:
     * fragment_adwall_loading_screen (2131689775) is listed before webview (2131689773).
     */
    public static final int empty_view = 2131689765;
    public static final int empty_view_image = 2131689766;
    public static final int empty_view_title = 2131689767;
    public static final int empty_view_message_above = 2131689768;
    public static final int empty_view_message_below = 2131689769;
    public static final int topup_apps_redirectsHistoryWebview = 2131689770;
    public static final int offerwall_retry_relative = 2131689771;
    public static final int fragment_adwall_loading_screen = 2131689775;
    public static final int webview = 2131689773;
    public static final int redirectsHistoryWebview = 2131689774;
    /**
     * The six offer_app fields are consecutive in declared order, from 2131689957 to 2131689962.
     */
    public static final int offer_app_image_loader = 2131689957;
    public static final int offer_app_image = 2131689958;
    public static final int offer_app_name = 2131689959;
    public static final int offer_app_description_text = 2131689960;
    public static final int offer_app_credits_txt = 2131689961;
    public static final int offer_app_count_remains = 2131689962;
    /**
     * The retention fields form two separate runs. retentino_main_relative, retention_header and
     * retention_progressbar take 2131689891 to 2131689893. retention_logo_relative (2131689993)
     * through row_retention_button (2131690002) make up the second run.
     */
    public static final int retentino_main_relative = 2131689891;
    public static final int retention_progressbar = 2131689893;
    public static final int retention_app_image = 2131689994;
    public static final int retention_app_title = 2131689996;
    /**
     * row_retention_text_day_n holds 2131689996 + n for n from 1 to 5; for example, day_3 is
     * 2131689999. row_retention_button follows at 2131690002.
     */
    public static final int row_retention_text_day_1 = 2131689997;
    public static final int row_retention_text_day_2 = 2131689998;
    public static final int row_retention_text_day_3 = 2131689999;
    public static final int row_retention_text_day_4 = 2131690000;
    public static final int row_retention_text_day_5 = 2131690001;
    public static final int row_retention_button = 2131690002;
    /**
     * Largest value in the class. topup_proceed_btn_enabled_drawable, at 2131690009, is the next
     * largest.
     */
    public static final int rewards_action_settings = 2131690018;
    public static final int topup_proceed_btn_enabled_drawable = 2131690009;
    public static final int topup_proceeded_relative = 2131689639;
    /**
     * fragment_multilevel_header_background (2131689637) through
     * rewards_settings_daily_reward_notification_switch (2131689671) is one unbroken run of 35
     * values. It also covers topup_proceeded_relative, fragment_container, the settings fields,
     * and several multilevel fields declared in the name-sorted part.
     */
    public static final int fragment_multilevel_header_background = 2131689637;
    public static final int multilevel_progressbar = 2131689642;
    public static final int multilevel_invite_icon = 2131689641;
    public static final int multilevel_large_description = 2131689638;
    public static final int multilevel_network_people_counter = 2131689644;
    public static final int fragment_multilevel_network_label_textview = 2131689647;
    public static final int multilevel_total_credits = 2131689646;
    public static final int multilevel_level1_gridview = 2131689652;
    public static final int multilevel_no_persons_level1 = 2131689653;
    public static final int fragment_multilevel_invite_label_textview = 2131689643;
    /**
     * Each level n uses six consecutive values starting at 2131689648 + 6 × (n − 1). In order they
     * are title, subttle, person_credits, gridrealtive, gridview and no_persons. For level 3 that
     * gives a title of 2131689660 and no_persons of 2131689665.
     */
    public static final int multilevel_level_1_title = 2131689648;
    public static final int multilevel_level_1_subttle = 2131689649;
    public static final int multilevel_level_1_person_credits = 2131689650;
    public static final int multilevel_level2_gridview = 2131689658;
    public static final int multilevel_no_persons_level2 = 2131689659;
    public static final int multilevel_level_2_title = 2131689654;
    public static final int multilevel_level_2_subttle = 2131689655;
    public static final int multilevel_level_2_person_credits = 2131689656;
    public static final int multilevel_level3_gridview = 2131689664;
    public static final int multilevel_no_persons_level3 = 2131689665;
    public static final int multilevel_level_3_title = 2131689660;
    public static final int multilevel_level_3_subttle = 2131689661;
    public static final int multilevel_level_3_person_credits = 2131689662;
    public static final int fragment_container = 2131689666;
    public static final int rewards_settings_notifications_switch = 2131689669;
    public static final int rewards_settings_daily_reward_notification_switch = 2131689671;
    /**
     * Day one uses seven consecutive values, from day_one_relative (2131689783) to
     * day_first_claim_arrow (2131689789), counting day_one_main_relative at 2131689786. Days two
     * to five each use six values: relative, overlay_rewarded, left_img, reward_text, comment_text
     * and claim_arrow. Day k therefore starts at 2131689790 + 6 × (k − 2), so day four starts at
     * 2131689802.
     */
    public static final int day_one_overlay_rewarded = 2131689784;
    public static final int day_one_left_img = 2131689785;
    public static final int first_day_reward_text = 2131689787;
    public static final int first_day_comment_text = 2131689788;
    public static final int day_first_claim_arrow = 2131689789;
    public static final int day_two_overlay_rewarded = 2131689791;
    public static final int day_two_left_img = 2131689792;
    public static final int second_day_reward_text = 2131689793;
    public static final int second_day_comment_text = 2131689794;
    public static final int day_second_claim_arrow = 2131689795;
    public static final int day_three_overlay_rewarded = 2131689797;
    public static final int day_three_left_img = 2131689798;
    public static final int third_day_reward_text = 2131689799;
    public static final int third_day_comment_text = 2131689800;
    public static final int day_third_claim_arrow = 2131689801;
    public static final int day_four_overlay_rewarded = 2131689803;
    public static final int day_four_left_img = 2131689804;
    public static final int fourth_day_reward_text = 2131689805;
    public static final int fourth_day_comment_text = 2131689806;
    public static final int day_fourth_claim_arrow = 2131689807;
    public static final int day_five_overlay_rewarded = 2131689809;
    public static final int day_five_left_img = 2131689810;
    public static final int fifth_day_reward_text = 2131689811;
    public static final int fifth_day_comment_text = 2131689812;
    public static final int day_fifth_claim_arrow = 2131689813;
    /**
     * The twenty values 2131689844 to 2131689863 are split between this group and the name-sorted
     * img_ fields and offers_scrollView. Within each image pair, the _right value is one less than
     * the _left, as with img_videos_right 2131689853 and img_videos_left 2131689854.
     */
    public static final int adwall_layout = 2131689845;
    public static final int recycler_view = 2131689781;
    public static final int loyalty_rewards_layout = 2131689849;
    public static final int daily_rewards_layout = 2131689856;
    public static final int earn_videos_description = 2131689855;
    public static final int earn_daily_description = 2131689859;
    public static final int earn_credits_videos_layout = 2131689852;
    public static final int earn_credits_multilevel_layout = 2131689860;
    public static final int earn_offers_description = 2131689848;
    public static final int earn_multilevel_description = 2131689863;
}

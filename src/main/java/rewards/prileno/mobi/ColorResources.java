/*
 * A table of named int constants that other code reads by field name instead of repeating the
 * literal value. The class has only static final fields, so it holds no state, runs no logic and
 * needs no call order. Each field is a compile-time constant, so javac copies its value into every
 * class that reads it. A changed value reaches those classes only when they are recompiled as
 * well.
 */
package rewards.prileno.mobi;

/**
 * Declared final with no explicit constructor, so the compiler adds a public no-argument one. An
 * instance would carry nothing, since every member is static. Fields follow the alphabetical order
 * of their names, apart from the last two, but their values do not follow that order. Code must
 * not assume that a later field holds a larger value.
 */
public final class ColorResources {
    /**
     * Values fall into two runs. Most fields sit between 2131623936 and 2131624095. A smaller set,
     * beginning here with 2131624096 and ending at 2131624111, is spread through the list by name.
     * For example, abc_search_url_text holds 2131624103, while abc_search_url_text_normal just
     * below it holds 2131623937.
     */
    public static final int abc_background_cache_hint_selector_material_dark = 2131624096;
    public static final int abc_background_cache_hint_selector_material_light = 2131624097;
    public static final int abc_color_highlight_material = 2131624098;
    /**
     * Smallest value in the class, 2131623936. It breaks the ascending order of the three fields
     * above, which belong to the higher run.
     */
    public static final int abc_input_method_navigation_guard = 2131623936;
    public static final int abc_primary_text_disable_only_material_dark = 2131624099;
    public static final int abc_primary_text_disable_only_material_light = 2131624100;
    public static final int abc_primary_text_material_dark = 2131624101;
    public static final int abc_primary_text_material_light = 2131624102;
    public static final int abc_search_url_text = 2131624103;
    public static final int abc_search_url_text_normal = 2131623937;
    public static final int abc_search_url_text_pressed = 2131623938;
    public static final int abc_search_url_text_selected = 2131623939;
    public static final int abc_secondary_text_material_dark = 2131624104;
    public static final int abc_secondary_text_material_light = 2131624105;
    public static final int accent_material_dark = 2131623940;
    public static final int accent_material_light = 2131623941;
    public static final int app_offer_color = 2131623942;
    public static final int background_floating_material_dark = 2131623943;
    public static final int background_floating_material_light = 2131623944;
    public static final int background_material_dark = 2131623945;
    public static final int background_material_light = 2131623946;
    /**
     * Values jump here from 2131623946 to 2131623953, and they jump again by four at colorAccent.
     * The numbering is not dense: no field in the class holds any value from 2131623947 to
     * 2131623952.
     */
    public static final int black = 2131623953;
    public static final int bright_foreground_disabled_material_dark = 2131623954;
    public static final int bright_foreground_disabled_material_light = 2131623955;
    public static final int bright_foreground_inverse_material_dark = 2131623956;
    public static final int bright_foreground_inverse_material_light = 2131623957;
    public static final int bright_foreground_material_dark = 2131623958;
    public static final int bright_foreground_material_light = 2131623959;
    public static final int button_material_dark = 2131623960;
    public static final int button_material_light = 2131623961;
    public static final int colorAccent = 2131623965;
    public static final int colorPrimary = 2131623966;
    public static final int colorPrimaryDark = 2131623967;
    public static final int common_action_bar_splitter = 2131623968;
    public static final int conversation_list_item_text_color_gray = 2131623978;
    public static final int daily_offer_color = 2131623979;
    public static final int dim_foreground_disabled_material_dark = 2131623999;
    public static final int dim_foreground_disabled_material_light = 2131624000;
    public static final int dim_foreground_material_dark = 2131624001;
    public static final int dim_foreground_material_light = 2131624002;
    /**
     * The three earn_credits fields take 2131624004 to 2131624006 in declared order.
     * foreground_material_dark continues the run at 2131624007.
     */
    public static final int earn_credits_fb_blue = 2131624004;
    public static final int earn_credits_loaylty_rewards = 2131624005;
    public static final int earn_credits_multilevel_purple = 2131624006;
    public static final int foreground_material_dark = 2131624007;
    public static final int foreground_material_light = 2131624008;
    public static final int gray = 2131624010;
    public static final int highlighted_text_material_dark = 2131624011;
    public static final int highlighted_text_material_light = 2131624012;
    public static final int hint_foreground_material_dark = 2131624013;
    public static final int hint_foreground_material_light = 2131624014;
    public static final int loyalty_offer_color = 2131624017;
    public static final int main_color = 2131624019;
    public static final int main_color_dark = 2131624020;
    public static final int material_blue_grey_800 = 2131624021;
    public static final int material_blue_grey_900 = 2131624022;
    public static final int material_blue_grey_950 = 2131624023;
    public static final int material_deep_teal_200 = 2131624024;
    public static final int material_deep_teal_500 = 2131624025;
    /**
     * The material_grey values rise with the text order of the names, not with their numeric
     * suffix. So grey_50 (2131624028) lies between grey_300 (2131624027) and grey_600
     * (2131624029).
     */
    public static final int material_grey_100 = 2131624026;
    public static final int material_grey_300 = 2131624027;
    public static final int material_grey_50 = 2131624028;
    public static final int material_grey_600 = 2131624029;
    public static final int material_grey_800 = 2131624030;
    public static final int material_grey_850 = 2131624031;
    public static final int material_grey_900 = 2131624032;
    public static final int multilevel_offer_color = 2131624033;
    public static final int primary_dark_material_dark = 2131624036;
    public static final int primary_dark_material_light = 2131624037;
    public static final int primary_material_dark = 2131624038;
    public static final int primary_material_light = 2131624039;
    public static final int primary_text_default_material_dark = 2131624040;
    public static final int primary_text_default_material_light = 2131624041;
    public static final int primary_text_disabled_material_dark = 2131624042;
    public static final int primary_text_disabled_material_light = 2131624043;
    public static final int rewards_credits_background_opaque_black = 2131624045;
    public static final int rewards_white = 2131624046;
    public static final int rewards_white_unselected = 2131624047;
    public static final int ripple_material_dark = 2131624048;
    public static final int ripple_material_light = 2131624049;
    public static final int row_offerwall_app_gradient_end = 2131624052;
    public static final int row_offerwall_app_gradient_start = 2131624053;
    public static final int row_offerwall_app_grey = 2131624054;
    public static final int secondary_color = 2131624055;
    public static final int secondary_color_dark = 2131624056;
    public static final int secondary_text_default_material_dark = 2131624057;
    public static final int secondary_text_default_material_light = 2131624058;
    public static final int secondary_text_disabled_material_dark = 2131624059;
    public static final int secondary_text_disabled_material_light = 2131624060;
    public static final int smartdial_name_primary_text_color = 2131624062;
    public static final int splash_screen_orange = 2131624065;
    public static final int switch_thumb_disabled_material_dark = 2131624066;
    public static final int switch_thumb_disabled_material_light = 2131624067;
    /**
     * switch_thumb_material_dark and _light take 2131624108 and 2131624109 from the higher run.
     * The switch_thumb fields around them hold 2131624066 to 2131624069. Fields that share a
     * prefix therefore need not have nearby values.
     */
    public static final int switch_thumb_material_dark = 2131624108;
    public static final int switch_thumb_material_light = 2131624109;
    public static final int switch_thumb_normal_material_dark = 2131624068;
    public static final int switch_thumb_normal_material_light = 2131624069;
    public static final int topitup_btn_shadow = 2131624070;
    public static final int topitup_hint_text_color = 2131624071;
    public static final int topitup_hint_text_color2 = 2131624072;
    public static final int topitup_main_history_transaction_text = 2131624073;
    public static final int topitup_main_history_transaction_timestamp = 2131624074;
    public static final int topitup_retention_orange_get_button = 2131624075;
    public static final int topup_offers_fblike_disabled = 2131624076;
    public static final int topup_offers_fblike_enable = 2131624077;
    public static final int transparent = 2131624078;
    public static final int video_offer_color = 2131624079;
    public static final int wallet_bright_foreground_disabled_holo_light = 2131624080;
    public static final int wallet_bright_foreground_holo_dark = 2131624081;
    public static final int wallet_bright_foreground_holo_light = 2131624082;
    public static final int wallet_dim_foreground_disabled_holo_dark = 2131624083;
    public static final int wallet_dim_foreground_holo_dark = 2131624084;
    public static final int wallet_dim_foreground_inverse_disabled_holo_dark = 2131624085;
    public static final int wallet_dim_foreground_inverse_holo_dark = 2131624086;
    public static final int wallet_highlighted_text_holo_dark = 2131624087;
    public static final int wallet_highlighted_text_holo_light = 2131624088;
    public static final int wallet_hint_foreground_holo_dark = 2131624089;
    public static final int wallet_hint_foreground_holo_light = 2131624090;
    public static final int wallet_holo_blue_light = 2131624091;
    public static final int wallet_link_text_light = 2131624092;
    /**
     * This field and the next, at 2131624110 and 2131624111, hold the two largest values in the
     * class.
     */
    public static final int wallet_primary_text_holo_light = 2131624110;
    public static final int wallet_secondary_text_holo_dark = 2131624111;
    /**
     * white (2131624093) and prileno_green (2131624095) close the list out of name order. No field
     * here holds 2131624094.
     */
    public static final int white = 2131624093;
    public static final int prileno_green = 2131624095;
}

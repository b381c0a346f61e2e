/*
 * Holds one int, rewards_menu_main, which is assigned in the static block, so callers do not
 * inline its value.
 */
package rewards.zamba.mobi;

public final class MenuRes {

	public static final int
			rewards_menu_main;

	static {
		rewards_menu_main = 2131755011;
	}
	
}

/*
 * Ten layout ids for the rewards activities, fragments, rows and submit dialog, each copied from
 * R.layout in a single declaration. RetentionAdapter, for one, inflates its rows from
 * row_retention here.
 */
package rewards.zamba.mobi;

import mobi.prileno.caller.R;

/**
 * Layouts of the rewards screens. These have no fixed numbers, so each reads aapt's.
 */
public final class LayoutRes {

	public static final int
			activity_single_fragment = R.layout.activity_single_fragment,
			fragment_adwall_native = R.layout.fragment_adwall_native,
			fragment_adwall_web = R.layout.fragment_adwall_web,
			fragment_offers_list = R.layout.fragment_offers_list,
			fragment_daily_rewards = R.layout.fragment_daily_rewards,
			fragment_retentions = R.layout.fragment_retentions,
			activity_multilevel = R.layout.activity_multilevel,
			row_adwall_item = R.layout.row_adwall_item,
			row_retention = R.layout.row_retention,
			dialog_daily_rewards_submit = R.layout.dialog_daily_rewards_submit;
}

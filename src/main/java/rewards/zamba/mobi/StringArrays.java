/*
 * Copies one string array id from R.array for the rewards code.
 */
package rewards.zamba.mobi;

import mobi.prileno.caller.R;

public final class StringArrays {

	/**
	 * Packages left out of the referral share chooser.
	 */
	public static final int packages = R.array.packages;
}

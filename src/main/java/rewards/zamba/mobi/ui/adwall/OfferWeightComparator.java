/*
 * A comparator that orders offers by their weight field alone, lowest first; compare forwards to
 * compareOffers.
 */
package rewards.zamba.mobi.ui.adwall;

import java.util.Comparator;

import rewards.zamba.mobi.model.Offer;

// Orders offers by ascending weight.
class OfferWeightComparator implements Comparator<Offer> {

	final AdWallFragment fragment;

	OfferWeightComparator(AdWallFragment adWallFragment) {
		fragment = adWallFragment;
	}

	@Override
	public int compare(Offer offer1, Offer offer2) {
		return compareOffers(offer1, offer2);
	}

	/**
	 * For example, weights 2 and 7 give -1, so the weight-2 offer sorts first, and 7 against 2
	 * gives 1.
	 */
	public int compareOffers(Offer offer1, Offer offer2) {
		// Equal weights compare as 0, so Collections.sort, which is stable, keeps the server
		// order.
		return offer1.weight < offer2.weight ? -1 : offer1.weight == offer2.weight ? 0
				: 1;
	}
}

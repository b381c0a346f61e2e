/*
 * Orders Promotion items by their getDate values, most recent first. Equal dates compare as 0, so
 * a stable sort such as Collections.sort keeps them in their prior order.
 */
package mobi.prileno.caller.UI.dialpad;

import java.util.Comparator;

import mobi.prileno.caller.data.Promotion;

class HistoryDateComparator implements Comparator<Promotion> {

    final HistoryFragment owner;

    HistoryDateComparator(HistoryFragment historyFragment)
    {
        owner = historyFragment;
    }

    /**
     * The arguments are swapped so later dates sort first. getDate must not return null.
     */
    @Override
    public int compare(Promotion promotion, Promotion promotion2) {
        // newest first
        return promotion2.getDate().compareTo(promotion.getDate());
    }
}

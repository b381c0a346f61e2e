/*
 * Orders call groups by the date of each group's first call, larger dates first, so sorting puts
 * the newest groups at the front; equal dates compare as 0.
 */
package mobi.prileno.caller.data.grouping;

import java.util.Comparator;

import mobi.prileno.caller.data.CallGroup;

final class NewestFirstComparator implements Comparator<CallGroup> {
    @Override
    public int compare(CallGroup lhs, CallGroup rhs) {
        return compareByTime(lhs, rhs);
    }

    public int compareByTime(CallGroup lhs, CallGroup rhs) {
        long lhsd = lhs.getFirstCall().getDate();
        long rhsd = rhs.getFirstCall().getDate();
        return lhsd > rhsd ? -1 : (lhsd == rhsd ? 0 : 1);
    }
}

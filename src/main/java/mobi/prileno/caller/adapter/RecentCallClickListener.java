/*
 * Handles a click on a recent-call row's info area. It asks the adapter's fragment, cast to
 * RecentCallsFragment, to show details for the row's position; any other fragment type makes the
 * cast throw.
 */
package mobi.prileno.caller.adapter;

import android.view.View;

import mobi.prileno.caller.UI.dialpad.RecentCallsFragment;

class RecentCallClickListener implements View.OnClickListener {
    final RecentCallsAdapter adapter;
    final int position;

    RecentCallClickListener(RecentCallsAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        ((RecentCallsFragment) adapter.fragment).showCallDetails(position);
    }
}

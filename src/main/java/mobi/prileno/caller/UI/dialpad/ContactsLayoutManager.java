/*
 * A linear layout manager that, after each layout pass, shows the fragment's fast scroller only
 * when the adapter holds more contacts than fit on screen.
 */
package mobi.prileno.caller.UI.dialpad;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

class ContactsLayoutManager extends LinearLayoutManager {
    final ContactsFragment fragment;
    ContactsLayoutManager(ContactsFragment fragment, Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        this.fragment=fragment;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
        final int firstVisibleItemPosition = findFirstVisibleItemPosition();
        // The check runs only while the list sits at its top. When it is scrolled, the first
        // position is above 0 and visibility is left unchanged. A value of -1 means nothing is
        // laid out, so the scroller is hidden.
        if (firstVisibleItemPosition != 0) {
            if (firstVisibleItemPosition == -1)
                //not initialized, or no items shown, so hide fast-scroller
                fragment.fastScroller.setVisibility(View.GONE);
            return;
        }
        final int lastVisibleItemPosition = findLastVisibleItemPosition();
        // For example, with positions 0 to 9 visible, 10 rows are shown; 25 contacts make the
        // scroller visible, and 10 contacts hide it.
        int itemsShown = lastVisibleItemPosition - firstVisibleItemPosition + 1;
        //if there aren't enough child views to scroll, hide the fast scroller
        if(fragment.contactAdapter!=null) {
            if (fragment.contactAdapter.getItemCount() > itemsShown)
                fragment.fastScroller.setVisibility(View.VISIBLE);
            else
                fragment.fastScroller.setVisibility(View.GONE);
        }
    }
}

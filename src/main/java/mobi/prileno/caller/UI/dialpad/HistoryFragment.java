/*
 * Shows a list of Promotion records that arrive as EventBus ItemListHolder events, with an
 * empty-state container when the list is empty. onCreateView creates the views and the adapter.
 * Registration happens in onResume and lasts until onDetach. Each event with a non-null list
 * replaces the stored list, sorts it with HistoryDateComparator and refills the adapter.
 */
package mobi.prileno.caller.UI.dialpad;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Collections;

import mobi.prileno.caller.R;
import mobi.prileno.caller.adapter.TransactionHistoryAdapter;
import mobi.prileno.caller.data.Promotion;
import mobi.prileno.caller.model.ItemListHolder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class HistoryFragment extends Fragment
{
    private ListView historyListView;
    private RelativeLayout emptyContainer;
    private TransactionHistoryAdapter historyAdapter;
    /**
     * Replaced by each event's list and then sorted in place, so the event's own list object is
     * reordered.
     */
    private ArrayList<Promotion> history = new ArrayList<>();
    private EventBus eventBus = EventBus.getDefault();

    @Subscribe
    public void onEvent(final ItemListHolder value)
    {
        // Events with a null list are ignored and the current rows stay. An empty list clears the
        // adapter and shows the empty view.
        if (value.getItems() != null)
        {
            history = value.getItems();
            historyAdapter.clear();

            if(history.size() == 0)
                showEmptyView();
            else
            {
                hideEmptyView();
                sortHistory();
            }

            historyAdapter.addAll(history);
            historyAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_history, container, false);

        emptyContainer = (RelativeLayout) view.findViewById(R.id.empty_transaction_history_container);
        historyListView = (ListView) view.findViewById(R.id.trasaction_history_listview);
        historyAdapter = new TransactionHistoryAdapter(getActivity(), android.R.id.list);

        historyListView.setAdapter(historyAdapter);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void sortHistory()
    {
        // Collections.sort reorders the list in place, so the list an event supplies must be
        // mutable.
        Collections.sort(history, new HistoryDateComparator(this));
    }

    @Override
    public void onResume()
    {
        // The adapter is new after onCreateView, so on the first resume it is empty and the empty
        // view shows until an event arrives.
        if(historyAdapter.isEmpty())
            showEmptyView();
        else
            hideEmptyView();

        historyAdapter.notifyDataSetChanged();

        // Registering twice throws, and onResume repeats while the fragment is attached; onDetach
        // unregisters.
        if (!eventBus.isRegistered(this))
            eventBus.register(this);
        super.onResume();
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        eventBus.unregister(this);
    }



    private void showEmptyView()
    {
        emptyContainer.setVisibility(View.VISIBLE);
    }

    private void hideEmptyView()
    {
        emptyContainer.setVisibility(View.GONE);
    }
}

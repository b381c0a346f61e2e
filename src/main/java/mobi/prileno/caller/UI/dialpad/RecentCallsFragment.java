/*
 * Shows the device call log as grouped rows and hands a chosen contact to the host activity. A
 * CursorLoader queries the call log on each resume, and onLoadFinished passes the cursor to
 * updateAdapter, which groups it with CallGrouper and then creates or refreshes the
 * RecentCallsAdapter. The adapter is built with this fragment, whose public methods dial, warn or
 * open the details screen. The context is stored in onAttach and the listener in
 * onActivityCreated, so both must have run before a load finishes or a row is chosen.
 */
package mobi.prileno.caller.UI.dialpad;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.CallLog;
import android.support.annotation.Nullable;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.util.regex.Pattern;

import mobi.prileno.caller.R;
import mobi.prileno.caller.UI.activity.CallDetailsActivity;
import mobi.prileno.caller.adapter.RecentCallsAdapter;
import mobi.prileno.caller.call.UserPrefs;
import mobi.prileno.caller.data.CallGroup;
import mobi.prileno.caller.data.CallGroups;
import mobi.prileno.caller.data.Contact;
import mobi.prileno.caller.data.grouping.CallGrouper;

import org.greenrobot.eventbus.EventBus;

/**
 * Activities containing this fragment MUST implement the {@link ContactSelectionListener} interface.
 */
public class RecentCallsFragment extends ListFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    public EventBus eventBus = EventBus.getDefault();
    /**
     * Stays null when the host activity does not implement ContactSelectionListener; every call
     * through it is guarded, so selections are then dropped without notice.
     */
    private ContactSelectionListener listener;
    private Context context;
    /**
     * Created on the first finished load and reused afterwards, so setListAdapter runs only once.
     */
    private RecentCallsAdapter adapter;
    private UserPrefs settings;

    public RecentCallsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        updateAdapter(loader, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recent_calls, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The same loader id is used for getLoader, restartLoader and initLoader; restarting
        // re-queries the call log each time the fragment resumes, while the first resume creates
        // the loader.
        Loader loader = getActivity().getSupportLoaderManager().getLoader(6);
        if (loader != null)
            getActivity().getSupportLoaderManager().restartLoader(6, null, this);
        else
            getActivity().getSupportLoaderManager().initLoader(6, null, this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        settings = UserPrefs.getInstance(getActivity());
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            listener = (ContactSelectionListener) getActivity();
        } catch (ClassCastException e) {
            e.printStackTrace();
        }

    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        // No selection is passed, so every call log row the provider returns is loaded, newest
        // first by the provider's default sort order.
        String[] projection = new String[]{
                CallLog.Calls._ID,
                CallLog.Calls.NUMBER,
                CallLog.Calls.CACHED_NAME,
                CallLog.Calls.CACHED_NUMBER_TYPE,
                CallLog.Calls.DATE,
                CallLog.Calls.DURATION,
                CallLog.Calls.TYPE
        };

        return new CursorLoader(getActivity(), CallLog.Calls.CONTENT_URI, projection, null, null, CallLog.Calls.DEFAULT_SORT_ORDER);
    }

    public void updateAdapter(Loader<Cursor> cursorLoader, Cursor cursor) {
        CallGroups callGroups = CallGrouper.groupCalls(context, cursor);
        // Later loads pass the new groups to updateData, so the same adapter instance stays
        // attached to the list.
        if (adapter == null) {
            adapter = new RecentCallsAdapter(this, R.layout.row_recent_call_list_item, callGroups);
            setListAdapter(adapter);
        } else {
            adapter.updateData(callGroups);
        }

    }


    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Before the first load there is no adapter to clear; afterwards the adapter gets null in
        // place of groups.
        if (adapter != null)
            adapter.updateData(null);
    }

    /**
     * Sends the selected contact and sends it to the listener
     * to attempt a call to that number.
     * In the cases where the parsed number is invalid it displays
     * a message that the number is invalid.
     */
    public void callValidNumber(Contact contact) {
        // A number is rejected only when it is null, empty or made entirely of ASCII letters. For
        // example, "5550100" and "abc1" go to the listener, while "abc" and "" show the toast, as
        // does a null contact.
        if (contact != null && contact.getNumber() != null && !contact.getNumber().isEmpty() && !Pattern.matches("[a-zA-Z]+", contact.getNumber())) {
            if (listener != null)
                listener.onRecentCallSelected(contact);
        } else {
            Toast.makeText(getActivity(), getResources().getString(R.string.fragment_recent_call_invalid_number), Toast.LENGTH_LONG).show();
        }
    }

    public void showInvalidNumberMessage() {
        Toast.makeText(getActivity(), getResources().getString(R.string.fragment_recent_call_invalid_number), Toast.LENGTH_LONG).show();
    }

    /**
     * Passes the contact on with no number check, unlike callValidNumber.
     */
    public void callContact(Contact contact) {
        if (listener != null)
            listener.onRecentCallSelected(contact);
    }

    public void showCallDetails(int position) {

        if (adapter != null) {
            CallGroup callGroup = adapter.getCallGroup(position);
            Intent intent = new Intent(getActivity(), CallDetailsActivity.class);
            // The receiving activity has to read the calls under this exact extra key.
            intent.putParcelableArrayListExtra("callAgreggationExtra", callGroup.getCalls());
            startActivity(intent);
        }

    }
}

/*
 * Shows contacts in a RecyclerView with a fast scroller, loaded through loader id 5. onResume
 * starts or restarts the loader and registers with EventBus. onLoadFinished hands each cursor to
 * showContacts, which builds the adapter on the first load and afterwards swaps in either the
 * loaded cursor or a filtered in-memory copy. ContactsLayoutManager reads contactAdapter and
 * fastScroller from this fragment to decide whether the scroller is visible. The scroll position
 * travels in the saved-state Bundle under RECYCLER_VIEW_STATE.
 */
package mobi.prileno.caller.UI.dialpad;

import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.ContactsContract;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.text.Normalizer;

import mobi.prileno.caller.R;
import mobi.prileno.caller.UI.activity.ContactDetailActivity;
import mobi.prileno.caller.adapter.ContactsAdapter;
import mobi.prileno.caller.data.Contact;
import mobi.prileno.caller.event.DialDigitEvent;
import mobi.prileno.caller.view.RecyclerViewFastScroller;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Lists contacts that have a phone number, narrowed by search text received as EventBus
 * DialDigitEvent events.
 */
public class ContactsFragment extends Fragment implements LoaderManager.LoaderCallbacks {

    /**
     * Package-visible so ContactsLayoutManager can compare its item count with the rows on screen;
     * null until the first load finishes.
     */
    ContactsAdapter contactAdapter;
    private RecyclerView recyclerView;
    /**
     * Package-visible so ContactsLayoutManager can set its visibility after each layout pass.
     */
    RecyclerViewFastScroller fastScroller;
    private EventBus eventBus = EventBus.getDefault();
    /**
     * Latest DialDigitEvent text; null or empty means the loaded cursor is shown unfiltered.
     */
    private String searchQuery = null;
    /**
     * Last Bundle written by onSaveInstanceState; once set, onResume restores the scroll position
     * from it instead of starting the loader.
     */
    private Bundle savedState = null;

    @Override
    public void onLoadFinished(Loader loader, Object contacts) {
        showContacts(loader, (Cursor) contacts);
    }

    /**
     * A new event re-queries through loader 5, the same id onResume uses. The query text is
     * applied in showContacts to the fresh cursor.
     */
    @Subscribe
    public void onEvent(DialDigitEvent event) {
        searchQuery = event.getSearchText();
        // This is the fragment's own LoaderManager, while onResume uses the activity's, so each
        // keeps a separate loader under id 5; both deliver their cursors to this fragment.
        getLoaderManager().restartLoader(5, null, this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {

        //Inflate the root layout
        View rootView = inflater.inflate(
                R.layout.fragment_contacts, container, false);

        //Get recyclerview from the inflated xml
        recyclerView = (RecyclerView)
                rootView.findViewById(R.id.recycler_view);

        //get fastscroller from the inflated xml by its id
        fastScroller = ((RecyclerViewFastScroller) rootView.findViewById(R.id.fastscroller));
        //set the fastscroller's layout, bubble and handle
        fastScroller.setViews(R.layout.recycler_view_fast_scroller__fast_scroller,
                R.id.fastscroller_bubble,
                R.id.fastscroller_handle);

        return rootView;
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState!=null){
            // The layout manager is set in onActivityCreated, which runs before this callback, so
            // getLayoutManager is not null here.
            Parcelable savedRecyclerLayoutState = savedInstanceState.getParcelable("RECYCLER_VIEW_STATE");
            recyclerView.getLayoutManager().onRestoreInstanceState(savedRecyclerLayoutState);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putParcelable("RECYCLER_VIEW_STATE",
                recyclerView.getLayoutManager().onSaveInstanceState()
        );
        // Kept so a later onResume can reapply the saved scroll position.
        savedState=savedInstanceState;

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Passing the fragment lets the layout manager toggle the fast scroller after every layout
        // pass.
        recyclerView.setLayoutManager(new ContactsLayoutManager(this, getActivity(),
                LinearLayoutManager.VERTICAL, false));

        fastScroller.setRecyclerView(recyclerView);
    }

    @Override
    public void onResume() {
        if (savedState!=null){
            onViewStateRestored(savedState);
        }else{
            // A loader kept from an earlier resume is restarted so it queries again; on the first
            // resume it is created.
            if (getActivity().getSupportLoaderManager().getLoader(5) != null)
                getActivity().getSupportLoaderManager().restartLoader(5, null, this);
            else
                getActivity().getSupportLoaderManager().initLoader(5, null, this);
        }
        // onResume can run many times while the fragment stays attached, and registering twice
        // throws, so the check comes first; unregistering happens only in onDetach.
        if (!eventBus.isRegistered(this))
            eventBus.register(this);

        super.onResume();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        eventBus.unregister(this);
    }

    public void openContactDetail(Contact contact) {
        Intent contactDetailIntent = new Intent(getActivity(), ContactDetailActivity.class);
        contactDetailIntent.putExtra("contactExtra", contact);
        getActivity().startActivity(contactDetailIntent);
    }


    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Column order matters: filterCursor reads indexes 0 to 3 as id, display name, photo URI
        // and lookup key.
        String[] PROJECTION = new String[]{
                ContactsContract.Contacts._ID,
                ContactsContract.Contacts.DISPLAY_NAME,
                ContactsContract.Contacts.PHOTO_URI,
                ContactsContract.Contacts.LOOKUP_KEY
        };
        return new CursorLoader(
                getActivity(),   // Parent activity context
                ContactsContract.Contacts.CONTENT_URI,        // Table to query
                PROJECTION,     // Projection to return
                ContactsContract.Contacts.HAS_PHONE_NUMBER + "=1",            // Only contacts with a phone number
                null,            // No selection arguments
                ContactsContract.Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC" // Sort by display name
        );
    }

    /**
     * The first cursor goes into a new adapter unfiltered. Later cursors go through filterCursor
     * when a non-empty query is set; for example, the query "jo" keeps "John" and "Jörg".
     * setAdapter runs on every call, even when only the cursor changed.
     */
    public void showContacts(Loader<Cursor> cursorLoader, Cursor contacts) {
        if (contactAdapter == null) {
            contactAdapter = new ContactsAdapter(getActivity(), R.layout.row_contact_list_item, contacts, this);
        } else if (searchQuery != null && !searchQuery.isEmpty()) {
            MatrixCursor filteredCursor = filterCursor(contacts, searchQuery);
            contactAdapter.swapCursor(filteredCursor);
        } else {
            contactAdapter.swapCursor(contacts);
        }
        recyclerView.setAdapter(contactAdapter);
    }

    public static String removeAccents(String text)
    {
        // NFD splits each accented letter into its base letter plus combining marks, and the regex
        // removes the marks, so "José" becomes "Jose"; null is returned unchanged.
        return text == null ? null : Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
    }

    /**
     * Copies the matching rows into a MatrixCursor with the same column names. The source is read
     * with moveToNext from its current position, so the cursor must sit before its first row for
     * every row to be checked; an empty query gives an empty result.
     */
    private MatrixCursor filterCursor(Cursor cursor, String query) {
        MatrixCursor matrixCursor = new MatrixCursor(cursor.getColumnNames());

        if (query != null && !query.isEmpty()) {
            // Both sides are lower-cased and stripped of accents, so the match is a substring test
            // that ignores case and accents.
            query = query.toLowerCase();

            while (cursor.moveToNext()) {
                // Index 1 is DISPLAY_NAME in the loader's projection.
                String name = cursor.getString(1);
                if (removeAccents(name.toLowerCase()).contains(removeAccents(query)))
                    matrixCursor.addRow(new String[]{
                            cursor.getString(0),
                            name,
                            cursor.getString(2),
                            cursor.getString(3)
                    });
            }
        }
        return matrixCursor;
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // Drops the cursor that the loader is about to release, so the adapter stops reading it.
        contactAdapter.swapCursor(null);
    }
}

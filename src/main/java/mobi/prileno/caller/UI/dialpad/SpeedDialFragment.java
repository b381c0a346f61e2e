/*
 * Shows starred contacts in a grid, loaded through loader id 4 on the activity's LoaderManager,
 * and hands a tapped contact to the hosting activity. onActivityCreated builds the adapter with no
 * cursor and takes the activity as its OnContactSelectedListener. onResume then starts or restarts
 * the loader. Each finished cursor is swapped into the adapter, and the grid and the empty view
 * trade visibility. A tap resolves the Contact from the clicked view, applies its preferred number
 * when it has one, and forwards it.
 */
package mobi.prileno.caller.UI.dialpad;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import mobi.prileno.caller.R;
import mobi.prileno.caller.adapter.ContactGridAdapter;
import mobi.prileno.caller.data.Contact;
import mobi.prileno.caller.data.PhoneNumber;
import mobi.prileno.caller.call.UserPrefs;

public class SpeedDialFragment extends Fragment implements LoaderManager.LoaderCallbacks, AdapterView.OnItemClickListener {

    /**
     * Assigned in onAttach from the attaching context.
     */
    private UserPrefs preferences;
    private GridView gridView;
    private RelativeLayout emptyView;
    /**
     * Stays null when the activity does not implement the interface, because the cast failure is
     * only printed.
     */
    private OnContactSelectedListener listener;
    private ContactGridAdapter speedDialAdapter;

    @Override
    public void onLoadFinished(Loader loader, Object contacts) {
        updateGrid(loader, (Cursor) contacts);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_speed_dial, container, false);
        gridView = (GridView) view.findViewById(R.id.fragment_speeddial_gridview);
        emptyView = (RelativeLayout) view.findViewById(R.id.fragment_speeddial_empty_relative);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Starts with a null cursor; rows appear only after the first onLoadFinished.
        speedDialAdapter = new ContactGridAdapter(getActivity(), null, 0);
        gridView.setAdapter(speedDialAdapter);
        gridView.setOnItemClickListener(this);
        try {
            listener = (OnContactSelectedListener) getActivity();
        } catch (ClassCastException e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // A loader kept from an earlier resume is restarted so it queries again; on the first
        // resume it is created.
        if (getActivity().getSupportLoaderManager().getLoader(4) != null)
            getActivity().getSupportLoaderManager().restartLoader(4, null, this);
        else
            getActivity().getSupportLoaderManager().initLoader(4, null, this);
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        preferences = UserPrefs.getInstance(context);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        final String[] PROJECTION_PRIMARY = new String[]{
                ContactsContract.Contacts._ID,
                ContactsContract.Contacts.DISPLAY_NAME,
                ContactsContract.Contacts.PHOTO_URI,
                ContactsContract.Contacts.LOOKUP_KEY

        };
        return new CursorLoader(
                getActivity(),   // Parent activity context
                ContactsContract.Contacts.CONTENT_URI,        // Table to query
                PROJECTION_PRIMARY,     // Projection to return
                ContactsContract.Contacts.STARRED + "=1",            // Only starred contacts
                null,            // No selection arguments
                null // Default sort order
        );
    }

    public void updateGrid(Loader<Cursor> cursorLoader, Cursor contacts) {
        // A null or empty cursor shows the empty view. INVISIBLE keeps the layout space of the
        // hidden view.
        if (contacts != null && contacts.getCount() > 0) {
            gridView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.INVISIBLE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            gridView.setVisibility(View.INVISIBLE);
        }
        speedDialAdapter.swapCursor(contacts);
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // Releases the cursor that the loader is about to close.
        speedDialAdapter.swapCursor(null);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The contact is read from the clicked view, not from the position or id arguments.
        Contact contact = speedDialAdapter.getContact(view);
        // A contact with no numbers shows a toast instead of the callback. Otherwise its preferred
        // number, when one exists, is set on the contact before forwarding, and a contact without
        // one is forwarded unchanged.
        if (contact.getPhoneNumbers().size() != 0) {
            PhoneNumber phoneNumber = contact.getPreferredNumber();
            if (phoneNumber != null)
                contact.setPhoneNumber(phoneNumber);
            listener.onSpeedDialContactSelected(contact);
        } else {
            Toast.makeText(getActivity(), getResources().getString(R.string.fragment_recent_call_invalid_number), Toast.LENGTH_LONG).show();
        }
    }
}

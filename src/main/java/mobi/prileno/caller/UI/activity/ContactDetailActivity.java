/*
 * Shows one contact. The header and avatar come from the Contact in the intent, and its phone
 * numbers are queried from the contacts provider by lookup key through loader 5 into a
 * ContactDetailAdapter. A button toggles the starred state through ContactUpdater; when that
 * throws for missing permissions, the action is kept in pendingAction and retried from
 * onPermissionResult under code 440. Calling starts in lookupContact, which resolves a number to
 * selectedContact and requests RECORD_AUDIO under code 330; a grant runs startCallFlow, which
 * dials or shows the handler-selection dialog. Messages leave through SMS or WhatsApp intents, and
 * credit choices become sticky EventBus navigation events.
 */
package mobi.prileno.caller.UI.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;
import java.util.regex.Pattern;

import mobi.prileno.caller.R;
import mobi.prileno.caller.UI.activity.binding.ServiceBindingActivity;
import mobi.prileno.caller.UI.dialog.CallHandlerSelectionDialog;
import mobi.prileno.caller.UI.dialog.NotEnoughCreditsDialog;
import mobi.prileno.caller.UI.dialog.NotEnoughCreditsListener;
import mobi.prileno.caller.UI.dialog.PhoneNumberSelectionDialog;
import mobi.prileno.caller.adapter.ContactDetailAdapter;
import mobi.prileno.caller.call.CallActions;
import mobi.prileno.caller.call.CallerUtils;
import mobi.prileno.caller.call.ContactUpdater;
import mobi.prileno.caller.call.UserPrefs;
import mobi.prileno.caller.util.exception.MissingPermissionException;
import mobi.prileno.caller.util.exception.PermissionException;
import mobi.prileno.caller.callback.ContactSelectionListener;
import mobi.prileno.caller.contacts.ContactRepository;
import mobi.prileno.caller.data.Contact;
import mobi.prileno.caller.data.PhoneNumber;
import mobi.prileno.caller.data.enums.CallOrigin;
import mobi.prileno.caller.value.StringHolder;

import org.greenrobot.eventbus.EventBus;

/**
 * <p>
 * Activity used to show the details of a contact.
 * </p>
 */
public class ContactDetailActivity extends ServiceBindingActivity
implements LoaderManager.LoaderCallbacks, AdapterView.OnItemClickListener, NotEnoughCreditsListener, ContactSelectionListener {

	ImageView placeholderView;
	TextView avatarView;

	/* Contact to show */
	Contact contact;

	/* Contact information */
	int avatarColorIndex = -1;
	/**
	 * Contacts-provider lookup key of the shown contact; it is the bound argument of the number
	 * query in onCreateLoader and the key for every starred-state read.
	 */
	private String lookupKey;
	String avatarName = "";
	/**
	 * Cached starred state. It is re-read from the provider after each toggle attempt, picks the
	 * button icon, and decides in onNumberSelected whether a default number is set first.
	 */
	boolean isFavourite;

	/* Adapter for the phone numbers list */
	private ContactDetailAdapter cursorAdapter;

	/* Widgets */
	private ListView numberList;
	/**
	 * Its background drawable shows the favourite state; updateFavouriteIcon swaps it.
	 */
	private ImageButton favouriteButton;

	/* Call information */
	private String pendingContactId = "";
	/**
	 * Contact resolved by the last lookupContact call; it is null when the number matched no
	 * device contact.
	 */
	private Contact selectedContact;

	/* Pending requested action */
    private ContactUpdateType pendingAction;

    /* User preferences */
    private UserPrefs settings;

	//Pending navigation event
    private StringHolder navigationEvent;
    /**
     * Default EventBus instance, used only for the sticky navigation events in the credit
     * callbacks.
     */
    private EventBus eventBus = EventBus.getDefault();

    //region Bind
	@Override
	protected void onServiceBound()
	{
	}
	//endregion

    //region Activity lifecycle
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_contact_detail);

		//Obtain the contact
		contact = (Contact)getIntent().getParcelableExtra("contactExtra");

		//Obtain user preferences
		settings = UserPrefs.getInstance(this);

		//Set up toolbar
		assert getSupportActionBar() != null;
		// The "contactExtra" Parcelable must be present: the title, lookup key, id and photo all
		// come from it, and a missing extra fails here.
		getSupportActionBar().setTitle(contact.getDisplayName());
		getSupportActionBar().setElevation(0);

		lookupKey = contact.getLookupKey();
		// A contact from the contacts list comes without its numbers; the favourite picker needs them.
		if (contact.getPhoneNumbers().isEmpty())
			contact.setPhoneNumbers(ContactRepository.getPhoneNumbers(this, Long.parseLong(contact.getContactId())));

		//Check if the contact is favorite
		isFavourite = ContactRepository.isStarred(this, lookupKey);

		//Load interface elements
		avatarView = (TextView)findViewById(R.id.activity_contact_detail_initial_textview);
		placeholderView = (ImageView)findViewById(R.id.activity_contact_detail_photo);

		//Extract contact information
		avatarName = contact.getDisplayName();
		// The contact id is a decimal integer string, or parseInt throws NumberFormatException.
		avatarColorIndex = Integer.parseInt(contact.getContactId());
		// avatarName and avatarColorIndex are assigned before the load starts.
		loadPhoto(contact.getPhotoUri());

		// The adapter starts without a cursor; onCursorLoaded swaps one in when the number query
		// finishes.
		cursorAdapter = new ContactDetailAdapter(this, null, 0);
		ViewGroup header = (ViewGroup)getLayoutInflater().inflate(R.layout.row_contact_detail_item_header, numberList, false);
		numberList = (ListView)findViewById(android.R.id.list);
		// On older Android versions headers must be added before setAdapter. Passing false makes
		// the header unselectable, and it occupies list position 0, so adapter rows start at
		// position 1.
		numberList.addHeaderView(header, null, false);
		numberList.setAdapter(cursorAdapter);

		favouriteButton = (ImageButton)findViewById(R.id.activity_contact_detail_fav_imgbtn);
		// The icon starts from the starred state read from the provider above.
		updateFavouriteIcon(isFavourite);

		favouriteButton.setOnClickListener(favouriteClickListener());
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Loader id 5 is the phone-number query.
		Loader loader = getSupportLoaderManager().getLoader(5);

		if(loader != null)
		{
            // An existing loader is reconnected, keeping its current cursor and delivering it
            // again if it already has data.
            getSupportLoaderManager().initLoader(5, null, this);
		}
		else
		{
            // With no loader yet, restartLoader creates and starts one.
            getSupportLoaderManager().restartLoader(5, null, this);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean result;
		switch (item.getItemId())
		{
            case android.R.id.home:
                finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
	}
	//endregion

	//region Private methods
	void showDialogFragment(String tag, Contact contact, String[] params)
	{
		//Create dialog fragment transaction
        DialogFragment dialog = null;
		// An existing fragment with this tag is only queued for removal and no dialog is shown;
		// otherwise a dialog for a known tag receives the contact as its argument, and an unknown
		// tag shows nothing.
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		Fragment prev = getSupportFragmentManager().findFragmentByTag(tag);

		if (prev != null)
		{
			ft.remove(prev);
			ft.addToBackStack(null);
		}
		else
		{
			Bundle bundle = new Bundle();
			switch (tag)
			{
                case "PhoneNumberDialogFragment":
                    dialog = new PhoneNumberSelectionDialog();
                    // The whole contact is passed, including the numbers filled in onCreate when
                    // the extra had none.
                    bundle.putParcelable("contactExtra", contact);
                    dialog.setArguments(bundle);
                    break;
                case "CallHandlerSelectionDialogFragment":
                    dialog = new CallHandlerSelectionDialog();
                    bundle.putParcelable("CallHandlerSelectionDialogFragment.CONTACT_EXTRA", contact);
                    dialog.setArguments(bundle);
                    break;
                case "NotEnoughCreditsDialogFragment":
                    bundle.putParcelable("NotEnoughCredtisContactExtra", contact);
                    dialog = new NotEnoughCreditsDialog();
                    dialog.setArguments(bundle);
                    break;
			}
		}

		if (dialog != null)
		{
            dialog.show(ft, tag);
		}
	}

	private void updateFavouriteIcon(boolean status)
	{
		if (status)
		{
            favouriteButton.setBackground(ContextCompat.getDrawable(this, R.drawable.btn_floating_fav));
		}
		else
		{
            favouriteButton.setBackground(ContextCompat.getDrawable(this, R.drawable.btn_floating_unfav));
		}
	}

	private void loadPhoto(Uri imageUri)
	{
		// Glide loads the image into placeholderView, caching the transformed result, with a
		// listener built from this activity.
		Glide.with(this).load(imageUri).diskCacheStrategy(DiskCacheStrategy.RESULT).listener(
				new ContactDetailAvatarListener(this)).into(placeholderView);
	}
	//endregion

	//region Listeners
	private View.OnClickListener favouriteClickListener()
	{
		return new ContactDetailFavouriteClickListener(this);
	}
	//endregion

	//region Callbacks
	/* Phone numbers loader */
	@Override
	public Loader onCreateLoader(int id, Bundle args)
	{
        // The lookup key is bound through selectionArgs, while the phone MIME type constant is
        // written into the selection as a quoted literal.
        String[] selectionArgs = { lookupKey };
        String selection = ContactsContract.Data.LOOKUP_KEY + " =? AND " + ContactsContract.Data.MIMETYPE + " = '" +
                ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE + '\'';

        String[] projection = null;
        Uri uri = ContactsContract.Data.CONTENT_URI;
        // Returns one Data row per stored phone number of this contact; the null projection
        // requests all columns and the null sort order keeps the provider's default order.
        return new CursorLoader(this, uri, projection, selection, selectionArgs, null);
	}

	@Override
	public void onLoadFinished(Loader loader, Object data)
	{
		// The raw LoaderCallbacks interface passes Object, so the data is cast to the Cursor that
		// the CursorLoader delivers.
		onCursorLoaded(loader, (Cursor)data);
	}

	public void onCursorLoaded(Loader<Cursor> loader, Cursor cursor)
	{
		// swapCursor does not close the previous cursor; the loader owns and closes the cursors it
		// delivers.
		cursorAdapter.swapCursor(cursor);
	}

	@Override
	public void onLoaderReset(Loader loader)
	{
		// Clearing the cursor stops the adapter from reading one the loader is about to close.
		cursorAdapter.swapCursor(null);
	}

	/* Number selected for favoriting */
	@Override
	public void onNumberSelected(String selectedNumber)
	{
		//In case the contact is not yet a favourite
		if (!isFavourite)
		{
            // When starring, the chosen number becomes the contact's primary number before the
            // star is set. When the contact is already a favourite, the number is ignored and the
            // toggle unstars it.
            markNumberAsDefault(this, contact.getContactId(), selectedNumber);
		}
		toggleFavourite();
	}

	/* Contact selected for calling */
	@Override
	public void onContactSelected(Contact contact)
	{
		// Dials the given contact directly, without the audio-permission request or the
		// default-dialer check.
		placeCall(contact);
	}

	/* n/a */
	@Override
	public void onClassSelected(Class selectedClass)
	{
		Log.d("", "");
	}

	/* n/a */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
	}
	//endregion

	//region Other event handlers
	/**
	 * Checks and updates the favourite status of this Contact.
	 */
	final void toggleFavourite()
	{
		//No permission: request and save action for later (if allowed)
		try
		{
            // Writes the opposite of the cached state, so the cache must match the provider for
            // the toggle to flip it.
            ContactUpdater.setContactStarred(this, contact.getContactId(), !isFavourite);
		}
		catch (MissingPermissionException exception)
		{
            pendingAction = ContactUpdateType.UPDATE_CONTACT_FAVOURITE_STATUS;
            // pendingContactId is cleared only when the update succeeds.
            pendingContactId = contact.getContactId();

            // The answer comes back to onPermissionResult under code 440.
            checkPermissions(exception.getMissingPermissions(), 440);
            return;
		}
		finally
		{
			//Refresh contact
            isFavourite = ContactRepository.isStarred(this, lookupKey);
			// The finally block runs on success, on the missing-permission return and on any other
			// exception, so in each case the icon is re-synced with the provider's starred state.
			updateFavouriteIcon(isFavourite);
		}
		pendingContactId = "";
	}

	private void markNumberAsDefault(Context context, String contactId, String phoneNumber)
	{
		try
		{
            // Makes the given number the primary phone number of the contact with this id.
            ContactUpdater.setPrimaryPhoneNumber(context, contactId, phoneNumber);
		}
		catch (MissingPermissionException exception)
		{
            // The pending action and contact id are recorded, and the missing permission names are
            // handed to showDialogFragment.
            pendingAction = ContactUpdateType.MARK_NUMBER_AS_DEFAULT;
            pendingContactId = contact.getContactId();
            String[] missingPermissions = exception.getMissingPermissions();

            showDialogFragment("AllowPermissionDialog.DIALOG_TAG", null, missingPermissions);
		}
	}

	/**
	 * Opens WhatsApp to send a message to the given phone number.
	 * @param phoneNumber Phone number to send a message to.
	 */
	public void openWhatsApp(String phoneNumber)
	{
		//Verify if WhatsApp is installed
		if (CallerUtils.isPackageInstalled(this, "com.whatsapp"))
		{
			// The smsto: URI with the number addresses the chat; setPackage limits the send intent
			// to WhatsApp, and the intent is wrapped in a chooser.
			Uri uri = Uri.parse("smsto:" + phoneNumber);
			Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
			intent.setPackage("com.whatsapp");
			startActivity(Intent.createChooser(intent, ""));
		}
		else
		{
			// Shown when the package check fails; no intent is sent.
			Toast.makeText(this, getResources().getString(R.string.activity_contact_toast_app_not_installed), Toast.LENGTH_LONG).
                    show();
		}
	}

	/**
	 * Opens the SMS app for the given phone number.
	 * @param phoneNumber Number to use to send an SMS message.
	 */
	public void openSms(String phoneNumber)
	{
		Uri uri = Uri.parse("smsto:" + phoneNumber);
		Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
		//Check that there is an app handling SMS
		List<ResolveInfo> smsApps = getPackageManager().queryIntentActivities(intent, 0);

		// Checking for at least one handler of the smsto: SENDTO intent keeps startActivity from
		// throwing ActivityNotFoundException; with no handler the tap does nothing.
		if (smsApps != null && smsApps.size() > 0)
		{
			startActivity(intent);
		}
	}

    private void startCallFlow(Contact contact)
    {
        // A contact is dialled at once when this app is the default dialer; otherwise the rate
        // fetch starts and the handler-selection dialog lets the user choose.
        if(settings.isCallerDefaultDialer())
        {
            placeCall(contact);
        }
        else
        {
            requestCallRate(contact);
            showCallDialog("CallHandlerSelectionDialogFragment", contact);
        }
    }

    private void placeCall(Contact contact)
    {
        try
        {
            CallActions.placeCall(this, contact);
        }
        catch (PermissionException exception)
        {
            // Any PermissionException from CallActions.placeCall leads to the not-enough-credits
            // dialog for the same contact instead of a call.
            showCallDialog("NotEnoughCreditsDialogFragment", contact);
        }
    }

    private void requestCallRate(Contact contact)
    {
        // Skips when the service is not bound or no contact was resolved; otherwise the number
        // from getPhoneNumber, which must be non-null, is sent to fetchCallRate.
        if (requestsService != null && contact != null)
        {
            PhoneNumber phoneNumber = contact.getPhoneNumber();
            requestsService.fetchCallRate(phoneNumber.getNumber());
        }
    }

    private void showCallDialog(String tag, Contact contact)
    {
        // Builds a dialog only when no fragment with the tag exists; an existing one is only
        // queued for removal, and an unknown tag leaves dialog null.
        DialogFragment dialog = null;
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag(tag);

        if (prev != null)
        {
            ft.remove(prev);
            ft.addToBackStack(null);
        }
        else
        {
            Bundle params = new Bundle();
            switch (tag)
            {
                case "CallHandlerSelectionDialogFragment":
                    dialog = new CallHandlerSelectionDialog();

                    params.putParcelable("CallHandlerSelectionDialogFragment.CONTACT_EXTRA", contact);
                    dialog.setArguments(params);
                    break;
                case "NotEnoughCreditsDialogFragment":
                    params.putParcelable("NotEnoughCredtisContactExtra", contact);
                    dialog = new NotEnoughCreditsDialog();

                    dialog.setArguments(params);
                    break;
            }
        }

        if (dialog != null)
        {
            dialog.show(ft, tag);
        }
    }

    public void lookupContact(String contactNumber)
    {
        // Resolves the number against device contacts. When the match has a usable number
        // (non-empty, not letters only), it is looked up again; in both branches selectedContact
        // ends up as the lookup result, which may be null.
        Contact contact = ContactRepository.findContactByNumber(this, contactNumber);

        if(contact != null && contact.getNumber() != null && !contact.getNumber().isEmpty() && !Pattern.matches("[a-zA-Z]+", contact.getNumber()))
        {
            selectedContact = ContactRepository.findContactByNumber(this, contactNumber);
        }
        else
        {
            selectedContact = contact;
        }

        // Permission is requested whatever the lookup found; a grant continues in
        // onPermissionResult with the current selectedContact.
        checkPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 330);
    }

    //endregion

    @Override
    public void onEarnCredits(Class activityClass)
    {
        Log.d("EARN", "");
        navigationEvent = new StringHolder();
        navigationEvent.setValue("showOfferwallFragment");
        // Sticky posting keeps the event on the bus, so a subscriber that registers later still
        // receives it.
        eventBus.postSticky(navigationEvent);
    }

    @Override
    public void onBuyCredits(Class activityClass)
    {
        Log.d("BUY", "");
        navigationEvent = new StringHolder();
        navigationEvent.setValue("showStoreFragment");
        // Same sticky mechanism as onEarnCredits, naming the store fragment instead.
        eventBus.postSticky(navigationEvent);
    }

    @Override
    public void onNativeSelected(Class activityClass, Contact selectedContact)
    {
        Log.d("NATIVE", "");
        // Native becomes the saved caller origin and the default-dialer flag is cleared, so the
        // next startCallFlow shows the handler dialog again.
        settings.setSelectedDefaultCaller(CallOrigin.NATIVE);
        settings.setCallerDefaultDialer(false);
        // Dials the contact passed in; selectedContact is left unchanged.
        placeCall(selectedContact);
    }

    @Override
    protected void onPermissionResult(int requestCode, int resultCode)
    {
        // Code 330 answers the audio request from lookupContact, and 440 answers the
        // contacts-permission request from toggleFavourite.
        switch (requestCode)
        {
        case 330:
        switch(resultCode)
        {
        case Activity.RESULT_OK:
        // selectedContact comes from the last lookupContact call. requestCallRate skips the service
        // when it is null.
        startCallFlow(selectedContact);
            break;
                case Activity.RESULT_CANCELED:
                    // Without the grant nothing is dialled; only this toast appears.
                    Toast.makeText(this, "Could not complete call action without audio permission", Toast.LENGTH_LONG)
                            .show();
                    break;
            }
            break;
        // Only a pending favourite change is retried. A refusal leaves pendingAction set and the
        // icon as the finally block in toggleFavourite left it.
        case 440:
            // WRITE_CONTACTS granted: the favourite change that asked for it is made now.
            if (resultCode == Activity.RESULT_OK && pendingAction == ContactUpdateType.UPDATE_CONTACT_FAVOURITE_STATUS)
            {
                toggleFavourite();
            }
            break;
        }
    }
}

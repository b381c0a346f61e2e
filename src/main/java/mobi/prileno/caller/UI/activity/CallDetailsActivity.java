/*
 * Shows one caller's grouped call history: the first Call in the intent's list sets the header,
 * and a CallLogAdapter lists every call. The header comes from a matching device contact when
 * there is one, and otherwise from the call's cached name or number. Tapping call runs
 * requestCallPermission, which settles the contact field and asks for RECORD_AUDIO under request
 * code 330. A grant arrives in onPermissionResult and goes to startCall, which either dials at
 * once or fetches the rate and shows the handler-selection dialog. Credit choices are posted as
 * sticky navigation events on the default EventBus.
 */
package mobi.prileno.caller.UI.activity;

import android.Manifest;
import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;
import java.util.ArrayList;
import java.util.regex.Pattern;

import mobi.prileno.caller.R;
import mobi.prileno.caller.UI.activity.binding.ServiceBindingActivity;
import mobi.prileno.caller.UI.dialog.CallHandlerSelectionDialog;
import mobi.prileno.caller.UI.dialog.NotEnoughCreditsDialog;
import mobi.prileno.caller.UI.dialog.NotEnoughCreditsListener;
import mobi.prileno.caller.adapter.CallLogAdapter;
import mobi.prileno.caller.call.CallActions;
import mobi.prileno.caller.call.CallerUtils;
import mobi.prileno.caller.call.UserPrefs;
import mobi.prileno.caller.util.exception.PermissionException;
import mobi.prileno.caller.callback.ContactSelectionListener;
import mobi.prileno.caller.contacts.ContactRepository;
import mobi.prileno.caller.data.Call;
import mobi.prileno.caller.data.Contact;
import mobi.prileno.caller.data.PhoneNumber;
import mobi.prileno.caller.data.enums.CallOrigin;
import mobi.prileno.caller.value.StringHolder;

import org.greenrobot.eventbus.EventBus;

/**
 * <p>
 * Activity used to show the details of an aggregated caller call.
 * </p>
 */
public class CallDetailsActivity
        extends ServiceBindingActivity
        implements NotEnoughCreditsListener, ContactSelectionListener
{

    ImageView placeholderView;
    TextView avatarView;

    //region Private fields
    private LinearLayout listHeaderLayout;
    private RelativeLayout contactInfoLayout;

    private TextView phoneNumberText, phoneTypeText, contactNameText;
    private ListView callList;
    private ImageButton callButton;
    private ImageButton messageButton;

    /* Full calls list */
    private ArrayList<Call> calls = new ArrayList<Call>();

    /**
     * Contact the call button dials. It is set in onCreate when the number matches a device
     * contact, by requestCallPermission from unknownNumber, or by onNativeSelected.
     * onPermissionResult reads it after the audio grant, so it must be set before code 330 is
     * answered.
     */
    Contact contact;

    /* Adapter for the calls list view */
    private CallLogAdapter callAdapter;

    /* Contact information */
    private String unknownNumber = "";

    /* User preferences */
    private UserPrefs settings;
    /**
     * Default EventBus instance, used only for the sticky navigation events in onEarnCredits and
     * onBuyCredits.
     */
    private EventBus eventBus = EventBus.getDefault();
    /**
     * Holds the last navigation event posted; each credit callback replaces it with a new
     * StringHolder.
     */
    private StringHolder navigationEvent;
    //endregion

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

        setContentView(R.layout.activity_call_details);

        // The list must be present and non-empty: its first element is read below for the header,
        // and an empty list throws IndexOutOfBoundsException. The same list object backs the
        // adapter.
        calls = getIntent().getParcelableArrayListExtra("callAgreggationExtra");

        // Read later by startCall to choose between dialling directly and showing the handler
        // dialog.
        settings = UserPrefs.getInstance(this);

        //Set up toolbar
        assert getSupportActionBar() != null;
        // Assertions are off by default on Android, so a missing action bar would surface here as
        // a NullPointerException.
        getSupportActionBar().setTitle(R.string.activity_call_details_title);
        getSupportActionBar().setElevation(0);

        //Load interface elements
        avatarView = (TextView)findViewById(R.id.activity_call_details_initial_textview);
        placeholderView = (ImageView)findViewById(R.id.activity_call_details_photo);
        phoneNumberText = (TextView)findViewById(R.id.row_contact_detail_phone_number);
        phoneTypeText = (TextView)findViewById(R.id.row_contact_detail_phone_type);
        contactNameText = (TextView)findViewById(R.id.activity_call_details_contact_name_txt);
        listHeaderLayout = (LinearLayout)findViewById(R.id.activity_call_detail_list_header_layout);
        contactInfoLayout = (RelativeLayout)findViewById(R.id.activity_call_detail_contact_info_layout);
        messageButton = (ImageButton)findViewById(R.id.row_contact_detail_msg_imgbtn);
        callButton = (ImageButton)findViewById(R.id.activity_call_details_call_imgbtn);

        //Prepare contact information
        Call call = calls.get(0);

        //Search contact
        if(!call.isNumberUnknown())
        {
            // The lookup runs only for known numbers; for a withheld number contact stays null and
            // the else branch builds the header from the call itself.
            contact = ContactRepository.findContactByNumber(this, call.getNumber());
        }
        //If contact exists in Repository
        if(contact != null)
        {
            contactNameText.setText(contact.getDisplayName());
            phoneNumberText.setText(contact.getNumber());
            phoneTypeText.setText(CallerUtils.getPhoneTypeLabel(this, contact.getPhoneNumberType()));
            // The contact id must parse as a decimal int; it is passed as the avatar colour index.
            loadPhoto(contact.getPhotoUri(), Integer.parseInt(contact.getContactId()), contact.getDisplayName());
        }
        //Contact doesn't exist
        else
        {
            // Incoming calls with a withheld number show the unknown label and leave unknownNumber
            // empty, so requestCallPermission later refuses to dial them.
            if(call.isIncoming() && call.isNumberUnknown())
            {
                contactNameText.setText(getString(R.string.caller_unknown));
            }
            else if(call.getName() != null && !call.getName().isEmpty())
            {
                // The cached name is shown; requestCallPermission checks the number with
                // isValidPhoneNumber and turns it into a contact before dialling.
                unknownNumber = call.getNumber();
                contactNameText.setText(call.getName());
            }
            else
            {
                unknownNumber = call.getNumber();
                contactNameText.setText(call.getNumber());
            }

            // The number and phone-type rows are hidden because there is no stored contact to fill
            // them.
            contactInfoLayout.setVisibility(View.GONE);
            // The call id is used as the avatar colour index here, and the text just set as the
            // name goes to the avatar listener.
            loadPhoto(Uri.fromFile(new File("")), call.getCallId(), contactNameText.getText().toString());
        }

        // Every call in the list is shown, including the first one used for the header.
        callAdapter = new CallLogAdapter(this, R.layout.row_call_details, calls);
        callList = (ListView)findViewById(android.R.id.list);
        callList.setAdapter(callAdapter);

        callButton.setOnClickListener(callClickListener());
        messageButton.setOnClickListener(messageClickListener());
        listHeaderLayout.setOnClickListener(headerClickListener());
        phoneNumberText.setOnClickListener(phoneClickListener());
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

    /**
     * Only request code 330, the RECORD_AUDIO request from requestCallPermission, is handled; any
     * other request or result code has no effect.
     */
    @Override
    protected void onPermissionResult(int requestCode, int resultCode)
    {
        switch (requestCode)
        {
        case 330:
        switch(resultCode)
        {
        case Activity.RESULT_OK:
        // Dials the contact field exactly as requestCallPermission or onNativeSelected left it.
        startCall(contact);
        break;
        case Activity.RESULT_CANCELED:
        // On refusal nothing is dialled; the user only sees this toast.
        Toast.makeText(this, "Could not complete call action without audio permission", Toast.LENGTH_LONG).show();
        break;
        }
        break;
        }
    }
    //endregion

    //region Private methods
    private void loadPhoto(Uri photoUri, int avatarColorIndex, String callerName)
    {
        // Glide loads the image into placeholderView, caching the transformed result on disk; the
        // listener receives the colour index and name along with the load outcome.
        Glide.with(this).load(photoUri).diskCacheStrategy(DiskCacheStrategy.RESULT).listener(new CallDetailsAvatarListener(this,
                avatarColorIndex, callerName)).into(placeholderView);
    }
    //endregion

    //region Listeners
    private View.OnClickListener callClickListener()
    {
        return new CallDetailsCallClickListener(this);
    }

    private View.OnClickListener headerClickListener() {
        return new CallDetailsContactClickListener(this);
    }

    private View.OnClickListener messageClickListener() {
        return new CallDetailsSmsClickListener(this);
    }

    private View.OnClickListener phoneClickListener() {
        return new CallDetailsNumberClickListener(this);
    }

    private void requestCallRate(Contact contact)
    {
        // Skips when the service is not bound or there is no contact; otherwise the number from
        // getPhoneNumber, which must be non-null, is sent to fetchCallRate.
        if (requestsService != null && contact != null)
        {
            PhoneNumber phoneNumber = contact.getPhoneNumber();
            requestsService.fetchCallRate(phoneNumber.getNumber());
        }
    }

    private void showCallDialog(String tag, Contact contact)
    {
        // A new dialog is built only when no fragment with this tag exists. If one does, it is
        // only queued for removal on the transaction and nothing is shown by this call.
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
            // The contact travels as a Parcelable argument under a key specific to each dialog; an
            // unrecognised tag leaves dialog null.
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
            // show adds the dialog to the transaction under the tag and commits it.
            dialog.show(ft, tag);
        }
    }
    //endregion


    final void requestCallPermission()
    {
        // Uses the stored contact when its number is non-empty and not made only of letters: "ABC"
        // matches the pattern and is rejected, while "555ABC" does not match as a whole and is
        // accepted.
        if (contact != null && contact.getNumber() != null && !contact.getNumber().isEmpty() && !Pattern.matches("[a-zA-Z]+", contact.getNumber()))
        {
            checkPermissions(new String[] {Manifest.permission.RECORD_AUDIO}, 330);
        }
        else if (!unknownNumber.isEmpty() && CallerUtils.isValidPhoneNumber(unknownNumber))
        {
            // The built contact replaces the field, so the grant handled in onPermissionResult
            // dials it.
            contact = CallerUtils.createContact(this, unknownNumber);
            checkPermissions(new String[] {Manifest.permission.RECORD_AUDIO}, 330);
        }
        else
        {
            // Reached when there is neither a usable contact nor a valid raw number, for example
            // an incoming withheld number.
            Toast.makeText(this, "Contact not found", Toast.LENGTH_LONG).show();
        }
    }

    private void startCall(Contact contact)
    {
        // With this app set as default dialer the call goes out immediately; otherwise the rate
        // fetch starts and the user picks a handler in the dialog.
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

    @Override
    public void onNumberSelected(String phoneNumber)
    {
        //n/a
    }

    @Override
    public void onContactSelected(Contact contact)
    {
        // ContactSelectionListener callback: the given contact is dialled directly, skipping
        // requestCallPermission and the default-dialer check.
        placeCall(contact);
    }

    @Override
    public void onClassSelected(Class selectedClass)
    {
        //n/a
    }

    @Override
    public void onEarnCredits(Class activityClass)
    {
        Log.d("EARN", "");
        navigationEvent = new StringHolder();
        navigationEvent.setValue("showOfferwallFragment");
        // Sticky posting keeps the event on the bus, so a subscriber that registers after this
        // post still receives it.
        eventBus.postSticky(navigationEvent);
    }

    @Override
    public void onBuyCredits(Class activityClass)
    {
        Log.d("BUY", "");
        navigationEvent = new StringHolder();
        navigationEvent.setValue("showStoreFragment");
        eventBus.postSticky(navigationEvent);
    }

    @Override
    public void onNativeSelected(Class activityClass, Contact selectedContact)
    {
        Log.d("NATIVE", "");
        // Stored so a later audio-permission grant dials the same contact.
        this.contact = selectedContact;
        // Native is saved as the chosen caller and the default-dialer flag is cleared, so the next
        // startCall again fetches the rate and shows the handler dialog.
        settings.setSelectedDefaultCaller(CallOrigin.NATIVE);
        settings.setCallerDefaultDialer(false);
        placeCall(selectedContact);
    }
}

/*
 * Runs the in-call screen for calls handled by SinchService. The recipient's name, number and
 * avatar come either from a stored ongoing call read by OngoingCallReader or from a contact passed
 * in the launching intent. The speaker, mute, bluetooth and hangup buttons are wired to listener
 * objects that receive this activity, and hangup, speaker or mute action intents are replayed as
 * clicks on those buttons. When a new contact arrives with no stored call and the intent has no
 * action, onCreate starts the service in the foreground with rate, credits and contact. Light
 * sensor actions are sent to the service on resume, on new action intents and on stop.
 */
package mobi.prileno.caller.UI.activity;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import mobi.prileno.caller.R;
import mobi.prileno.caller.UI.activity.binding.ServiceBindingActivity;
import mobi.prileno.caller.application.CallerApplication;
import mobi.prileno.caller.call.CallActions;
import mobi.prileno.caller.call.UserPrefs;
import mobi.prileno.caller.contacts.ContactRepository;
import mobi.prileno.caller.data.Contact;
import mobi.prileno.caller.data.OnGoingCall;
import mobi.prileno.caller.db.reader.OngoingCallReader;
import mobi.prileno.caller.model.IntHolder;
import mobi.prileno.caller.service.SinchService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Several fields and methods are package-private, so helper classes in this package that hold this
 * activity, such as the receiver and listeners built below, can read and update them.
 */
public class DialerActivity extends ServiceBindingActivity {

    private final EventBus eventBus = EventBus.getDefault();
    /**
     * Built with this activity so that service broadcasts can update the screen; it is registered
     * in onCreate and unregistered in onDestroy.
     */
    private final BroadcastReceiver callUpdateReceiver = new DialerCallReceiver(this);
    private UserPrefs settings;
    private TextView callingViaView;
    private TextView recipientNameView;
    private TextView recipientNumberView;
    TextView remainingTimeView;
    Chronometer callDurationView;
    private ImageButton speakerButton;
    private ImageButton bluetoothButton;
    private ImageButton muteButton;
    ImageButton hangupButton;
    ImageView recipientImageView;
    ImageView noRecipientImageView;
    private Contact contact;
    /**
     * -1 means the rate is not known yet, and onServiceBound requests a rate only while it is
     * still -1. showContactFromIntent sets it with a default of 0, and loadCallRate overwrites it
     * whenever a contact is present.
     */
    private int callRate = -1;
    private int credits;
    /**
     * Set only when the contact was resolved from the stored call. It keeps onCreate from starting
     * the service a second time for a call that is already running.
     */
    private boolean contactFromCall = false;
    OnGoingCall ongoingCall;
    /**
     * Used as the Chronometer base in startTimer, so it must be in the SystemClock.elapsedRealtime
     * time base that Chronometer counts from.
     */
    long callStartTime;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialer);

        assert getSupportActionBar() != null;
        getSupportActionBar().hide();

        settings = UserPrefs.getInstance(this);

        // Lets the call screen appear over the lock screen, wake the display and keep it on for
        // the whole call.
        getWindow().addFlags(LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | LayoutParams.FLAG_DISMISS_KEYGUARD
                | LayoutParams.FLAG_KEEP_SCREEN_ON
                | LayoutParams.FLAG_TURN_SCREEN_ON);

        credits = settings.getUserCredits();

        callingViaView = (TextView) findViewById(R.id.activity_dialer_calling_via);
        final String callingViaText = getResources().getString(R.string.app_name);
        callingViaView.setText((String.format(getResources().getString(R.string.activity_dialer_calling_via), callingViaText)));
        recipientNameView = (TextView) findViewById(R.id.activity_dialer_recipient_name);
        recipientNumberView = (TextView) findViewById(R.id.activity_dialer_recipient_number);
        remainingTimeView = (TextView) findViewById(R.id.activity_dialer_remaining_time);
        callDurationView = (Chronometer) findViewById(R.id.activity_dialer_call_duration);
        callDurationView.setVisibility(View.INVISIBLE);
        speakerButton = (ImageButton) findViewById(R.id.activity_dialer_speaker_imgbtn);
        speakerButton.setOnClickListener(speakerClickListener());

        muteButton = (ImageButton) findViewById(R.id.activity_dialer_mute_imgbtn);
        muteButton.setOnClickListener(muteClickListener());

        hangupButton = (ImageButton) findViewById(R.id.activity_dialer_hangup_imgbtn);
        hangupButton.setOnClickListener(hangupClickListener());

        recipientImageView = (ImageView) findViewById(R.id.activity_dialer_recipient_imgview);
        noRecipientImageView = (ImageView) findViewById(R.id.activity_dialer__norecipient_imgview);

        bluetoothButton = (ImageButton) findViewById(R.id.activity_dialer_bluetooth_imgbtn);
        bluetoothButton.setOnClickListener(bluetoothClickListener());

        // Decides the bluetooth button's visibility once, before any call state is applied to its
        // icon.
        updateBluetoothVisibility();

        // Registered once for the activity's life, paired with onDestroy.
        IntentFilter callUpdateFilter = new IntentFilter("mobi.prileno.caller.SINCH_CALL_UPDATE_BY_SERVICE");
        // RECEIVER_NOT_EXPORTED exists from API 33 and keeps broadcasts from other apps out of
        // this receiver; older versions use the two-argument form.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(callUpdateReceiver, callUpdateFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(callUpdateReceiver, callUpdateFilter);
        }

        // A null result means no call is stored, so the contact has to come from the launching
        // intent instead.
        ongoingCall = OngoingCallReader.readCall(this);

        if (ongoingCall == null) {
            showContactFromIntent(getIntent());
        } else {
            // Restores the toggle icons to match the stored call, so a recreated screen shows the
            // real audio state.
            updateBluetoothButton(ongoingCall.isBluetoothOn());
            updateSpeakerButton(ongoingCall.isSpeakerOn());
            updateMuteButton(ongoingCall.isMuted());
        }

        // Get last ongoing call info (if exists)
        if (contact == null) {

            // A contact id of -1 means the stored call has no contact. The contact is looked up
            // only when it has one.
            if (ongoingCall != null && ongoingCall.getContactId() != -1) {
                Log.d("DialerActivity", "ongoingtel- " + ongoingCall.getNumber());
                contact = ContactRepository.findContactByNumber(this, ongoingCall.getNumber());
            }

            if (contact != null) {
                contactFromCall = true;
                // Falls back to the number when the contact has no display name.
                recipientNameView.setText((contact.getDisplayName() == null) ? contact.getNumber() : contact.getDisplayName());
                recipientNumberView.setText(contact.getNumber());
                loadAvatar(contact.getPhotoUri());
            }
        }
        // Runs after the contact is resolved. For example, if the intent carried extraCallRate 5
        // and a contact, callRate becomes 5 in showContactFromIntent and is then replaced by the
        // application's rate here.
        loadCallRate();

        // An intent with any action, including ACTION_CALL, skips the service start below; only
        // action-less launches can start it.
        String action = getIntent().getAction();
        if (action != null) {
            if (action.equalsIgnoreCase("mobi.prileno.caller.application.HANGUP")) {
                // callOnClick runs the same listener as a user tap, so the notification-style
                // actions share one code path with the buttons.
                hangupButton.callOnClick();
            } else if (action.equalsIgnoreCase("mobi.prileno.caller.application.SPEAKER")) {
                speakerButton.callOnClick();
            } else if (action.equalsIgnoreCase("mobi.prileno.caller.application.MUTE")) {
                muteButton.callOnClick();
            }
        } else if (contact != null && !contactFromCall && ongoingCall == null) {

            Intent serviceIntent = new Intent(this, SinchService.class);
            serviceIntent.setAction("mobi.prileno.caller.application.START_FOREGROUND");
            serviceIntent.putExtra("CALLRATEINFO_EXTRA", callRate);
            serviceIntent.putExtra("CREDITS_EXTRA", credits);
            serviceIntent.putExtra("CONTACT_EXTRA", contact);
            startService(serviceIntent);
        }

        Log.d("Dialer call rate", callRate + "");
    }

    @Override
    protected void onNewIntent(Intent intent) {

        // setIntent is not called, so getIntent() and onServiceBound still see the original launch
        // intent.
        String action = intent.getAction();
        if (action != null) {
            if (action.equalsIgnoreCase("mobi.prileno.caller.application.HANGUP")) {
                hangupButton.callOnClick();
            } else if (action.equalsIgnoreCase("mobi.prileno.caller.application.SPEAKER")) {
                speakerButton.callOnClick();
            } else if (action.equalsIgnoreCase("mobi.prileno.caller.application.MUTE")) {
                muteButton.callOnClick();
            }

            // The light sensor state is re-sent only when the new intent carries an action.
            setLightSensor(true);
        }
    }

    @Override
    protected void onResume() {

        super.onResume();

        setLightSensor(true);

        // EventBus throws if the same subscriber is registered twice, and onPause unregisters, so
        // every resume re-registers exactly once.
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this);
        }

        // On the first resume after onCreate this is usually already set; a later resume picks up
        // a call stored while the screen was away.
        if (ongoingCall == null) {
            ongoingCall = OngoingCallReader.readCall(this);
        } else {

            Log.d("dialer", "in progress");
            if (contact == null) {
                // A placeholder contact is used when the stored call has no contact id (-1): the
                // number serves as both name and number.
                contact = new Contact();
                final long contactId = ongoingCall.getContactId();
                final String callNumber = ongoingCall.getNumber();
                Log.d("DialerActivity-RES", "ongoingtel- " + ongoingCall.getNumber());
                if (contactId == -1) {
                    contact.setDisplayName(callNumber);
                    recipientNameView.setText(callNumber);
                    recipientNumberView.setText(callNumber);
                } else {
                    // The lookup result is used directly, so a contact id that no longer resolves
                    // would leave contact null here.
                    contact = ContactRepository.getContactById(this, contactId);
                    recipientNameView.setText(contact.getDisplayName());
                    recipientNumberView.setText(callNumber);
                    loadAvatar(contact.getPhotoUri());
                }
            }
        }
    }

    @Override
    protected void onStop() {

        super.onStop();
        // Always sends the disable action when the screen is no longer visible.
        setLightSensor(false);
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

        // Pairs with the registration in onCreate; an unpaired call would throw because the
        // receiver would not be registered.
        unregisterReceiver(callUpdateReceiver);
    }

    @Override
    protected void onPause() {

        // Unregisters before super.onPause, matching the registration done after super.onResume.
        eventBus.unregister(this);
        super.onPause();
    }

    /**
     * Back is swallowed so the user cannot leave the call screen by pressing back.
     */
    @Override
    public void onBackPressed() {
        // do nothing
    }

    @Override
    protected void onServiceBound() {

        // Only ACTION_CALL launches whose rate is still -1 ask for a rate; the answer is expected
        // to arrive asynchronously after the request.
        if (getIntent().getAction() != null
                && getIntent().getAction().equals(Intent.ACTION_CALL)
                && callRate == -1) {

            CallActions.requestCallRate();
        }
    }

    @Override
    protected void onPermissionResult(final int requestCode, final int result) {
    }

    private View.OnClickListener speakerClickListener() {

        return new DialerSpeakerClickListener(this);
    }

    private View.OnClickListener bluetoothClickListener() {

        return new DialerBluetoothClickListener(this);
    }

    private View.OnClickListener muteClickListener() {

        return new DialerMuteClickListener(this);
    }

    private View.OnClickListener hangupClickListener() {

        return new DialerHangupClickListener(this);
    }

    private void showContactFromIntent(final Intent callIntent) {

        // Both the contact ("extraContact") and its rate ("extraCallRate", defaulting to 0) are
        // read only when the contact extra is present.
        if (callIntent.hasExtra("extraContact")) {
            contact = callIntent.getParcelableExtra("extraContact");
            callRate = callIntent.getIntExtra("extraCallRate", 0);

            recipientNameView.setText(contact.getDisplayName());
            recipientNumberView.setText(contact.getNumber());
            loadAvatar(contact.getPhotoUri());
        }
    }

    private void loadAvatar(Uri photoUri) {

        // Glide's RESULT strategy caches the final transformed image, and the listener gets this
        // activity so it can react to load success or failure.
        Glide.with(this).load(photoUri).diskCacheStrategy(DiskCacheStrategy.RESULT).listener(new DialerAvatarListener(this)).into(recipientImageView);
    }

    void showContact(Contact contact) {

        recipientNameView.setText(contact.getDisplayName());
        recipientNumberView.setText(contact.getNumber());
        // Sets the photo straight from the URI, without Glide's caching or the avatar listener.
        recipientImageView.setImageURI(contact.getPhotoUri());
    }

    final void startTimer() {

        callDurationView.setVisibility(View.VISIBLE);
        // Without setBase the Chronometer would count from when start() is called rather than from
        // callStartTime.
        callDurationView.setBase(callStartTime);
        callDurationView.start();
    }

    private void loadCallRate() {
        if (contact != null) {
            // With no contact, callRate keeps its previous value, which is -1 unless the intent
            // supplied one.
            callRate = CallerApplication.getInstance().getCallRate();
        }
    }

    final void updateSpeakerButton(final boolean isSpeakerOn) {

        if (!isSpeakerOn) {
            speakerButton.setImageResource(R.drawable.call_btn_speakerphone);
        } else {
            speakerButton.setImageResource(R.drawable.call_btn_speakerphone_active);
        }
    }

    final void updateMuteButton(final boolean isMuted) {

        if (!isMuted) {
            muteButton.setImageResource(R.drawable.call_btn_mutemic);
        } else {
            muteButton.setImageResource(R.drawable.call_btn_mutemic_active);
        }
    }

    final void updateBluetoothButton(final boolean active) {
        if (active) {
            bluetoothButton.setImageResource(R.drawable.ic_bluetooth_audio_white_24dp);
        } else {
            bluetoothButton.setImageResource(R.drawable.ic_bluetooth_connect_white_24dp);
        }
    }

    private void setLightSensor(boolean enable) {

        Intent serviceIntent = new Intent(this, SinchService.class);
        if (enable) {
            // A call on the speaker gets the disable action even when enabling is requested.
            if (ongoingCall != null && ongoingCall.isSpeakerOn()) {
                serviceIntent.setAction("mobi.prileno.caller.application.DISABLE_LIGHT_SENSOR");
            } else {
                serviceIntent.setAction("mobi.prileno.caller.application.ENABLE_LIGHT_SENSOR");
            }
        } else {
            serviceIntent.setAction("mobi.prileno.caller.application.DISABLE_LIGHT_SENSOR");
        }

        // Each call starts the service with one action; the service acts on the action it
        // receives.
        startService(serviceIntent);
    }

    @Subscribe
    public void onEvent(IntHolder intHolder) {

    }

    public void updateBluetoothVisibility() {

        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

        // Hidden first, then shown only when an adapter exists, SCO audio is available off call
        // and at least one device is bonded.
        bluetoothButton.setVisibility(View.GONE);

        if (adapter != null) {

            AudioManager audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);

            if (audioManager.isBluetoothScoAvailableOffCall()
                    && adapter.getBondedDevices().size() > 0) {
                bluetoothButton.setVisibility(View.VISIBLE);
            }
        }
    }
}

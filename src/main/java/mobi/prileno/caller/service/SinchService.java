/*
 * Runs an outgoing Sinch call as a foreground service, driven by intent actions sent to
 * onStartCommand and by the call callbacks it registers for. START_FOREGROUND resets per-call
 * state, shows the ongoing-call notification, stores an OnGoingCall record and places the call.
 * onCallEstablished starts a countdown sized from credits and call rate, and onCallEnded writes a
 * call-log entry and tears everything down. Speaker, mute and Bluetooth actions change the shared
 * ongoingCall, persist it, broadcast it and rebuild the notification. The SinchClient is static,
 * so one client is shared across service instances.
 */
package mobi.prileno.caller.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.TaskStackBuilder;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.ToneGenerator;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.provider.CallLog;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.Toast;

import com.sinch.android.rtc.PushPair;
import com.sinch.android.rtc.Sinch;
import com.sinch.android.rtc.SinchClient;
import com.sinch.android.rtc.calling.Call;
import com.sinch.android.rtc.calling.CallClient;
import com.sinch.android.rtc.calling.CallClientListener;
import com.sinch.android.rtc.calling.CallListener;

import java.util.List;

import mobi.prileno.caller.R;
import mobi.prileno.caller.UI.activity.DialerActivity;
import mobi.prileno.caller.application.CallerApplication;
import mobi.prileno.caller.call.CallActions;
import mobi.prileno.caller.call.CallerUtils;
import mobi.prileno.caller.call.UserPrefs;
import mobi.prileno.caller.data.AudioRoute;
import mobi.prileno.caller.data.Contact;
import mobi.prileno.caller.data.OnGoingCall;
import mobi.prileno.caller.data.enums.CallAction;
import mobi.prileno.caller.db.writer.OngoingCallWriter;
import mobi.prileno.caller.db.reader.OngoingCallReader;

/**
 * Handles an outgoing call. It uses the Sinch SDK to make
 * and terminate individual calls. The service displays an ongoing notification
 * in the status bar.
 */
public class SinchService extends Service implements CallClientListener,CallListener {

    /****************************
     *          MEMBERS         *
     ****************************/

    private NotificationCompat.Builder notificationBuilder;
    /**
     * Set on START_FOREGROUND and cleared by resetCallState and onCallEnded, while saveCallRecord
     * and updateNotification read it.
     */
    private Contact contact;
    /**
     * The call placed by startCall, and while it is set onCallEnded ignores the end of any other
     * call.
     */
    private Call currentCall;
    /**
     * Static and public, so the client outlives a single service instance and other classes can
     * reach it.
     */
    public static SinchClient sinchClient;
    private ToneGenerator toneGenerator;
    /**
     * Guards stopRingbackTone so stop and release run only while it is true, and a second stop
     * does not release the generator again.
     */
    private boolean toneActive = false;
    /**
     * Bound to the main looper, so toneStarter runs on the main thread whichever thread calls
     * startRingbackTone.
     */
    private final Handler toneHandler = new Handler(Looper.getMainLooper());
    /**
     * The same Runnable instance is posted and removed, which is what lets removeCallbacks cancel
     * a start that is still pending.
     */
    private final Runnable toneStarter = new Runnable() {
        @Override
        public void run() {
            toneGenerator.startTone(ToneGenerator.TONE_SUP_RINGTONE);
            Log.d("caller.SinchService", "CALL Tone Generator Started");
        }
    };
    private PowerManager powerManager;
    private PowerManager.WakeLock wakeLock;
    /**
     * A proximity wake lock turns the screen off while the proximity sensor reports something
     * close to it.
     */
    private int wakeLockLevel = PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK;
    /**
     * Set from elapsedRealtime when the call is established and -1 before that, and sent as the
     * chronometer base in update broadcasts.
     */
    private long callStartTime = -1;
    private String msisdn;
    private UserPrefs settings;
    private CountDownTimer countDownTimer;
    private boolean timerActive;
    private int tickCount = 0;
    private int lastTick = -1;
    private int secondsElapsed = 0;
    /**
     * Rate read from the intent, used by creditsToMillis as credits per minute, and -1 until
     * START_FOREGROUND arrives with all three extras.
     */
    private int callRateInfo = -1;
    private float balanceFraction = 0.0f;
    /**
     * Set by warnNoCredits and cleared by resetCallState.
     */
    boolean outOfCredits = false;
    /**
     * Balance from CREDITS_EXTRA, read only by creditsToMillis.
     */
    private int credits = 0;

    private SensorManager sensorManager;
    private Sensor lightSensor;
    /**
     * Registered in initSensors and unregistered in releaseWakeLock and onDestroy.
     */
    SensorEventListener lightListener = new LightSensorListener(this);
    /**
     * Holds a record only while saveCallRecord runs and is set back to null once the entry has
     * been added.
     */
    private mobi.prileno.caller.data.Call callRecord;

    /****************************
     *  NOT USED  METHODS       *
     ****************************/
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // The service cannot be bound, so clients drive it through start intents and the
        // "StopSinchCall" broadcast.
        return null;
    }

    /**
     * Audio state of the current call (speaker, mute, Bluetooth, route), persisted and broadcast
     * after each change. It is null outside a call, and the toggle methods then only set the audio
     * mode.
     */
    OnGoingCall ongoingCall;

    /****************************
     *  SERVICE METHODS         *
     ****************************/

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        Log.d("CALL_CLIENT", "SERVICE  ON START");

        // A stored ongoing call with no live call or client cannot be resumed, so the stored row
        // is deleted before any action is handled, on every start command.
        if ((currentCall == null || sinchClient == null) && OngoingCallReader.readCall(getApplicationContext()) != null) {
            OngoingCallWriter.deleteCall(getApplicationContext());
        }

        if (intent == null || intent.getAction() == null) {
            // no action defined
            return START_STICKY;
        }

        if (intent.getAction().equals("mobi.prileno.caller.application.START_FOREGROUND")) {
            Log.d("caller.SinchService", "CALL ACTION START_FOREGROUND");
            // Without all three extras this action does nothing at all, not even startForeground.
            if (intent.hasExtra("CONTACT_EXTRA") && intent.hasExtra("CALLRATEINFO_EXTRA") && intent.hasExtra("CREDITS_EXTRA")) {

                // The reset comes before the extras are read because resetCallState also clears
                // contact, rate, credits and ongoingCall, which are assigned again below.
                resetCallState();
                OngoingCallWriter.deleteCall(this);

                Contact contact = intent.getParcelableExtra("CONTACT_EXTRA");
                // The contact extra and its phone number must both be present, since both are
                // dereferenced here. Id 12345 is reused by updateNotification so later updates
                // replace this notification.
                startForeground(12345, buildNotification(contact, contact.getPhoneNumber().getFormattedNumber(), R.drawable.call_btn_speakerphone, R.drawable.call_btn_mutemic));

                // extract info from intent
                this.contact = contact;
                // hasExtra was checked, so the defaults apply only when an extra holds a value of
                // another type.
                this.callRateInfo = intent.getIntExtra("CALLRATEINFO_EXTRA", -1);
                this.credits = intent.getIntExtra("CREDITS_EXTRA", 0);

                String number = contact.getNumber();

                // The record is broadcast and stored before dialing, so it exists even if the call
                // fails to start.
                ongoingCall = new OnGoingCall();

                if (this.contact.getContactId() != null) {
                    // A contact id that is not numeric makes parseLong throw
                    // NumberFormatException, which nothing here catches.
                    ongoingCall.setContactId(Long.parseLong(this.contact.getContactId()));
                }
                ongoingCall.setNumber(number);

                sendOngoingCallUpdate();
                OngoingCallWriter.insertCall(this, ongoingCall);

                // A null or empty number skips dialing but still keeps the notification and sets
                // up the sensors.
                if (number != null && !number.isEmpty()) {
                    startCall(number);
                }

                // Sensors start after the call is placed, and until then ENABLE_LIGHT_SENSOR finds
                // no wake lock and does nothing.
                initSensors();
            }
        } else if (intent.getAction().equals("mobi.prileno.caller.application.STOP_FOREGROUND")) {
            Log.d("caller.SinchService", "CALL ACTION STOP_FOREGROUND");
            // stopCall broadcasts STOP_CALL and hangs up, and stopForeground(true) also removes
            // the notification.
            stopCall();
            stopForeground(true);
        } else if (intent.getAction().equals("mobi.prileno.caller.application.START_BACKGROUND")) {
            // This action is only logged and changes no state.
            Log.d("caller.SinchService", "CALL ACTION START_BACKGROUND");
        } else if (intent.getAction().equals("mobi.prileno.caller.application.SPEAKER")) {
            Log.d("caller.SinchService", "CALL ACTION SPEAKER");
            // The toggle updates ongoingCall first, so the rebuilt notification shows the new
            // speaker icon.
            toggleSpeaker();
            updateNotification();
        } else if (intent.getAction().equals("mobi.prileno.caller.application.MUTE")) {
            Log.d("caller.SinchService", "CALL ACTION MUTE");
            toggleMute();
            updateNotification();
        } else if (intent.getAction().equals("mobi.prileno.caller.application.HANGUP")) {
            Log.d("caller.SinchService", "CALL ACTION HANGUP");
            // The ringback tone is stopped first, so hanging up while the call still rings leaves
            // no tone running.
            try {
                stopRingbackTone();
                stopCall();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        } else if (intent.getAction().equals("mobi.prileno.caller.application.BLUETOOTH")) {
            toggleBluetooth();
            updateNotification();
        } else if (intent.getAction().equals("mobi.prileno.caller.application.ENABLE_LIGHT_SENSOR")) {
            // Only the proximity wake lock changes here, and the light listener's registration is
            // not touched.
            acquireWakeLock();
        } else if (intent.getAction().equals("mobi.prileno.caller.application.DISABLE_LIGHT_SENSOR")) {
            releaseWakeLock();
        }

        // START_STICKY makes the system recreate a killed service and call this with a null
        // intent, which the early return above handles.
        return START_STICKY;
    }

    @Override
    public void onCreate() {

        Log.d("CALL_CLIENT", "SERVICE  ON CREATE");
        super.onCreate();

        IntentFilter filter = new IntentFilter("StopSinchCall");
        // Priority affects only ordered broadcasts.
        filter.setPriority(Integer.MAX_VALUE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // On Android 13 and later, RECEIVER_NOT_EXPORTED makes the receiver accept only
            // broadcasts from this app.
            registerReceiver(stopReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(stopReceiver, filter);
        }

        settings = UserPrefs.getInstance(getApplicationContext());

        // local preferences
        this.msisdn = settings.getUserMsisdn();

        // An unregistered user gets no client here, and startCall calls initSinch again when it
        // finds no started client.
        if (settings.isUserRegistered()) {
            initSinch(this.getApplicationContext(), this.msisdn);
        }

        Log.d("caller.SinchService", "CALL SERVICE CREATED");
    }

    @Override
    public void onDestroy() {

        Log.d("CALL_CLIENT", "CALL CLIENT DESTROYED");
        super.onDestroy();
        Log.d("caller.SinchService", "CALL SERVICE DESTROYED");
        // The receiver was registered in onCreate, so each instance registers and unregisters it
        // exactly once.
        unregisterReceiver(stopReceiver);

        // releaseWakeLock unregisters the light listener only when it releases a held lock, so the
        // listener is also unregistered here regardless of the lock.
        releaseWakeLock();
        // sensors are only set up once a call has been started
        if (sensorManager != null) {
            sensorManager.unregisterListener(lightListener);
        }

    }

    /****************************
     *  CLASS METHODS           *
     ****************************/

    private void initSinch(Context context, String userName) {
        Log.d("CALL_CLIENT", "INIT SINCH FOR MSISDN:" + userName);

        // An empty msisdn leaves sinchClient as it was, which may be null.
        if (!userName.isEmpty()) {
            // A client left by an earlier build, or by an earlier instance of this service, is
            // ended first, so its listener no longer holds that service.
            if (sinchClient != null) {
                sinchClient.terminate();
            }
            sinchClient = Sinch.getSinchClientBuilder()
                    .context(context)
                    .userId(userName)
                    .applicationKey("YOUR_SINCH_APPLICATION_KEY")
                    .applicationSecret("YOUR_SINCH_APPLICATION_SECRET")
                    .environmentHost("clientapi.sinch.com")
                    .build();

            sinchClient.setSupportCalling(true);
            // Push is turned off, so the client relies on the active connection it starts
            // listening on next.
            sinchClient.setSupportActiveConnectionInBackground(true);
            sinchClient.setSupportPushNotifications(false);
            sinchClient.startListeningOnActiveConnection();

            // The status listener is added before start, so the start-up results reach it.
            sinchClient.addSinchClientListener(new SinchClientStatusListener(this));
            // startCall checks isStarted again after this returns and shows a toast if it is still
            // false.
            sinchClient.start();

        }
    }

    private void initSensors() {

        powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        // The lock is only created here and is acquired later, by ENABLE_LIGHT_SENSOR or by
        // turning the speaker off.
        wakeLock = powerManager.newWakeLock(wakeLockLevel, "caller.SinchService");

        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        lightSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);

        // A device without a light sensor gets no listener, but its wake lock is still created.
        if (lightSensor != null) {
            sensorManager.registerListener(lightListener, lightSensor, SensorManager.SENSOR_DELAY_NORMAL);
        }

    }

    /**
     * Start Call using Sinch SDK. If the client is not initialized/started,
     * it will do it internally.
     *
     * @param number The phone number to call
     */
    private void startCall(String number) {

        Log.d("CALL_CLIENT", "CALL CLIENT STARTED");
        // A call that is still up is hung up first, so only one call is tracked at a time.
        if (currentCall != null) {
            stopCall();
        }

        if (sinchClient == null || !sinchClient.isStarted()) {
            // retry creating the client
            initSinch(this.getApplicationContext(), this.msisdn);
        }

        // Checked again because initSinch does not always leave a started client behind.
        if (sinchClient.isStarted()) {
            // Start a new Sinch call
            currentCall = sinchClient.getCallClient().callPhoneNumber(number);
            // This makes the service receive the call's progress, established and ended callbacks.
            currentCall.addCallListener(this);
            // The tone starts about two seconds later, without blocking the calling thread.
            startRingbackTone();
            // Each call starts on the earpiece in MODE_IN_CALL.
            initSpeakerOff();
        } else {
            Toast.makeText(getApplicationContext(), "Voice Service is not Available",
                    Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Stop SINCH call
     */
    final void stopCall() {

        Log.d("CALL_CLIENT", "CALL CLIENT STOPPED");
        // STOP_CALL is broadcast before the hangup, even when no call is up.
        Intent intent = new Intent("mobi.prileno.caller.SINCH_CALL_UPDATE_BY_SERVICE");
        intent.putExtra("mobi.prileno.caller.SINCH_CALL_UPDATE_STATUS", CallAction.STOP_CALL.name());
        sendBroadcast(intent);

        try {
            // With no current call this throws NullPointerException, and the catch then runs the
            // teardown that onCallEnded would otherwise do.
            currentCall.hangup();
            // Once this is null, the filter in onCallEnded lets an ended callback through, since
            // it skips only when currentCall is set and differs.
            currentCall = null;
        } catch (Exception e) {
            e.printStackTrace();
            OngoingCallWriter.deleteCall(this);
            cancelCountdown();
            stopForeground(true);
            stopBluetooth();
        }

        // Runs on both paths, so the proximity lock is released even when the hangup fails.
        releaseWakeLock();
    }

    /*****************************************************
     *  EVENT LISTENERS FOR SINCH OUTGOING CALL MANAGEMENT    *
     *****************************************************/

    /* CallListener */

    @Override
    public void onCallProgressing(Call call) {
        Log.d("CALL_CLIENT", "CALL Progreess" + call.getCallId());
    }

    @Override
    public void onCallEstablished(Call call) {

        Log.i("caller.SinchService", "CALL CLIENT: call established " + call.getCallId() + " state " + call.getState().name());
        // Turn Ringbacktone OFF
        if (toneActive) {
            stopRingbackTone();
        }

        // elapsedRealtime is not affected by wall-clock changes, so receivers can use it as a
        // chronometer base.
        this.callStartTime = SystemClock.elapsedRealtime();

        // Example: 30 credits at rate 10 gives (30*60/10)*1000 = 180000 ms, three minutes of call
        // time.
        startCountdown(creditsToMillis(callRateInfo));

        Intent intent = new Intent("mobi.prileno.caller.SINCH_CALL_UPDATE_BY_SERVICE");
        intent.putExtra("mobi.prileno.caller.SINCH_CALL_UPDATE_STATUS", CallAction.START_CALL.name());
        intent.putExtra("extraContact", contact);
        intent.putExtra("extraChronoBaseTime", callStartTime);
        sendBroadcast(intent);
    }


    @Override
    public void onCallEnded(Call endedCall) {

        Log.i("caller.SinchService", "CALL CLIENT: call ended" + endedCall.getCallId());
        // Another call, such as an incoming one, that ends while a call is up leaves that call and
        // its state alone.
        if (currentCall != null && endedCall != currentCall) {
            return;
        }
        // Runs before resetCallState, which clears the contact that the record is built from.
        saveCallRecord(endedCall);

        // Turn Ringbacktone OFF (in case it was not)
        if (toneActive) {
            stopRingbackTone();
        }
        cancelCountdown();
        // stopCall broadcasts STOP_CALL and releases the wake lock. When currentCall is already
        // null, its catch block runs the same teardown as the lines that follow.
        stopCall();
        resetCallState();
        OngoingCallWriter.deleteCall(this);
        stopForeground(true);
        stopBluetooth();
        currentCall = null;
        contact = null;
        // The application's call rate is reset together with this service's per-call fields.
        CallerApplication.getInstance().resetCallRate();
    }

    @Override
    public void onShouldSendPushNotification(Call call, List<PushPair> list) {
    }

    @Override
    public void onIncomingCall(CallClient callClient, Call incomingCall) {
        Log.d("caller.SinchService", "...onIncomingCall");
        // Incoming calls get this listener too, so when no other call is up their end also writes a
        // call log entry and runs the same teardown.
        incomingCall.addCallListener(this);
    }

    private void saveCallRecord(Call endedCall) {
        // Any NullPointerException, for example from a contact cleared by an earlier teardown,
        // skips the log entry without a trace.
        try {
            callRecord = new mobi.prileno.caller.data.Call();
            int dir = endedCall.getDirection().ordinal();
            // Ordinal 0 is taken as incoming and every other value as outgoing, so this depends on
            // the order of the SDK's direction enum.
            int callType = dir == 0 ? CallLog.Calls.INCOMING_TYPE : CallLog.Calls.OUTGOING_TYPE;
            callRecord.setCallType(callType);
            callRecord.setRead(true);
            // The duration comes from the SDK's call details, not from callStartTime.
            callRecord.setDuration(endedCall.getDetails().getDuration());
            callRecord.setName(contact.getDisplayName());
            callRecord.setNumberType(contact.getPhoneNumberType());
            callRecord.setNumber(contact.getPhoneNumber().getNumber());
            CallActions.addCallLogEntry(this, callRecord);
            callRecord = null;
        } catch (NullPointerException e) {
        }
    }

    /*****************************************************
     *      BALANCE COUNTDOWN TIMER                             *
     *****************************************************/

    private void resetCallState() {
        // Called both before a new call is set up and after a call ends.
        callStartTime = -1;
        tickCount = 0;
        lastTick = -1;
        secondsElapsed = 0;
        callRateInfo = -1;
        balanceFraction = 0.0f;
        credits = 0;
        outOfCredits = false;
        contact = null;
        ongoingCall = null;
    }

    final void warnNoCredits() {
        // Marks the balance as spent and plays a warning, but does not end the call itself.
        outOfCredits = true;
        MediaPlayer warning = MediaPlayer.create(this, R.raw.snd_warning_nocredits);
        // The player is released once the warning has played.
        warning.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer player) {
                player.release();
            }
        });
        warning.start();
    }


    private void startCountdown(long millis) {
        // The timer ticks every 1000 ms.
        timerActive = true;
        // The timer is given this service and the full call allowance computed by creditsToMillis.
        countDownTimer = new CallCountdownTimer(this, millis, 1000L);
        countDownTimer.start();
    }

    private void cancelCountdown() {
        // The cancelled timer stays in the field until startCountdown replaces it.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    final void sendTimerUpdate(boolean isEnding, long millisUntilFinished) {

        // Sends the remaining time as a formatted string, together with the chronometer base, and
        // passes isEnding through unchanged.
        String timeString = CallerUtils.formatDuration(millisUntilFinished);
        Log.d("count down approach", timeString);

        Intent intent = new Intent("mobi.prileno.caller.SINCH_CALL_UPDATE_BY_SERVICE");
        intent.putExtra("mobi.prileno.caller.SINCH_CALL_UPDATE_STATUS", CallAction.UPDATE_TIMER.name());
        intent.putExtra("extraChronoBaseTime", callStartTime);
        intent.putExtra("EXTRA_TIME_STRING", timeString);
        intent.putExtra("EXTRA_TIME_ENDING", isEnding);
        sendBroadcast(intent);
    }


    private long creditsToMillis(int rate) {
        // credits*60/rate is the number of seconds, and the cast drops any fraction. Example: 10
        // credits at rate 7 gives 600/7.0 ≈ 85.71, then 85, then 85000 ms.
        return (long) ((double) (credits * 60) / rate) * 1000;
    }


    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    private BroadcastReceiver stopReceiver = new SinchShutdownReceiver(this);

    /*****************************
     *  NOTIFICATION BAR METHODS *
     *****************************/

    private Notification buildNotification(Contact contactInfo, String number, int speakerIcon, int muteIcon) {

        // Tapping the notification opens DialerActivity with the contact.
        Intent notificationIntent = new Intent(this, DialerActivity.class);
        notificationIntent.setAction("START");
        notificationIntent.putExtra("extranotification", "notificationaction");
        notificationIntent.putExtra("extraContact", contactInfo);
        // An existing matching PendingIntent is returned and keeps its first extras, because
        // extras are ignored when matching.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 12345, notificationIntent, PendingIntent.FLAG_IMMUTABLE);

        Intent hangupIntent = new Intent(this, SinchService.class);
        hangupIntent.setAction("mobi.prileno.caller.application.HANGUP");
        // Hangup, mute and speaker all use request code 0, but their actions differ, so they stay
        // three distinct PendingIntents.
        PendingIntent pendingHangupIntent = PendingIntent.getService(this, 0, hangupIntent, PendingIntent.FLAG_IMMUTABLE);

        Intent muteIntent = new Intent(this, SinchService.class);
        muteIntent.setAction("mobi.prileno.caller.application.MUTE");
        PendingIntent pendingMuteIntent = PendingIntent.getService(this, 0, muteIntent, PendingIntent.FLAG_IMMUTABLE);

        Intent speakerIntent = new Intent(this, SinchService.class);
        speakerIntent.setAction("mobi.prileno.caller.application.SPEAKER");
        PendingIntent pendingSpeakerIntent = PendingIntent.getService(this, 0, speakerIntent, PendingIntent.FLAG_IMMUTABLE);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addParentStack(DialerActivity.class);
        stackBuilder.addNextIntent(notificationIntent);

        // A null contact is replaced by one whose display name is the number, so the title is
        // still set.
        if (contactInfo == null) {
            contactInfo = new Contact();
            contactInfo.setDisplayName(number);
        }

        // The builder is kept in a field and rebuilt each time the notification is updated.
        notificationBuilder = new NotificationCompat.Builder(this);
        notificationBuilder
                .setContentTitle(contactInfo.getDisplayName())
                .setContentText(getResources().getString(R.string.call_notification_on_going_call))
                .setSmallIcon(R.drawable.ic_stat_notification)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .addAction(R.drawable.ic_stat_notification, getResources().getString(R.string.call_notification_hangup), pendingHangupIntent)
                .addAction(speakerIcon, getResources().getString(R.string.call_notification_speaker), pendingSpeakerIntent)
                .addAction(muteIcon, getResources().getString(R.string.call_notification_mute), pendingMuteIntent)
                .build();

        Notification notification = notificationBuilder.build();
        // Android 8 and later show a notification only in a channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Creating a channel whose id already exists does not add a second channel, so this
            // runs on every build.
            manager.createNotificationChannel(new NotificationChannel("ongoing_call",
                    getResources().getString(R.string.call_notification_on_going_call), NotificationManager.IMPORTANCE_LOW));
            // recoverBuilder copies the compat-built notification into a platform builder, so the
            // channel id can be set on it.
            notification = Notification.Builder.recoverBuilder(this, notification).setChannelId("ongoing_call").build();
        }
        return notification;
    }

    private void updateNotification() {

        // After teardown the contact is null, and the catch below swallows the resulting
        // exception, so no update is posted.
        Contact contactInfo = contact;
        try {
            String number = contactInfo.getPhoneNumber().getFormattedNumber();
            if (ongoingCall != null) {
                int speakerIcon = ongoingCall.isSpeakerOn() ? R.drawable.call_btn_speakerphone_active : R.drawable.call_btn_speakerphone;
                int muteIcon = ongoingCall.isMuted() ? R.drawable.call_btn_mutemic_active : R.drawable.call_btn_mutemic;

                Notification notification = buildNotification(contactInfo, number, speakerIcon, muteIcon);
                NotificationManager mNotificationManager =
                        (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                // Same id as startForeground, so this replaces the foreground notification instead
                // of adding a second one.
                mNotificationManager.notify(12345, notification);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*****************************************************
     *  RINGBACK TONE                                     *
     *****************************************************/

    private void startRingbackTone() {
        Log.d("caller.SinchService", "Tone Generator Started");
        // Volume 99 on ToneGenerator's 0 to 100 scale, on the ring stream, with a new generator
        // for each call.
        toneGenerator = new ToneGenerator(AudioManager.STREAM_RING, 99);
        // Active from now, so that stopping before the two seconds are up cancels the tone and
        // still releases the generator.
        toneActive = true;
        toneHandler.postDelayed(toneStarter, 2000);

    }

    final void stopRingbackTone() {
        try {
            // The pending starter is removed first, so no tone can begin after this stop.
            toneHandler.removeCallbacks(toneStarter);
            // toneActive is cleared in finally, so a later stop skips stop and release even if
            // this one threw.
            if (toneGenerator != null && toneActive) {
                toneGenerator.stopTone();
                toneGenerator.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            Log.d("caller.SinchService", "CALL Tone Generator Stopped");
            toneActive = false;
        }
    }

    /*****************************************************
     *  AUDIO MANAGER                                       *
     *****************************************************/
    private void initSpeakerOff() {
        Log.d("caller.SinchService", "CALL initSpeakerOff");
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // In-call mode routes audio as a voice call, and with speakerphone off the sound goes to
        // the earpiece.
        audioManager.setMode(AudioManager.MODE_IN_CALL);
        audioManager.setSpeakerphoneOn(false);
    }

    private void toggleSpeaker() {

        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // The mode is set on every toggle, even when there is no ongoingCall.
        audioManager.setMode(AudioManager.MODE_IN_CALL);

        if (ongoingCall != null) {
            // state holds an AudioRoute ordinal, or -1 for the earpiece.
            if (!ongoingCall.isSpeakerOn()) {
                Log.d("caller.SinchService", "CALL SpeakerON");
                // Turning the speaker on while Bluetooth is on ends SCO and records BLUETOOTH as
                // the state, so turning the speaker off later brings Bluetooth back.
                if (ongoingCall.isBluetoothOn()) {
                    ongoingCall.setBluetoothOn(false);
                    audioManager.stopBluetoothSco();
                    ongoingCall.setState(AudioRoute.BLUETOOTH.ordinal());
                } else {
                    ongoingCall.setState(AudioRoute.SPEAKER.ordinal());
                }
                // The proximity lock is released while the speaker is on and acquired again when
                // it goes off.
                releaseWakeLock();
                audioManager.setSpeakerphoneOn(true);
                ongoingCall.setSpeakerOn(true);
            } else {
                Log.d("caller.SinchService", "CALL SpeakerOFF");
                audioManager.setSpeakerphoneOn(false);
                ongoingCall.setSpeakerOn(false);
                acquireWakeLock();
                if (ongoingCall.getState() == AudioRoute.BLUETOOTH.ordinal()) {
                    // bluetoothOn is false here, so toggleBluetooth takes its start-SCO branch.
                    toggleBluetooth();    // if switch speaker off then verify if bluetooth needs to be enabled
                } else {
                    ongoingCall.setState(-1);
                }
            }
            // Each toggle writes the record and then broadcasts it, so storage and UI receive the
            // same state.
            OngoingCallWriter.updateCall(this, ongoingCall);
            sendOngoingCallUpdate();
        }
    }

    private void toggleBluetooth() {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        audioManager.setMode(AudioManager.MODE_IN_CALL);

        if (ongoingCall != null) {
            if (!ongoingCall.isBluetoothOn()) {
                Log.d("caller.SinchService", "CALL BluetoothON");
                audioManager.startBluetoothSco();
                ongoingCall.setSpeakerOn(false);
                ongoingCall.setBluetoothOn(true);
                // A SPEAKER state is kept, so turning Bluetooth off later switches the speaker
                // back on, and any other state becomes BLUETOOTH.
                if (ongoingCall.getState() == AudioRoute.SPEAKER.ordinal()) {
                    ongoingCall.setState(AudioRoute.SPEAKER.ordinal());
                } else {
                    ongoingCall.setState(AudioRoute.BLUETOOTH.ordinal());
                }
            } else {
                Log.d("caller.SinchService", "CALL BluetoothOFF");
                audioManager.stopBluetoothSco();
                ongoingCall.setBluetoothOn(false);
                // If speaker is On then switch speaker back on
                if (ongoingCall.getState() == AudioRoute.SPEAKER.ordinal()) {
                    // speakerOn was cleared when bluetooth came on, so this takes the speaker-on
                    // branch. bluetoothOn is already false, so SCO is left alone.
                    toggleSpeaker();
                } else {
                    ongoingCall.setState(-1);
                }
            }
            OngoingCallWriter.updateCall(this, ongoingCall);
            sendOngoingCallUpdate();
        }
    }

    private void toggleMute() {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        audioManager.setMode(AudioManager.MODE_IN_CALL);

        if (ongoingCall != null) {
            if (!ongoingCall.isMuted()) {
                Log.d("caller.SinchService", "CALL MuteON");
                // Mute is applied to the platform microphone through AudioManager, not to the
                // Sinch call.
                audioManager.setMicrophoneMute(true);
                ongoingCall.setMuted(true);
            } else {
                Log.d("caller.SinchService", "CALL MuteOFF");
                audioManager.setMicrophoneMute(false);
                ongoingCall.setMuted(false);
            }
            OngoingCallWriter.updateCall(this, ongoingCall);
            sendOngoingCallUpdate();
        }
    }

    private void stopBluetooth() {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // SCO is stopped whether or not Bluetooth was on.
        audioManager.stopBluetoothSco();
    }

    /*****************************
     *  BROADCAST RECEIVERS      *
     *****************************/

    private void sendOngoingCallUpdate() {
        Intent intent = new Intent("mobi.prileno.caller.SINCH_CALL_UPDATE_BY_SERVICE");
        intent.putExtra("mobi.prileno.caller.SINCH_CALL_UPDATE_STATUS", CallAction.UPDATE_ONGOING_CALL.name());
        // Carries the whole ongoingCall, which is null after resetCallState.
        intent.putExtra("mobi.prileno.caller.SINCH_ONGOING_CALL_EXTRA", ongoingCall);
        sendBroadcast(intent);
    }

    /**
     * Releases the proximity wake lock and stops listening to the light sensor.
     */
    private void releaseWakeLock() {
        Log.d("caller.SinchService", "wake lock OFF");

        // The isHeld check means repeated calls, such as from stopCall and then onDestroy, do
        // nothing after the first release.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
            // sensorManager is set whenever wakeLock is, because initSensors assigns both.
            sensorManager.unregisterListener(lightListener);
        }
    }

    final void acquireWakeLock() {

        Log.d("caller.SinchService", "wake lock ON");
        // Does nothing before initSensors has run or while the lock is held. acquire has no
        // timeout, so the lock stays held until releaseWakeLock.
        if (wakeLock != null && !wakeLock.isHeld()) {
            System.out.println("brightenScreen");
            wakeLock.acquire();
        }
    }

}

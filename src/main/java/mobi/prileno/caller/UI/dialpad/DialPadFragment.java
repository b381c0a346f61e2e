/*
 * Hosts a tabbed view pager with a dial pad that can be shown or hidden over it, turns key presses
 * into DTMF tones and characters in the number field, and looks up the typed number among the
 * device contacts. Key buttons report press and release to onPressedChanged, which routes each
 * press through sendKeyEvent to play a tone and feed the edit text. pressedKeyCount keeps a tone
 * running until the last held key is released. Once eight or more characters are typed,
 * SearchTextWatcher restarts loader 0, and onLoadFinished hands the result to updateRecipientName,
 * which sets the shown name and the contact. The small listener classes in this package read and
 * write this fragment's package-private fields, and the dial listener uses contact and
 * rateRequester to request a call rate.
 */
package mobi.prileno.caller.UI.dialpad;

import android.content.Context;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import mobi.prileno.caller.R;
import mobi.prileno.caller.adapter.MainPagerAdapter;
import mobi.prileno.caller.event.DialDigitEvent;
import mobi.prileno.caller.call.CallerUtils;
import mobi.prileno.caller.call.UserPrefs;
import mobi.prileno.caller.contacts.ContactRepository;
import mobi.prileno.caller.data.Contact;
import mobi.prileno.caller.network.RequestManager;
import mobi.prileno.caller.view.DialPadImageButton;
import mobi.prileno.caller.view.DialPadKeyListener;
import mobi.prileno.caller.view.OnPressedChangedListener;
import mobi.prileno.caller.view.SlidingTabLayout;
import mobi.prileno.caller.view.TabStrip;

import org.greenrobot.eventbus.EventBus;

/**
 * One instance serves as loader callbacks for the contact lookup, page listener for the tabs, and
 * long-click and press-change listener for the pad keys and buttons.
 */
public class DialPadFragment extends Fragment implements LoaderManager.LoaderCallbacks, ViewPager.OnPageChangeListener,
        View.OnKeyListener, View.OnLongClickListener, OnPressedChangedListener {

    private static final String TAG = "MainFragment";
    /**
     * Passed as the tone duration so a key tone plays until stopTone is called on release.
     */
    private static final int TONE_LENGTH_INFINITE = -1;
    /**
     * Duration of one-shot tones from playShortTone, such as the refusal beep when no pending
     * number is stored.
     */
    private static final int TONE_LENGTH_MS = 150;
    /**
     * ToneGenerator volume on its 0 to 100 scale, relative to the DTMF stream volume.
     */
    private static final int TONE_RELATIVE_VOLUME_HIPRI = 60;

    private FrameLayout containerFrame;
    /**
     * Set in onAttach, which runs before onCreate and before every view callback that reads it.
     */
    Context context;
    private FloatingActionButton dialpadFab;
    private RelativeLayout viewPagerContainer;
    private LinearLayout dialpadContainer;
    private ViewPager viewPager;
    private SlidingTabLayout tabLayout;
    private MainPagerAdapter pagerAdapter;
    /**
     * These views are package-private so the listener classes in this package can read and change
     * them.
     */
    EditText numberEditText;
    TextView recipientNameText;
    ImageButton addContactButton;
    ImageButton clearButton;
    private ImageButton dialButton;
    private ImageButton closeButton;
    TextView fakeText;

    /**
     * The contact to call. DialClickListener builds it from the typed number when no name is
     * shown, and updateRecipientName replaces it when the lookup finds a match.
     */
    Contact contact;
    /**
     * SearchTextWatcher writes these three whenever the text reaches eight characters.
     * pendingNumber is what a long press on the dial button restores, lookupNumber feeds the
     * contact query, and formattedNumber is reformatted with the country code when no contact
     * matches.
     */
    String pendingNumber = "";
    String lookupNumber = "";
    String formattedNumber = "";
    /**
     * Set in onActivityCreated; DialClickListener sends the call-rate request through it.
     */
    RequestManager rateRequester;
    private UserPrefs prefs;
    private AudioManager audioManager;
    private ToneGenerator toneGenerator;
    /**
     * Guards every read and write of toneGenerator, including its creation in initToneGenerator
     * and its release in onDestroy.
     */
    private final Object toneLock = new Object();
    /**
     * Number of pad keys currently held down; see onPressedChanged.
     */
    private int pressedKeyCount;
    /**
     * System setting read once in onCreate; while false, no tone is played or stopped.
     */
    private boolean dtmfToneEnabled;
    /**
     * Index of the tab whose label is at full opacity, or -1 before updateTabAlpha first runs.
     */
    private int selectedTab = -1;
    /**
     * Set on the first page scroll state change; until then onPageSelected leaves tab opacity
     * alone.
     */
    private boolean userScrolled = false;

    private EventBus eventBus = EventBus.getDefault();

    @Override
    public void onLoaderReset(Loader loader) {

    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // The loader built in onCreateLoader yields a Cursor, so this cast holds for loader 0.
        updateRecipientName(loader, (Cursor) data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A device without this setting counts as enabled because the default is 1. Context is
        // already set here, since onAttach comes before onCreate.
        dtmfToneEnabled = Settings.System.getInt(context.getContentResolver(),
                Settings.System.DTMF_TONE_WHEN_DIALING, 1) == 1;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main, container, false);
        // Views are only looked up here; apart from the key buttons, their listeners are attached
        // later in onActivityCreated.
        containerFrame = (FrameLayout) view.findViewById(R.id.fragment_main_container_framelayout);
        dialpadFab = (FloatingActionButton) view.findViewById(R.id.fragment_main_floating_dialpad);
        viewPagerContainer = (RelativeLayout) view.findViewById(R.id.fragment_main_view_pager_container);
        dialpadContainer = (LinearLayout) view.findViewById(R.id.fragment_main_dialpad_container);
        viewPager = (ViewPager) view.findViewById(R.id.fragment_main_viewpager);
        tabLayout = (SlidingTabLayout) view.findViewById(R.id.fragment_main_tabs);
        numberEditText = (EditText) view.findViewById(R.id.fragment_main_number_edit_text);
        recipientNameText = (TextView) view.findViewById(R.id.fragment_main_number_recipient_name);
        addContactButton = (ImageButton) view.findViewById(R.id.fragment_main_add_contact_btn);
        clearButton = (ImageButton) view.findViewById(R.id.fragment_main_clear_btn);
        dialButton = (ImageButton) view.findViewById(R.id.fragment_main_dial_btn);
        closeButton = (ImageButton) view.findViewById(R.id.fragment_main_close_btn);
        fakeText = (TextView) view.findViewById(R.id.fragment_main_number_fake_text);

        setupDialButtons(view);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupViewPager();

        dialpadFab.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.colorAccent)));
        dialpadFab.setOnClickListener(createShowDialPadListener());
        addContactButton.setOnClickListener(createAddContactListener());
        clearButton.setOnClickListener(createClearListener());
        // Long presses on clear and dial go to onLongClick: clear empties the field, and dial
        // restores pendingNumber when the field is empty.
        clearButton.setOnLongClickListener(this);
        dialButton.setOnClickListener(createDialListener());
        dialButton.setOnLongClickListener(this);
        closeButton.setOnClickListener(createHideDialPadListener());

        TextWatcher textWatcher = createTextWatcher();

        // The bare float overload takes scaled pixels, so this is 28sp.
        numberEditText.setTextSize(28);
        numberEditText.setOnKeyListener(this);
        numberEditText.addTextChangedListener(textWatcher);
        // sendKeyEvent's synthetic key events are applied through this key listener too, not only
        // hardware keys.
        numberEditText.setKeyListener(DialPadKeyListener.INSTANCE);
        numberEditText.setOnFocusChangeListener(createFocusListener());

        dialpadContainer.setOnClickListener(new DialPadLogListener(this));

        prefs = UserPrefs.getInstance(context);
        rateRequester = RequestManager.getInstance(context);

        // An "extraPhoneNumber" argument opens the pad and prefills the field. performClick goes
        // through DialPadShowListener, which shows the pad after a one-second delay, while the
        // text is set at once. A prefill of eight or more characters therefore starts the contact
        // lookup right away.
        if (getArguments() != null) {
            Bundle args = getArguments();
            final String extraPhoneNumber = args.getString("extraPhoneNumber");

            if (extraPhoneNumber != null && !extraPhoneNumber.isEmpty()) {
                dialpadFab.performClick();
                numberEditText.setText(extraPhoneNumber);
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume starts with the pad closed and a tone generator ready. playTone needs the
        // audioManager set in initToneGenerator, so no tone can be played before the first resume.
        hideDialpad();
        initToneGenerator();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The generator made in onResume holds native audio resources until released.
        synchronized (toneLock) {
            if (toneGenerator != null) {
                toneGenerator.release();
                toneGenerator = null;
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * The pad and the floating button are never shown together: showing one hides the other, here
     * and in hideDialpad.
     */
    final void showDialpad() {
        dialpadContainer.setVisibility(View.VISIBLE);
        dialpadFab.setVisibility(View.GONE);
    }

    public void hideDialpad() {
        dialpadContainer.setVisibility(View.GONE);
        dialpadFab.setVisibility(View.VISIBLE);
    }

    /**
     * DialPadShowListener uses this to ignore taps on the button while the pad is already open.
     */
    public boolean isDialpadVisible() {
        return dialpadContainer.getVisibility() == View.VISIBLE;
    }

    /**
     * Does nothing when no view in the activity has focus, because there is then no window token
     * to hide the keyboard from.
     */
    final void hideKeyboard() {
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        if (userScrolled) {
            updateTabAlpha(selectedTab, position);
        }
        // Any page change closes the pad, whether or not tab opacity was updated.
        hideDialpad();
    }

    /**
     * The digit is posted on the default EventBus as a DialDigitEvent only while page 2 is
     * current. Other pages drop it, and so does the -1 that getCurrentTab returns before the pager
     * exists.
     */
    public void sendDigitEvent(String digit) {
        switch (getCurrentTab()) {
            case 2:
                DialDigitEvent lastDialedEvent = new DialDigitEvent();
                lastDialedEvent.setSearchText(digit);
                eventBus.post(lastDialedEvent);
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        userScrolled = true;
    }

    private void setupViewPager() {
        // The child fragment manager ties the page fragments to this fragment's lifecycle.
        pagerAdapter = new MainPagerAdapter(context, getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setCustomTabView(R.layout.custom_tabstrip_tab, R.id.tab_label_text, R.id.tab_results_text);
        tabLayout.setSelectedIndicatorColors(ContextCompat.getColor(context, R.color.colorAccent));
        tabLayout.setDistributeEvenly(true);
        tabLayout.setViewPager(viewPager);
        tabLayout.setOnPageChangeListener(this);
        // Keeps up to two pages on each side of the current one alive instead of rebuilding them
        // on each swipe.
        viewPager.setOffscreenPageLimit(2);
        // Page 1 is the starting page. The direct updateTabAlpha call with selectedTab still -1
        // dims tabs 0 and 2 and leaves tab 1 at full opacity.
        viewPager.setCurrentItem(1, true);
        updateTabAlpha(selectedTab, 1);
    }

    private void updateTabAlpha(int previousTab, int currentTab) {
        // Tab views are reached through the strip, the tab layout's first child, which holds one
        // RelativeLayout per page index.
        TabStrip strip = (TabStrip) tabLayout.getChildAt(0);
        TextView label = (TextView) ((RelativeLayout) strip.getChildAt(currentTab)).findViewById(R.id.tab_label_text);
        label.setAlpha(1.0f);
        // Example: the first call (-1, 1) lights tab 1 and dims tabs 0 and 2; a later swipe to
        // page 2 calls (1, 2), which lights tab 2 and dims only tab 1.
        if (previousTab == -1) {
            // no previous tab yet: dim the outer tabs
            for (int i = 0; i < 3; i += 2) {
                label = (TextView) ((RelativeLayout) strip.getChildAt(i)).findViewById(R.id.tab_label_text);
                label.setAlpha(0.5f);
            }
        } else {
            label = (TextView) ((RelativeLayout) strip.getChildAt(previousTab)).findViewById(R.id.tab_label_text);
            label.setAlpha(0.5f);
        }
        selectedTab = currentTab;
    }

    private int getCurrentTab() {
        // Returns -1 while the pager is not yet bound, and -1 matches no page.
        return viewPager == null ? -1 : viewPager.getCurrentItem();
    }

    /**
     * All twelve keys report press and release through onPressedChanged. Only 1 and 0 also get
     * long-click handling.
     */
    private void setupDialButtons(View rootView) {
        // Each id is looked up and cast to DialPadImageButton, so every id here must name such a
        // button in the inflated layout.
        int[] dialButtons = {
                R.id.one, R.id.two, R.id.three,
                R.id.four, R.id.five, R.id.six,
                R.id.seven, R.id.eight, R.id.nine,
                R.id.zero, R.id.pound, R.id.star
        };

        for (int dialButton : dialButtons) {
            ((DialPadImageButton) rootView.findViewById(dialButton)).setOnPressedListener(this);
        }

        rootView.findViewById(R.id.one).setOnLongClickListener(this);
        rootView.findViewById(R.id.zero).setOnLongClickListener(this);
    }

    /**
     * Plays the DTMF tone for digits, star and pound, then applies the key to the number field;
     * other codes such as KEYCODE_DEL and KEYCODE_PLUS play nothing. Tone ids 0 to 11 match
     * ToneGenerator's TONE_DTMF_0 to TONE_DTMF_9, then TONE_DTMF_S and TONE_DTMF_P.
     */
    final void sendKeyEvent(int keyCode) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_0:
                playTone(0, TONE_LENGTH_INFINITE);
                break;
            case KeyEvent.KEYCODE_1:
                playTone(1, TONE_LENGTH_INFINITE);
                break;
            case KeyEvent.KEYCODE_2:
                playTone(2, TONE_LENGTH_INFINITE);
                break;
            case KeyEvent.KEYCODE_3:
                playTone(3, TONE_LENGTH_INFINITE);
                break;
            case KeyEvent.KEYCODE_4:
                playTone(4, TONE_LENGTH_INFINITE);
                break;
            case KeyEvent.KEYCODE_5:
                playTone(5, TONE_LENGTH_INFINITE);
                break;
            case KeyEvent.KEYCODE_6:
                playTone(6, TONE_LENGTH_INFINITE);
                break;
            case KeyEvent.KEYCODE_7:
                playTone(7, TONE_LENGTH_INFINITE);
                break;
            case KeyEvent.KEYCODE_8:
                playTone(8, TONE_LENGTH_INFINITE);
                break;
            case KeyEvent.KEYCODE_9:
                playTone(9, TONE_LENGTH_INFINITE);
                break;
            case KeyEvent.KEYCODE_STAR:
                playTone(10, TONE_LENGTH_INFINITE);
                break;
            case KeyEvent.KEYCODE_POUND:
                playTone(11, TONE_LENGTH_INFINITE);
                break;
        }

        // The key-down goes straight to the edit text, so the character is inserted or deleted at
        // its cursor without the field needing focus.
        KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
        numberEditText.onKeyDown(keyCode, event);

        final int length = numberEditText.length();
        if (length == numberEditText.getSelectionStart() && length == numberEditText.getSelectionEnd()) {

        }
    }

    /**
     * audioManager is fetched on every call, but the generator is made once and kept until
     * onDestroy. If the constructor throws, the generator stays null and later tone calls only log
     * a warning.
     */
    private void initToneGenerator() {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        synchronized (toneLock) {
            if (toneGenerator == null) {
                try {
                    toneGenerator = new ToneGenerator(AudioManager.STREAM_DTMF, TONE_RELATIVE_VOLUME_HIPRI);
                } catch (RuntimeException e) {
                    toneGenerator = null;
                }
            }
        }
    }

    /**
     * Unlike playTone, this does not check the ringer mode, so a running tone is stopped whatever
     * the mode is now.
     */
    private void stopTone() {
        if (dtmfToneEnabled) {
            synchronized (toneLock) {
                if (toneGenerator == null) {
                    Log.w(TAG, "stopTone: mToneGenerator == null");
                    return;
                }
                toneGenerator.stopTone();
            }
        }
    }

    private void playShortTone(int shortToneId) {

        playTone(shortToneId, TONE_LENGTH_MS);
    }

    /**
     * Nothing sounds when the system DTMF setting is off or the ringer is silent or on vibrate; a
     * null generator is logged and skipped.
     */
    private void playTone(int toneId, int durationMs) {
        int ringerMode = audioManager.getRingerMode();

        if (dtmfToneEnabled) {
            if ((ringerMode == AudioManager.RINGER_MODE_SILENT) || (ringerMode == AudioManager.RINGER_MODE_VIBRATE)) {
                return;
            }

            synchronized (toneLock) {
                if (toneGenerator == null) {
                    Log.w(TAG, "playTone: mToneGenerator == null, tone: " + toneId);
                    return;
                }
                toneGenerator.startTone(toneId, durationMs);
            }
        }
    }

    /**
     * Press and release arrive as a pair for each key. Example: hold 5, then press 8, and the
     * count is 2. Releasing 5 leaves 1, so the tone keeps playing; releasing 8 leaves 0 and stops
     * it. A count below zero, which can follow onLongClick on zero having already taken one off,
     * stops the tone and is reset to 0.
     */
    @Override
    public void onPressedChanged(View viewChanged, boolean pressed) {
        if (pressed) {
            switch (viewChanged.getId()) {
                case R.id.one:
                    sendKeyEvent(KeyEvent.KEYCODE_1);
                    break;
                case R.id.two:
                    sendKeyEvent(KeyEvent.KEYCODE_2);
                    break;
                case R.id.three:
                    sendKeyEvent(KeyEvent.KEYCODE_3);
                    break;
                case R.id.four:
                    sendKeyEvent(KeyEvent.KEYCODE_4);
                    break;
                case R.id.five:
                    sendKeyEvent(KeyEvent.KEYCODE_5);
                    break;
                case R.id.six:
                    sendKeyEvent(KeyEvent.KEYCODE_6);
                    break;
                case R.id.seven:
                    sendKeyEvent(KeyEvent.KEYCODE_7);
                    break;
                case R.id.eight:
                    sendKeyEvent(KeyEvent.KEYCODE_8);
                    break;
                case R.id.nine:
                    sendKeyEvent(KeyEvent.KEYCODE_9);
                    break;
                case R.id.zero:
                    sendKeyEvent(KeyEvent.KEYCODE_0);
                    break;

                case R.id.pound:
                    sendKeyEvent(KeyEvent.KEYCODE_POUND);
                    break;
                case R.id.star:
                    sendKeyEvent(KeyEvent.KEYCODE_STAR);
                    break;
                default:
                    // Only the twelve key ids are registered with this listener in
                    // setupDialButtons.
                    Log.wtf(TAG, "Unexpected onTouch(ACTION_DOWN) event from: " + viewChanged);
                    break;
            }

            ++pressedKeyCount;
        } else {
            // Ends the pressed-state drawable animation at once instead of letting it fade.
            viewChanged.jumpDrawablesToCurrentState();
            --pressedKeyCount;
            if (pressedKeyCount < 0) {
                stopTone();

                pressedKeyCount = 0;
            } else if (pressedKeyCount == 0) {
                stopTone();
            }
        }
    }

    private boolean isNumberEmpty() {
        return numberEditText.length() == 0;
    }

    /**
     * Returning true marks the long press as handled, so no click follows; returning false lets
     * normal click handling go on.
     */
    @Override
    public boolean onLongClick(View v) {
        final Editable digits = numberEditText.getText();
        final int id = v.getId();
        switch (id) {
            // A long press on 0 swaps the 0 that its press already typed for a plus sign: it
            // deletes one character before the cursor, inserts '+', stops the tone and takes the
            // key off pressedKeyCount, so its later release finds the count already lowered.
            case R.id.zero:
                deleteLastDigit();
                sendKeyEvent(KeyEvent.KEYCODE_PLUS);
                stopTone();
                if (pressedKeyCount > 0) --pressedKeyCount;
                break;
            case R.id.fragment_main_number_edit_text:
                numberEditText.setFocusable(false);
                break;
            case R.id.fragment_main_clear_btn:
                // Clearing fires SearchTextWatcher, which hides the clear and add-contact buttons
                // and clears focus. setPressed(false) removes the button's pressed look.
                digits.clear();
                numberEditText.getText().clear();
                clearButton.setPressed(false);
                break;
            case R.id.fragment_main_dial_btn:
                // With text in the field, this case falls through to default and returns false,
                // leaving the long press unhandled.
                if (isNumberEmpty()) {
                    restorePendingNumber();
                    break;
                }
            default:
                return false;
        }

        return true;
    }

    /**
     * Example: "120" with the cursor at 3 becomes "12"; at position 0 nothing is deleted.
     * setSelection(start) first collapses any selection to its start.
     */
    private void deleteLastDigit() {
        final int start = numberEditText.getSelectionStart();
        if (start > 0) {
            numberEditText.setSelection(start);
            numberEditText.getText().delete(start - 1, start);
        }
    }

    /**
     * Refills the field with the last number of eight or more characters and puts the cursor at
     * the end. With none stored, a 150 ms NACK tone is the only response.
     */
    private void restorePendingNumber() {
        if (!TextUtils.isEmpty(pendingNumber)) {
            numberEditText.setText(pendingNumber);
            numberEditText.setSelection(numberEditText.getText().length());
        } else {
            playShortTone(ToneGenerator.TONE_PROP_NACK);
        }
    }

    /**
     * Ignored until onCreateView has bound the pager.
     */
    public void selectTab(int tab) {
        if (viewPager != null) {
            viewPager.setCurrentItem(tab);
        }
    }

    /**
     * Returning false leaves every key to the field's normal handling.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * Each factory returns a new listener that holds this fragment and reads and changes its
     * fields directly.
     */
    private View.OnClickListener createShowDialPadListener() {
        return new DialPadShowListener(this);
    }

    private View.OnClickListener createAddContactListener() {
        return new AddContactListener(this);
    }

    /**
     * A click deletes one character; a long press, handled in onLongClick, empties the field.
     */
    private View.OnClickListener createClearListener() {
        return new BackspaceListener(this);
    }

    private View.OnClickListener createDialListener() {
        return new DialClickListener(this);
    }

    private View.OnClickListener createHideDialPadListener() {
        return new HideDialPadListener(this);
    }

    private View.OnFocusChangeListener createFocusListener() {
        return new SearchFocusListener(this);
    }

    private TextWatcher createTextWatcher() {
        return new SearchTextWatcher(this);
    }

    /**
     * The loader id and args are ignored, and the query uses lookupNumber, which SearchTextWatcher
     * sets before initLoader. Uri.encode keeps characters such as '#' from breaking the path
     * segment, and only DISPLAY_NAME is fetched.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                Uri.encode(lookupNumber));

        // query time
        return new CursorLoader(context, uri,
                new String[]{ContactsContract.Contacts.DISPLAY_NAME}, null, null,
                null);
    }

    /**
     * On a match, shows the first row's name and replaces contact; the add-contact button is left
     * as it is in that branch. With no match, clears the name and shows the add-contact button
     * only if formatting formattedNumber with the user's country code throws nothing.
     */
    public void updateRecipientName(Loader<Cursor> loader,
                                    Cursor cursor) {
        if (cursor.getCount() > 0) {
            // use the cursor to move to the first row and get the
            // contact's display name
            if (cursor.moveToFirst()) {
                String name;
                int nameIndex = cursor.getColumnIndex(
                        ContactsContract.Contacts.DISPLAY_NAME);
                name = cursor.getString(nameIndex);

                recipientNameText.setText(name);
                // Looked up by the field's current text rather than lookupNumber. Because the name
                // text is now not empty, DialClickListener keeps this contact instead of building
                // one.
                contact = ContactRepository
                        .findContactByNumber(context, numberEditText.getText().toString());
            }
        } else {
            recipientNameText.setText("");
            boolean available = false;
            try {
                formattedNumber = CallerUtils.formatPhoneNumber(prefs.getCountryCode(), formattedNumber);
                available = true;
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (available) {
                addContactButton.setVisibility(View.VISIBLE);
            } else {
                addContactButton.setVisibility(View.INVISIBLE);
            }
        }
    }
}

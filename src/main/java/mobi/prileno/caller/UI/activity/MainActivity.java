/*
 * Runs the app's main screen: it checks first-launch permissions, sends the user to the splash,
 * registration or dialer screen, and swaps the navigation drawer's screens into one container.
 * onCreate reads any dial intent into launchArgs. It then either asks for READ_PHONE_STATE with
 * code 110 or calls routeToStartScreen directly. A granted 110 goes on through
 * checkOverlayPermission and reaches the same routeToStartScreen. Recent-call, speed-dial and
 * recording-call requests store pendingContact and ask for RECORD_AUDIO with code 330. On grant,
 * startCall either places the call or shows the handler selection dialog. Credit and call updates
 * arrive through EventBus and two broadcast receivers that live only between onResume and onPause.
 */
package mobi.prileno.caller.UI.activity;

import android.Manifest;
import android.app.Activity;
import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.minimob.adserving.util.AdzoneConfig;
import com.yandex.metrica.YandexMetrica;

import java.util.ArrayList;

import mobi.prileno.caller.R;
import mobi.prileno.caller.UI.dialog.AllowPermissionDialog;
import mobi.prileno.caller.UI.dialog.CallHandlerSelectionDialog;
import mobi.prileno.caller.UI.dialog.NotEnoughCreditsDialog;
import mobi.prileno.caller.UI.dialog.NotEnoughCreditsListener;
import mobi.prileno.caller.UI.activity.binding.ServiceBindingActivity;
import mobi.prileno.caller.UI.dialpad.ContactSelectionListener;
import mobi.prileno.caller.UI.dialpad.DialPadFragment;
import mobi.prileno.caller.UI.dialpad.OnContactSelectedListener;
import mobi.prileno.caller.UI.dialpad.OfferwallFragment;
import mobi.prileno.caller.UI.dialpad.RewardsFragment;
import mobi.prileno.caller.UI.dialpad.SettingsFragment;
import mobi.prileno.caller.UI.dialpad.HistoryFragment;
import mobi.prileno.caller.application.CallerApplication;
import mobi.prileno.caller.call.CallActions;
import mobi.prileno.caller.call.CallerUtils;
import mobi.prileno.caller.call.TimeFormatter;
import mobi.prileno.caller.call.UserPrefs;
import mobi.prileno.caller.util.exception.PermissionException;
import mobi.prileno.caller.callback.CallActionListener;
import mobi.prileno.caller.contacts.ContactRepository;
import mobi.prileno.caller.data.Contact;
import mobi.prileno.caller.data.PhoneNumber;
import mobi.prileno.caller.data.enums.CallOrigin;
import mobi.prileno.caller.data.enums.LaunchState;
import mobi.prileno.caller.db.reader.OngoingCallReader;
import mobi.prileno.caller.model.IntHolder;
import mobi.prileno.caller.value.StringHolder;
import mobi.prileno.caller.network.RequestManager;
import mobi.prileno.caller.registration.ui.activity.RegistrationActivity;
import mobi.prileno.caller.store.data.Product;
import mobi.prileno.caller.store.purchase.StoreFragment;
import rewards.zamba.mobi.callbacks.AdWallNavigationListener;
import rewards.zamba.mobi.callbacks.Lifecycle;
import rewards.zamba.mobi.callbacks.Refreshable;
import rewards.zamba.mobi.settings.AdWallConfig;
import rewards.zamba.mobi.settings.CampaignSettings;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * Listens for the drawer, the search field, the call dialogs, the dial pad and the ad wall.
 * currentFragment tracks which screen fragment sits in main_fragment_container.
 */
public class MainActivity extends ServiceBindingActivity implements NavigationView.OnNavigationItemSelectedListener,
        ActivityCompat.OnRequestPermissionsResultCallback, TextWatcher, NotEnoughCreditsListener,
        OnContactSelectedListener, ContactSelectionListener,
        CallActionListener, Lifecycle, Refreshable, AdWallNavigationListener {

    /**
     * Set by routeToStartScreen from CallerUtils.getVersionState on each run. FIRST_TIME sends the
     * user to the splash screen and finishes this activity.
     */
    private LaunchState startState;

    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    private ActionBarDrawerToggle drawerToggle;

    private TextView titleView;
    private TextView numberView;
    private TextView creditsView;
    /**
     * Search field in the custom action bar. The activity is its TextWatcher, so each edit is
     * forwarded to mainFragment.
     */
    EditText searchEditText;

    private LinearLayout titleContainer;
    private LinearLayout actionBarContainer;
    private ImageButton clearButton;
    /**
     * The dial pad is kept across showFragment calls and is hidden rather than removed when
     * another screen opens. Its state therefore survives screen switches.
     */
    DialPadFragment mainFragment;

    OfferwallFragment offerwallFragment;
    RewardsFragment rewardsFragment;

    private SettingsFragment settingsFragment;
    private HistoryFragment historyFragment;
    private StoreFragment storeFragment;

    /**
     * Stays null until showDialerFragment adds the dial pad. showFragment compares against it to
     * skip reselecting the same screen.
     */
    private Fragment currentFragment = null;
    private EventBus eventBus = EventBus.getDefault();

    /**
     * Rebuilt by each handleIntent call. It holds extraPhoneNumber only for dial intents, and it
     * reaches the dial pad only when showDialerFragment first creates mainFragment.
     */
    private Bundle launchArgs;
    private String userName;
    /**
     * Upper-cased credits message built in onResume and the IntHolder handler. updateUserInfo
     * reapplies it when it is non-empty.
     */
    private String creditsText;

    /**
     * Saved and restored under the SearchManager.QUERY key, so a typed search survives
     * re-creation.
     */
    protected String searchQuery;
    /**
     * Counts reauthenticate calls, capped by rewardsClient.getDefaultNotificationLimit(). Nothing
     * in this class resets it.
     */
    private int rewardAttempts = 0;

    private boolean searchActive = false;

    UserPrefs preferences;
    AdWallConfig rewardsClient;
    private CampaignSettings adsSettings;
    private AdzoneConfig adzoneConfig;
    private RequestManager rewardRequester;

    /**
     * Both receivers are registered in onResume and unregistered in onPause, so broadcasts sent
     * while the activity is paused are not seen.
     */
    private BroadcastReceiver creditsReceiver = new MainRefreshReceiver(this);
    private BroadcastReceiver callUpdateReceiver = new MainStopCallReceiver(this);

    /**
     * Both events are posted sticky by the details screens while this activity is paused, and
     * arrive when onResume registers it on the bus again.
     */
    @Subscribe(sticky = true)
    public void onEvent(StringHolder event) {
        // Removing the sticky event first keeps the next register in onResume from delivering it
        // again and reopening the same screen.
        eventBus.removeStickyEvent(event);
        String str = event.getValue();
        // Only these two strings are acted on; any other value is consumed and ignored.
        if (str.equals("showStoreFragment")) {
            showStore();
        } else if (str.equals("showOfferwallFragment")) {
            showOfferwall();
        }
    }

    @Subscribe
    public void onEvent(IntHolder event) {
        // The text is rebuilt from preferences, not from the event's count. A count of zero or
        // less skips the text update, but updateUserInfo still runs.
        if (creditsView != null && event.getCount() > 0) {
            this.creditsText = String.format(this.getString(R.string.fragment_rewards_credits_message), preferences.getUserCredits())
                    .toUpperCase();
            creditsView.setText(this.creditsText);
        }
        updateUserInfo();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Only search intents are read here. Dial intents are parsed by handleIntent, which runs
        // only from onCreate.
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            setSearchQuery(intent.getStringExtra(SearchManager.QUERY));
        }
    }

    public void setSearchQuery(String query) {
        // A null or empty query turns search off but leaves the previous searchQuery in place. A
        // non-empty query replaces it and turns search on.
        if (TextUtils.isEmpty(query)) {
            searchActive = false;
        } else {
            searchQuery = query;
            searchActive = true;
        }
    }

    @Override
    protected void onServiceBound() {
        // Runs once the service is bound. Elsewhere, requestsService is null-checked before use.
        requestsService.fetchUserInfo();
        requestsService.fetchProducts();
    }

    @Override
    protected void onPermissionResult(int request, int result) {
        // Codes match the checkPermissions calls: 110 is READ_PHONE_STATE from onCreate and
        // onActivityResult, 220 the contacts and call-log set from requestContactsPermissions, and
        // 330 RECORD_AUDIO from the call entry points.
        switch (request) {
            case 110:
                // For 110, a grant goes on to the overlay check and a cancel shows the permission
                // dialog again. Result 2 opens the app details screen with code 500, whose return
                // asks for 110 again.
                switch (result) {
                    case Activity.RESULT_OK:
                        checkOverlayPermission();
                        break;
                    case Activity.RESULT_CANCELED:
                        showPermissionDialog(new String[]{Manifest.permission.READ_PHONE_STATE});
                        break;
                    case 2:
                        openAppSettings();
                        break;
                }
                break;
            case 220:
                // Both outcomes of 220 are ignored. The main screen is already shown when this set
                // is requested.
                switch (result) {
                    case Activity.RESULT_OK:
                        break;
                    case Activity.RESULT_CANCELED:
                        break;
                }
                break;
            case 330:
                // For 330, a grant calls startCall with the stored pendingContact. A denial only
                // shows a toast and leaves pendingContact set.
                switch (result) {
                    case Activity.RESULT_OK:
                        startCall(pendingContact);
                        break;
                    case Activity.RESULT_CANCELED:
                        Toast.makeText(this,
                                "Could not complete call action without audio permission",
                                Toast.LENGTH_LONG).show();
                        break;
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Restores the search query saved by onSaveInstanceState.
        if (savedInstanceState != null) {
            searchQuery = savedInstanceState.getString(SearchManager.QUERY);
        }
        preferences = UserPrefs.getInstance(this);
        rewardRequester = RequestManager.getInstance(this);
        setupActionBar();
        CallerUtils.setupAdsAndServices(this);
        CallerApplication.getInstance().resetAttempts();

        //Check if there is an ongoing call in progress.
        if (OngoingCallReader.readCall(this) != null) {
            Intent intent = new Intent(this, DialerActivity.class);
            startActivity(intent);
        }

        handleIntent(getIntent());
        // On Android 6.0 and later an unregistered user must first grant READ_PHONE_STATE. Routing
        // then waits for onPermissionResult. Older versions and registered users route at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!preferences.isUserRegistered()) {
                checkPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, 110);
            } else {
                saveDeviceId();
                routeToStartScreen();
            }
        } else {
            saveDeviceId();
            routeToStartScreen();
        }
        // Keeps the soft keyboard hidden at start even though the action bar holds an EditText.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        hideKeyboard();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 500 is the return from the app details settings opened by openAppSettings, so
        // READ_PHONE_STATE is asked for again.
        if (requestCode == 500) {
            checkPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, 110);
        } else if (requestCode == 1023) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
                showPermissionDialog(new String[]{"MANAGE_OVERLAY_PERMISSION"});
            } else {
                // Clear from session.
                preferences.clearPermissions();
                // Carry on with the normal flow of the app.
                routeToStartScreen();
            }
        } else {
            // Any other code is passed to the store fragment, but only while it is attached.
            if (storeFragment != null && storeFragment.isAdded()) {
                storeFragment.handleActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes header credits and number each time the screen returns. Both header views
        // exist because setupActionBar runs in onCreate.
        this.creditsText = String.format(this.getString(R.string.fragment_rewards_credits_message), preferences.getUserCredits())
                .toUpperCase();
        creditsView.setText(this.creditsText);
        if (preferences.getUserMsisdn() != null && !preferences.getUserMsisdn().isEmpty()) {
            numberView.setText(preferences.getUserMsisdn());
        }
        // EventBus rejects a second registration of the same subscriber, hence the check.
        // Registering here is also when pending sticky StringHolder events are delivered.
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this);
        }
        ArrayList<Product> products = CallerApplication.getInstance().getProducts();
        if (requestsService != null) {
            if (CallerUtils.isNetworkAvailable(this)) {
                // Products are fetched again only if the service is bound, the network is up and
                // the cached list is null or empty.
                if (products == null || products.size() == 0) {
                    requestsService.fetchProducts();
                }
            }
        }
        IntentFilter callFilter = new IntentFilter("mobi.prileno.caller.SINCH_CALL_UPDATE_BY_SERVICE");
        registerReceiver(callUpdateReceiver, callFilter);
        IntentFilter creditsFilter = new IntentFilter("CreditsUpdatedEvent");
        registerReceiver(creditsReceiver, creditsFilter);

        //YandexMetrica
        YandexMetrica.getReporter(this, "YOUR_APPMETRICA_API_KEY").onResumeSession();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // The metrics session is paused before super.onPause, mirroring onResume, where it is
        // resumed after super.
        YandexMetrica.getReporter(this, "YOUR_APPMETRICA_API_KEY").onPauseSession();
        super.onPause();
        eventBus.unregister(this);
        // unregisterReceiver throws if a receiver is not registered. The exception is caught so
        // pausing always completes.
        try {
            unregisterReceiver(callUpdateReceiver);
            unregisterReceiver(creditsReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only the search query is kept. It is read back in onCreate.
        outState.putString(SearchManager.QUERY, searchQuery);
    }

    /**
     * A PermissionException from placeCall is shown to the user as the not-enough-credits dialog
     * for the same contact.
     */
    private void callContact(Contact contact) {
        try {
            CallActions.placeCall(this, contact);
        } catch (PermissionException e) {
            showCallDialog("NotEnoughCreditsDialogFragment", contact);
        }

    }

    private void saveDeviceId() {
        // The device id is written only once, while the stored value is empty. Later calls keep
        // the first id.
        if (preferences.getUserDeviceId().isEmpty()) {
            preferences.setUserDeviceId(CallerUtils.getDeviceId(this));
        }
    }

    /**
     * Decides the start screen in order: the splash screen on first launch, then registration for
     * unregistered users, else the main screen. Both redirects finish this activity, so Back does
     * not return to it.
     */
    private void routeToStartScreen() {
        startState = CallerUtils.getVersionState(this);
        if (startState == LaunchState.FIRST_TIME) {
            startActivity(new Intent(this, SplashScreenActivity.class));
            finish();
        } else if (!preferences.isUserRegistered()) {
            startActivity(new Intent(this, RegistrationActivity.class));
            finish();
        } else {
            // The registered path asks for contacts and call-log permissions (220), sets up ads
            // and the dial pad, and then starts the call service.
            requestContactsPermissions();
            setStatusBarColor(R.color.main_color);
            saveDeviceId();
            showMainScreen();
            CallerApplication.getInstance().startSinchService();
        }
    }

    private void requestContactsPermissions() {
        // Below Android 6.0 nothing is requested here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkPermissions(new String[]{Manifest.permission.READ_CONTACTS,
                    Manifest.permission.WRITE_CONTACTS,
                    Manifest.permission.READ_CALL_LOG,
                    Manifest.permission.WRITE_CALL_LOG}, 220);
        }
    }

    private void checkOverlayPermission() {
        // Without overlay permission, rewardsClient is created if configureAds has not run yet,
        // and it asks for the permission. With the permission, or below Android 6.0, routing
        // continues at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
            if (rewardsClient == null) {
                rewardsClient = AdWallConfig.getInstance(this);
            }
            rewardsClient.requestOverlayPermission(this);
        } else {
            routeToStartScreen();
        }
    }

    /**
     * The permission dialog is added as a plain fragment over android.R.id.content with a back
     * stack entry. commitAllowingStateLoss keeps it from throwing when it runs from result
     * callbacks after state was saved.
     */
    private void showPermissionDialog(String[] missingPermission) {
        FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);

        Bundle args = new Bundle();
        DialogFragment allowPermissionDialog = new AllowPermissionDialog();
        args.putStringArray("AllowPermissionDialog.MISSING_PERMISSION_EXTRA", missingPermission);
        allowPermissionDialog.setArguments(args);
        ft.add(android.R.id.content, allowPermissionDialog).addToBackStack(null)
                .commitAllowingStateLoss();
    }

    private void showMainScreen() {
        // Ads are configured before the dial pad appears, so rewardsClient is set before the ad
        // wall callbacks use it.
        configureAds();
        showDialerFragment();
    }

    private void handleIntent(final Intent intent) {
        // launchArgs is always replaced, so a launch without a dial intent gives the dial pad an
        // empty bundle.
        launchArgs = new Bundle();
        if (intent.getAction() != null) {
            switch (intent.getAction()) {
                case Intent.ACTION_CALL:
                    readDialedNumber(intent);
                    break;
                case Intent.ACTION_VIEW:
                    // ACTION_VIEW is used only when its data starts with "tel"; ACTION_CALL is
                    // always read.
                    if (intent.getData() != null && intent.getData().toString().startsWith("tel"))
                        readDialedNumber(intent);
                    break;
            }
        }

    }

    private void readDialedNumber(Intent intent){
        // For "tel:+15551234", getSchemeSpecificPart gives "+15551234", which CallerUtils then
        // converts to international form.
        String phoneNumber = CallerUtils.toInternationalNumber(this, intent.getData().getSchemeSpecificPart());
        launchArgs.putString("extraPhoneNumber", phoneNumber);
    }

    private void startCall(Contact contact){
        // When this app is the default dialer, the call is placed directly. Otherwise the rate is
        // fetched and the user picks a handler in the dialog.
        if(preferences.isCallerDefaultDialer()){
            callContact(contact);
        } else {
            requestCallRate(contact);
            showCallDialog("CallHandlerSelectionDialogFragment", contact);
        }
    }

    private void requestCallRate(Contact contact) {
        // The rate is fetched only when the service is bound and a contact is given.
        if (requestsService != null && contact != null) {
            PhoneNumber phoneNumber = contact.getPhoneNumber();
            requestsService.fetchCallRate(phoneNumber.getNumber());
        }
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // An open drawer is closed first. Otherwise the store's own back stack decides.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            if (storeFragment != null) {
                int backStackCount = storeFragment.getBackStackCount();
                // With exactly two store entries, Back jumps to the dial pad. With one, or more
                // than two, the store steps back. With none, or if the store was never opened, the
                // activity's default Back runs.
                if (backStackCount == 2) {
                    showFragment("MainFragment");
                } else if (backStackCount > 0) {
                    storeFragment.goBack();
                } else {
                    super.onBackPressed();
                }
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        // Each drawer item maps to a showFragment tag. The drawer closes whichever item was
        // chosen, and returning true marks the item as selected.
        if (id == R.id.nav_dialer) {
            showFragment("MainFragment");
        } else if (id == R.id.nav_earn_credits) {
            showFragment("OfferwallFragment");

        } else if (id == R.id.nav_buy_credits) {
            showFragment("StoreFragment");
        } else if (id == R.id.nav_rewards) {
            showFragment("RewardsFragment");
        } else if (id == R.id.nav_settings) {
            showFragment("SettingsFragment");
        } else if (id == R.id.nav_history) {
            showFragment("HistoryFragment");
        }
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    private void setupActionBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        LayoutInflater inflator = LayoutInflater.from(this);
        // The custom view is inflated without a parent and added to the toolbar. The container,
        // edit text and clear button are found inside it.
        View customLayout = inflator.inflate(R.layout.custom_actionbar_view, null);
        titleContainer = (LinearLayout) customLayout.findViewById(R.id.custom_actionbar_title_container);
        titleView = (TextView) customLayout.findViewById(R.id.custom_actionbar_title);
        actionBarContainer = (LinearLayout) customLayout.findViewById(R.id.custom_actionbar_container);
        actionBarContainer.setOnClickListener(createContainerClickListener());
        actionBarContainer.requestFocus();

        searchEditText = (EditText) customLayout.findViewById(R.id.custom_actionbar_edit_text);
        // The container and the edit text share the same search click listener.
        searchEditText.setOnClickListener(createContainerClickListener());
        searchEditText.addTextChangedListener(this);
        clearButton = (ImageButton) customLayout.findViewById(R.id.custom_actionbar_clear_imgbtn);
        clearButton.setOnClickListener(createClearClickListener());
        toolbar.addView(customLayout);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The drawer toggle ties the toolbar's navigation icon to the drawer. syncState sets the
        // icon to match the drawer's current open state.
        drawerToggle = new MainDrawerToggle(this, this, drawerLayout, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.setDrawerListener(drawerToggle);
        drawerToggle.syncState();

        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // Inflate the header view at runtime
        View headerLayout = navigationView.inflateHeaderView(R.layout.nav_header_main);
        numberView = (TextView) headerLayout.findViewById(R.id.drawer_header_number);
        creditsView = (TextView) headerLayout.findViewById(R.id.drawer_header_credits);
    }

    private void updateUserInfo() {
        // The profile name is loaded once, while userName is still null.
        if (userName == null && userName == null) {
            userName = (String) ContactRepository.getProfile(this).get("NAME");
        }
        if(preferences != null && preferences.getUserMsisdn() != null && !preferences.getUserMsisdn().isEmpty()){
            numberView.setText(preferences.getUserMsisdn());
        }

        if (creditsText != null && !creditsText.isEmpty()) {
            if (creditsView != null) {
                creditsView.setText(creditsText);
            }
        }
    }

    /**
     * Creates the dial pad on first use with launchArgs, so the number from a dial intent reaches
     * it only then. It is added only if not already attached, and it becomes currentFragment with
     * its drawer item checked.
     */
    private void showDialerFragment() {
        FragmentManager fm = getSupportFragmentManager();
        if (mainFragment == null) {
            mainFragment = new DialPadFragment();
            mainFragment.setArguments(launchArgs);
        }

        if (!mainFragment.isAdded()) {
            try {
                fm.beginTransaction().add(R.id.main_fragment_container, mainFragment)
                        .commitAllowingStateLoss();
                navigationView.getMenu().findItem(R.id.nav_dialer).setChecked(true);
                currentFragment = mainFragment;
            } catch (IllegalStateException e) {
                // A commit that fails with IllegalStateException is printed; currentFragment and
                // the checked drawer item are left unchanged.
                e.printStackTrace();
            }
        }
        showDefaultActionBar();
    }

    /**
     * Switches the container to the named screen. The dial pad instance is reused, but each other
     * screen is created anew on every call. Unknown tags leave fragment null, and nothing changes.
     */
    private void showFragment(String fragmentToShow) {
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = null;
        String title = "";
        switch (fragmentToShow) {
            case "MainFragment":
                if (mainFragment == null) {
                    mainFragment = new DialPadFragment();
                }
                fragment = mainFragment;
                break;
            case "OfferwallFragment":
                offerwallFragment = new OfferwallFragment();
                fragment = offerwallFragment;
                title = getResources().getString(R.string.nav_action_earn_credits);
                break;
            case "RewardsFragment":
                rewardsFragment = new RewardsFragment();
                fragment = rewardsFragment;
                title = getResources().getString(R.string.nav_action_rewards);
                break;
            case "SettingsFragment":
                settingsFragment = new SettingsFragment();
                fragment = settingsFragment;
                title = getResources().getString(R.string.nav_action_settings);
                break;
            case "HistoryFragment":
                historyFragment = new HistoryFragment();
                // Opening history also requests calls from the last 30 days, counted back from
                // now.
                fetchCallHistory(TimeFormatter.isoDateDaysFromNow(-30));
                fragment = historyFragment;
                title = getResources().getString(R.string.nav_action_history);
                break;
            case "StoreFragment":
                storeFragment = new StoreFragment();
                fragment = storeFragment;
                title = getResources().getString(R.string.fragment_store_title);
                break;
            default:
                break;
        }
        try {
            // Reselecting the current screen does nothing.
            if (fragment != null && currentFragment != fragment) {
                // Leaving the dial pad hides it and adds the new screen. Leaving any other screen
                // removes it, then either shows the hidden dial pad again or adds the new screen.
                if (currentFragment instanceof DialPadFragment) {
                    fm.beginTransaction().hide(currentFragment).commit();
                    fm.beginTransaction().add(R.id.main_fragment_container, fragment).commit();
                } else {
                    fm.beginTransaction().remove(currentFragment).commit();
                    if (fragment instanceof DialPadFragment) {
                        fm.beginTransaction().show(fragment).commit();
                    } else {
                        fm.beginTransaction().add(R.id.main_fragment_container, fragment).commit();
                    }
                }
                currentFragment = fragment;
                // Only the dial pad has an empty title. It gets the search action bar, and every
                // other screen gets the title bar.
                if (title.isEmpty()) {
                    showDefaultActionBar();
                } else {
                    showTitleActionBar();
                    setTitle(title);
                }
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    private void setTitle(String title) {
        titleView.setText(title);
    }

    private void fetchCallHistory(String sinceDate) {
        // Does nothing while the service is unbound, so history opened before binding is not
        // fetched here.
        if (requestsService != null) {
            requestsService.fetchCallHistory(sinceDate);
        }
    }

    /**
     * This must run before reauthenticate() or updateNavigationIcon depend on rewardsClient. It also asks
     * for the overlay permission.
     */
    private void configureAds() {
        rewardsClient = AdWallConfig.getInstance(this);
        adsSettings = CampaignSettings.getInstance(this);
        adzoneConfig = AdzoneConfig.getInstance(this);

        // The ad wall is told that the host has a drawer and that its fragment starts hidden.
        // Notification flags come from the user's preferences.
        rewardsClient.setHasDrawerLayout(true);
        rewardsClient.setAdwallFragmentVisible(false);
        rewardsClient.setDailyRewardsNotificationsEnabled(preferences.isDailyRewardsNotificationEnabled());
        rewardsClient.setRewardsNotificationsEnabled(preferences.isNotificationsEnabled());
        rewardsClient.setServerEndpoint("https://services.caller.example/caller");
        rewardsClient.setNotificationSettingsActivityName(SettingsActivity.class.getName());
        rewardsClient.setAuthToken(preferences.getAuthToken());
        rewardsClient.setVungleAppId("");
        rewardsClient.setAdcolonyAppKey("");
        rewardsClient.setAdcolonyZoneId("");
        rewardsClient.setAdwallInitialized(true);
        rewardsClient.setGcmNotificationActivity(getClass().getName());
        rewardsClient.setVungleEnabled(false);
        rewardsClient.setAdcolonyEnabled(false);
        // Asks for the overlay permission again each time the main screen is configured.
        rewardsClient.requestOverlayPermission(this);

        adzoneConfig.setAdzoneAppId("YOUR_ADZONE_APP_ID");
        adzoneConfig.setAdzoneId("YOUR_ADZONE_ID");
        adzoneConfig.setBundleId("mobi.prileno.caller");

        adsSettings.setEndpoint("https://ads.caller.example");
        adsSettings.setCampaign("zambacaller");
        adsSettings.setRatioMultiplier(false);
        adsSettings.setUnitType("Credits");
        adsSettings.setGcmSenderId("YOUR_GCM_SENDER_ID");
        // Registration starts only after endpoint, campaign, unit type and sender id are set.
        adsSettings.startRegistration();
    }

    final void hideKeyboard() {
        // The keyboard is hidden from whichever view has focus. The search cursor is also hidden
        // so the field does not look active.
        View currentFocus = this.getCurrentFocus();
        if (currentFocus != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) this
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
        }
        if (searchEditText != null) {
            searchEditText.setCursorVisible(false);
        }
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * The search container and the title container are never visible together. The dial pad uses
     * search, and other screens use the title.
     */
    private void showDefaultActionBar() {
        titleContainer.setVisibility(View.GONE);
        actionBarContainer.setVisibility(View.VISIBLE);
    }

    private void showTitleActionBar() {
        titleContainer.setVisibility(View.VISIBLE);
        actionBarContainer.setVisibility(View.GONE);
    }

    private void showOfferwall() {
        showFragment("OfferwallFragment");
    }

    public void showDialer() {
        showFragment("MainFragment");
    }

    private void showStore() {
        showFragment("StoreFragment");
    }


    /**
     * Shows the dialog named by the tag with the contact as its argument.
     */
    private void showCallDialog(String dialogTag, Contact contact) {

        DialogFragment dialogFragment = null;
        FragmentTransaction ft = this.getSupportFragmentManager()
                .beginTransaction();
        // If a dialog with this tag is already attached, the same transaction that shows the new
        // one removes it.
        Fragment prev = this.getSupportFragmentManager().findFragmentByTag(dialogTag);
        if (prev != null) {
            ft.remove(prev);
        }
        Bundle args = new Bundle();

        // An unknown tag leaves dialogFragment null. The transaction is then never committed, and
        // the previous dialog stays.
        switch (dialogTag) {
            case "NotEnoughCreditsDialogFragment":
                args.putParcelable("NotEnoughCredtisContactExtra", contact);
                dialogFragment = new NotEnoughCreditsDialog();
                dialogFragment.setArguments(args);
                break;
            case "CallHandlerSelectionDialogFragment":
                dialogFragment = new CallHandlerSelectionDialog();
                args.putParcelable("CallHandlerSelectionDialogFragment.CONTACT_EXTRA", contact);
                dialogFragment.setArguments(args);
                break;
        }
        if (dialogFragment != null) {
            dialogFragment.show(ft, dialogTag);
        }

    }

    /**
     * Stores the contact and asks for RECORD_AUDIO (330). On grant, onPermissionResult calls
     * startCall with pendingContact.
     */
    public void requestCallWithRecording(Contact contact){
        pendingContact = contact;
        checkPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 330);
    }

    /**
     * Contact waiting for a permission result or dialog choice. Each new call request overwrites
     * it.
     */
    private Contact pendingContact;

    private void openAppSettings() {
        // Opens this app's details page in system settings. Its return, code 500, leads back to
        // the READ_PHONE_STATE request.
        startActivityForResult(new Intent(
                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.parse("package:" + getPackageName())),
                500);
    }

    private View.OnClickListener createContainerClickListener() {
        return new MainSearchClickListener(this);
    }

    private View.OnClickListener createClearClickListener() {
        return new MainClearSearchClickListener(this);
    }

    @Override
    public void reauthenticate() {
        // Each call spends one attempt until the limit from rewardsClient is reached; later calls
        // do nothing. rewardsClient must be set, which configureAds or checkOverlayPermission
        // does.
        if (rewardAttempts < this.rewardsClient.getDefaultNotificationLimit()) {
            rewardAttempts++;
            rewardRequester.authenticate(createRewardSuccessListener(), createRewardErrorListener());
        }
    }

    @Override
    public void updateNavigationIcon(boolean hasBackStack) {
        // Does nothing until the rewards screen has been opened at least once.
        if (rewardsFragment != null) {
            rewardsFragment.attachDrawer(drawerLayout, drawerToggle, hasBackStack, R.drawable.ic_back);
        }
    }

    @Override
    public void onClassSelected(Class clazz) {
    }

    @Override
    public void onEarnCredits(Class clazz) {
        Log.d("EARN", "EARN");
        // Earning credits shows the same screen as the drawer's earn-credits item.
        showOfferwall();
    }

    @Override
    public void onBuyCredits(Class clazz) {
        Log.d("BUY", "BUY");
        showFragment("StoreFragment");
    }

    /**
     * Choosing the native dialer clears the default-dialer flag and places this call with the
     * native dialer. Later calls through startCall therefore show the handler selection dialog.
     */
    @Override
    public void onNativeSelected(Class clazz, Contact contact) {
        Log.d("NATIVE", "NATIVE");
        preferences.setSelectedDefaultCaller(CallOrigin.NATIVE);
        preferences.setCallerDefaultDialer(false);
        pendingContact = contact;
        callContact(pendingContact);
    }

    private Response.Listener<JSONObject> createRewardSuccessListener() {
        // The response listeners receive this activity.
        return new MainTokenResponseListener(this);
    }

    private Response.ErrorListener createRewardErrorListener() {
        return new MainErrorListener(this);
    }

    @Override
    public void openNotificationSettings() {
        // Opens settings with ACTIVATE_REWARD set to true.
        startActivity(new Intent(this, SettingsActivity.class).putExtra("ACTIVATE_REWARD", true));
    }

    @Override
    public void onRecentCallSelected(Contact contact) {
        // Recent calls and speed dial share the recording path: store the contact, then ask for
        // RECORD_AUDIO (330).
        pendingContact = contact;
        checkPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 330);
    }

    @Override
    public void onSpeedDialContactSelected(Contact contact) {
        pendingContact = contact;
        checkPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 330);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Each edit sends the whole text, not only the new digit. mainFragment must exist by then,
        // which showDialerFragment ensures on the main path.
        mainFragment.sendDigitEvent(s.toString());
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The clear button shows only while the field has text.
        if (s.length() > 0) {
            clearButton.setVisibility(View.VISIBLE);
        } else {
            clearButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onNumberSelected(String dialedNumber) {
    }

    @Override
    public void onContactSelected(Contact contact) {
        // Selecting a contact places the call directly. It skips the audio permission request and
        // the handler selection dialog.
        pendingContact = contact;
        callContact(pendingContact);
    }
}

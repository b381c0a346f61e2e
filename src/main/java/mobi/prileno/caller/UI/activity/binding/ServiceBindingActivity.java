/*
 * Base for activities that bind to RequestsHandlingService and send every runtime-permission
 * outcome to a single abstract callback. Binding starts in onStart with BIND_AUTO_CREATE.
 * ServiceBindingConnection then fills requestsService, sets serviceBound and calls onServiceBound.
 * onDestroy unbinds only while serviceBound is true. onResume and onPause call
 * CallerApplication.markInCall and clearInCall, so those two calls bracket the time the activity
 * is resumed. Subclasses request permissions through checkPermissions and hear the outcome through
 * onPermissionResult, whether the permissions were already held, answered in the system dialog, or
 * handled in onPermissionsAllowed.
 */
package mobi.prileno.caller.UI.activity.binding;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Window;
import android.view.WindowManager;

import app.mobile.usagestats.TrackedActivity;

import java.util.HashMap;

import mobi.prileno.caller.R;
import mobi.prileno.caller.UI.dialog.AllowPermissionListener;
import mobi.prileno.caller.application.CallerApplication;
import mobi.prileno.caller.service.RequestsHandlingService;
import mobi.prileno.caller.call.CallerUtils;
import mobi.prileno.caller.call.UserPrefs;
import mobi.prileno.caller.util.exception.MissingPermissionException;
import mobi.prileno.caller.util.permission.PermissionChecker;
import rewards.zamba.mobi.settings.AdWallConfig;

public abstract  class ServiceBindingActivity extends TrackedActivity implements ActivityCompat.OnRequestPermissionsResultCallback,
        AllowPermissionListener
{
    /**
     * Written by ServiceBindingConnection when the binding connects and null before that, so
     * subclasses can rely on it from onServiceBound onward.
     */
    public RequestsHandlingService requestsService;
    /**
     * True from a successful connection until a disconnect or onDestroy; it decides whether
     * onDestroy calls unbindService.
     */
    protected boolean serviceBound = false;
    /**
     * Holds this activity so the connection callbacks can write requestsService and serviceBound
     * and call onServiceBound.
     */
    protected ServiceConnection serviceConnection = new ServiceBindingConnection(this);
    /**
     * Obtained in onCreate; onPermissionsAllowed checks it for null before asking for the overlay
     * permission.
     */
    private AdWallConfig overlayHelper;


    @Override
    protected void onStart()
    {
        super.onStart();
        final Intent intent = new Intent(this, RequestsHandlingService.class);
        // BIND_AUTO_CREATE creates the service if it is not running; the connection result arrives
        // later through serviceConnection, not before this method returns.
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Status bar colouring needs API 21; on older devices the window keeps its theme colour.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(this.getResources().getColor(R.color.main_color));
        }

        overlayHelper = AdWallConfig.getInstance(this);
    }

    /**
     * Same steps as onCreate but with a colour resource chosen by the caller, so a subclass can
     * replace main_color; it does nothing below API 21.
     */
    protected void setStatusBarColor(int colorRes)
    {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(this.getResources().getColor(colorRes));
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        CallerApplication.markInCall();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        CallerApplication.clearInCall();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Unbinding a connection that is not bound throws IllegalArgumentException, so the flag
        // check comes first and is then reset.
        if (serviceBound)
        {
            unbindService(serviceConnection);
            serviceBound = false;
        }
    }

    /**
     * If every permission is already held, the subclass gets RESULT_OK at once with the same
     * requestCode. Otherwise the permissions carried by the exception go to the system dialog, and
     * the answer comes back through onRequestPermissionsResult with that requestCode.
     */
    protected void checkPermissions(String[] permissions, int requestCode)
    {
        try
        {
            PermissionChecker.checkPermissions(this, permissions);
            onPermissionResult(requestCode, Activity.RESULT_OK);
        }
        catch (MissingPermissionException e)
        {
            ActivityCompat.requestPermissions( this, e.getMissingPermissions(), requestCode);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // Only the first grant result decides success. On a grant, CallerUtils.getDeviceId is
        // stored in UserPrefs before RESULT_OK is reported.
        if(grantResults.length>0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
            UserPrefs.getInstance(this).setUserDeviceId(CallerUtils.getDeviceId(this));
            onPermissionResult(requestCode, Activity.RESULT_OK);
        }else{
            // On refusal, each requested permission is examined. Each of the four listed
            // permissions saves a one-entry map marking it denied and sends RESULT_CANCELED, so
            // two refused listed permissions produce two callbacks.
            for(String permission:permissions){
                if (permission.equals(Manifest.permission.READ_PHONE_STATE) ||
                        permission.equals(Manifest.permission.RECORD_AUDIO) ||
                            permission.equals(Manifest.permission.READ_SMS) ||
                                permission.equals(Manifest.permission.RECEIVE_SMS) ){
                    HashMap<String, Integer> permissionsMap = new HashMap<>();
                    permissionsMap.put(permission, PackageManager.PERMISSION_DENIED);
                    UserPrefs.getInstance(this).setPermissionsMap(permissionsMap);
                    onPermissionResult(requestCode, Activity.RESULT_CANCELED);
                }else{
                    ContextCompat.checkSelfPermission(this,permission);
                }
            }

        }

    }

    @Override
    public void onPermissionsAllowed(String[] permissions)
    {
        // Only the first entry is compared with the overlay marker string. When it matches and
        // overlayHelper exists, the overlay request replaces all per-permission handling.
        if (permissions[0].equals("MANAGE_OVERLAY_PERMISSION") && overlayHelper != null)
        {
            overlayHelper.requestOverlayPermission(this);

        }else {
            for (String permission : permissions) {
                switch (permission) {
                    case Manifest.permission.READ_PHONE_STATE: {
                        HashMap<String, Integer> permissionsMap = UserPrefs.getInstance(this).getPermissionsMap();
                        // A READ_PHONE_STATE entry stored as denied by onRequestPermissionsResult
                        // yields onPermissionResult(110, 2); any other state yields 110 with
                        // RESULT_CANCELED. The request code is fixed here and does not come from
                        // the original request.
                        if (permissionsMap.containsKey(Manifest.permission.READ_PHONE_STATE) && permissionsMap.get(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_DENIED) {
                            onPermissionResult(110, 2);
                        } else {
                            onPermissionResult(110, Activity.RESULT_CANCELED);
                        }
                        break;
                    }
                    default: {
                        ContextCompat.checkSelfPermission(this, permission);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Called by ServiceBindingConnection after requestsService is set and serviceBound is true.
     */
    protected abstract void onServiceBound();
    /**
     * The result is RESULT_OK or RESULT_CANCELED with the caller's request code, or the fixed code
     * 110 with RESULT_CANCELED or 2 from onPermissionsAllowed.
     */
    protected abstract void onPermissionResult( int requestCode, int resultCode);
}

/*
 * Bridges binding callbacks into the package-visible fields of ServiceBindingActivity. On connect
 * it stores the service taken from the RequestsHandlingBinder, sets serviceBound and only then
 * calls onServiceBound, so the hook sees both fields set. A disconnect clears only serviceBound
 * and leaves requestsService unchanged.
 */
package mobi.prileno.caller.UI.activity.binding;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import mobi.prileno.caller.service.RequestsHandlingBinder;

class ServiceBindingConnection implements ServiceConnection
{
    final ServiceBindingActivity activity;

    ServiceBindingConnection(ServiceBindingActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder)
    {
        RequestsHandlingBinder requestsHandlingBinder=(RequestsHandlingBinder) iBinder;
        activity.requestsService=requestsHandlingBinder.getService();
        activity.serviceBound = true;
        activity.onServiceBound();
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName)
    {
        activity.serviceBound = false;
    }
}

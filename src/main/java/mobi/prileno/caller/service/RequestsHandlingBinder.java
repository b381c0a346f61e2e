/*
 * Binder handed to bound clients so they can reach the RequestsHandlingService instance directly
 * through getService.
 */
package mobi.prileno.caller.service;

import android.os.Binder;

public class RequestsHandlingBinder extends Binder {
    final RequestsHandlingService service;

    public RequestsHandlingBinder(RequestsHandlingService service) {
        this.service = service;
    }

    public RequestsHandlingService getService() {
        return this.service;
    }
}

/*
 * Forwards a tap on the credits dialog's native-dialer button to its listener, with the dialog
 * class and the contact that the dialog read from its arguments.
 */
package mobi.prileno.caller.UI.dialog;

import android.content.DialogInterface;

class NativeOptionClickListener implements DialogInterface.OnClickListener {
    NativeOptionClickListener(NotEnoughCreditsDialog dialog) {
        this.dialog = dialog;
    }

    final NotEnoughCreditsDialog dialog;

    @Override
    public void onClick(DialogInterface dialogInterface,
                        int which) {
        this.dialog.listener.onNativeSelected(NotEnoughCreditsDialog.class,
                this.dialog.contact);
    }
}

/*
 * Loads the ongoing call state from the ongoingCall table, through CallerContentProvider, into an
 * OnGoingCall. Only the cursor's first row is read. The result is null when the cursor is null or
 * empty, or when reading a column throws. A cursor that was obtained is closed in the finally
 * block.
 */
package mobi.prileno.caller.db.reader;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import mobi.prileno.caller.data.OnGoingCall;
import mobi.prileno.caller.db.contentprovider.CallerContentProvider;

public class OngoingCallReader {
    public static OnGoingCall readCall(Context context) {
        Cursor cursor = context.getContentResolver().query(CallerContentProvider.CONTENT_URI, CallerContentProvider.COLUMNS, null, null, null);
        OnGoingCall onGoingCall = null;
        try {
            if (cursor != null && cursor.moveToFirst()) {
                Log.d("ROWS", "ROWS count" + cursor.getCount());
                // Flags are stored as integers: exactly 1 means on, and any other value, including
                // the schema default 0, means off.
                boolean speakerEnabled = cursor.getInt(cursor.getColumnIndexOrThrow("speakerOn")) == 1 ? true : false;
                boolean bluetoothEnabled = cursor.getInt(cursor.getColumnIndexOrThrow("bluetoothOn")) == 1 ? true : false;
                boolean muteEnabled = cursor.getInt(cursor.getColumnIndexOrThrow("muteOn")) == 1 ? true : false;
                // A row inserted without contactId holds the schema default of -1.
                long contactId = cursor.getLong(cursor.getColumnIndexOrThrow("contactId"));
                String number = cursor.getString(cursor.getColumnIndexOrThrow("contactNumber"));
                onGoingCall = new OnGoingCall();
                onGoingCall.setSpeakerOn(speakerEnabled);
                onGoingCall.setBluetoothOn(bluetoothEnabled);
                onGoingCall.setMuted(muteEnabled);
                onGoingCall.setContactId(contactId);
                onGoingCall.setNumber(number);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return onGoingCall;
    }
}

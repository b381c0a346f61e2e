/*
 * Writes ongoing call state through CallerContentProvider: insertCall adds a row, updateCall
 * overwrites every row and deleteCall clears the table. Each method builds the same five columns
 * from an OnGoingCall. The provider then notifies observers of CONTENT_URI after each successful
 * insert and after every update or delete.
 */
package mobi.prileno.caller.db.writer;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.util.Log;

import mobi.prileno.caller.data.OnGoingCall;
import mobi.prileno.caller.db.contentprovider.CallerContentProvider;

public class OngoingCallWriter {

    public static void insertCall(Context context, OnGoingCall onGoingCall) {
        // Boolean values are put as Boolean and stored by SQLite as 1 or 0, which matches the
        // reader's == 1 test.
        ContentValues contentValues = new ContentValues();
        // OngoingCallReader reads the same columns, so change both together.
        contentValues.put("bluetoothOn", onGoingCall.isBluetoothOn());
        contentValues.put("speakerOn", onGoingCall.isSpeakerOn());
        contentValues.put("muteOn", onGoingCall.isMuted());
        contentValues.put("contactId", onGoingCall.getContactId());
        contentValues.put("contactNumber", onGoingCall.getNumber());

        // No _id is supplied, so each insert gets a fresh autoincrement id and adds a row instead
        // of replacing one.
        Uri uri = context.getContentResolver().insert(CallerContentProvider.CONTENT_URI, contentValues);
        if (uri != null) {
            Log.i("ROWS DELETED", "ROWS inserted " + uri.toString());
        }
    }

    public static void updateCall(Context context, OnGoingCall onGoingCall) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("bluetoothOn", onGoingCall.isBluetoothOn());
        contentValues.put("speakerOn", onGoingCall.isSpeakerOn());
        contentValues.put("muteOn", onGoingCall.isMuted());
        contentValues.put("contactId", onGoingCall.getContactId());
        contentValues.put("contactNumber", onGoingCall.getNumber());

        // With a null selection, every row in the table takes these values.
        int rowsUpdated = context.getContentResolver().update(CallerContentProvider.CONTENT_URI, contentValues, null, null);

        Log.i("ROWS DELETED", "ROWS updated " + rowsUpdated + "rows");
    }

    public static void deleteCall(Context context) {
        // The selection '1' is true for every row, so all rows are deleted and SQLite reports how
        // many were removed.
        int rowsDeleted = context.getContentResolver().delete(CallerContentProvider.CONTENT_URI, "1", null);
        Log.i("ROWS DELETED", "ROWS deleted " + rowsDeleted + "rows");
    }
}

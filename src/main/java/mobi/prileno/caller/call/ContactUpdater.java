/*
 * Writes to the system contacts provider: it can star a contact or make one of its numbers the
 * primary one. Both methods address rows by contact id. setPrimaryPhoneNumber first reads the
 * contact's current primary numbers, then sends one batch that clears them and marks the chosen
 * number.
 */
package mobi.prileno.caller.call;

import android.Manifest;
import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v4.app.ActivityCompat;

import java.util.ArrayList;

import mobi.prileno.caller.util.exception.MissingPermissionException;

public class ContactUpdater {

    public static void setContactStarred(Context context, String contactId, boolean starred) {
        String where = ContactsContract.Contacts._ID + " =?";
        String[] selectionArgs = {contactId};
        ContentValues values = new ContentValues();
        values.put(ContactsContract.Contacts.STARRED, starred);
        // The permission is checked before any write. A missing permission throws
        // MissingPermissionException naming WRITE_CONTACTS instead of returning.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            throw new MissingPermissionException("Missing required permission",
                    new String[]{Manifest.permission.WRITE_CONTACTS});
        }
        context.getContentResolver()
                .update(ContactsContract.Contacts.CONTENT_URI, values, where, selectionArgs);
    }

    /**
     * Set primary phone number for a specific contact
     *
     * @param phoneNumber - Phone number to be marked primary
     */
    public static boolean setPrimaryPhoneNumber(Context context, String contactId, String phoneNumber) {
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        final String phonesWhereArgs[] = new String[]{contactId};
        final String phonesWhereNumber[] = new String[]{contactId, phoneNumber};
        // Only phone rows of this contact that are flagged primary are read. Their numbers select
        // the rows to reset.
        Cursor cur = context.getContentResolver().query(Phone.CONTENT_URI, null, Phone.CONTACT_ID + "=? AND " + Phone.IS_PRIMARY + "=1",
                phonesWhereArgs, null);
        if (cur != null && cur.moveToFirst()) {
            while (!cur.isAfterLast()) {
                // Reset all primary
                String oldnumber = cur.getString(cur.getColumnIndexOrThrow(Phone.NUMBER));
                final String phonesWhereNumberOld[] = new String[]{contactId, oldnumber};
                ContentValues values = new ContentValues();
                values.put(Phone.IS_PRIMARY, 0);
                values.put(ContactsContract.Data.IS_SUPER_PRIMARY, 0);
                // Each old primary number loses both its primary and super-primary flags. The rows
                // are matched by contact id and exact number text.
                operations.add(ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI)
                        .withSelection(Phone.CONTACT_ID + " = ? AND " + Phone.NUMBER + " =?", phonesWhereNumberOld)
                        .withValues(values)
                        .build());

                cur.moveToNext();
            }
        }
        if (cur != null && !cur.isClosed()) {
            cur.close();
        }
        // Set primary
        ContentValues values = new ContentValues();
        values.put(Phone.IS_PRIMARY, 1);
        values.put(ContactsContract.Data.IS_SUPER_PRIMARY, 1);
        operations.add(ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI)
                .withSelection(Phone.CONTACT_ID + " = ? AND " + Phone.NUMBER + " =?", phonesWhereNumber)
                .withValues(values)
                .build());

        try {
            // True means the batch was applied. Provider or operation failures are printed and
            // give false.
            context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, operations);
            return true;
        } catch (RemoteException e1) {
            e1.printStackTrace();
        } catch (OperationApplicationException e1) {
            e1.printStackTrace();
        }

        return false;
    }
}

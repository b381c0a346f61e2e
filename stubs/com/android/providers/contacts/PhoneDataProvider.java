// Stand-in for the phone's own contacts provider (com.android.contacts) and call-log provider
// (call_log), which a Robolectric host lacks. It keeps contacts, their phone numbers, the owner's
// profile and the call log in an in-memory SQLite database and answers the queries and updates the
// app makes. A test or run registers it for both authorities ("com.android.contacts;call_log")
// and fills it through the ordinary ContentResolver insert calls.
package com.android.providers.contacts;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;

public class PhoneDataProvider extends ContentProvider {

    private static final String PHONE_MIMETYPE = ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE;
    private static final int CONTACTS = 1, DATA = 2, PHONES = 3, LOOKUP = 4, PROFILE = 5, CALLS = 6;
    private static final String[] TABLES = {null, "contacts", "data", "data", null, "profile", "calls"};
    private static final String[] VIEWS = {null, "v_contacts", "v_data", "v_data", null, "profile", "calls"};
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI(ContactsContract.AUTHORITY, "contacts", CONTACTS);
        MATCHER.addURI(ContactsContract.AUTHORITY, "data", DATA);
        MATCHER.addURI(ContactsContract.AUTHORITY, "data/phones", PHONES);
        MATCHER.addURI(ContactsContract.AUTHORITY, "phone_lookup/*", LOOKUP);
        MATCHER.addURI(ContactsContract.AUTHORITY, "profile", PROFILE);
        MATCHER.addURI(CallLog.AUTHORITY, "calls", CALLS);
    }

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // The database lives only in memory, so every row is lost when the provider is created
        // again. The phone's provider keeps its rows in a database file.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, display_name TEXT,"
                + " photo_uri TEXT, lookup TEXT, starred INTEGER NOT NULL DEFAULT 0)");
        db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER,"
                + " mimetype TEXT NOT NULL DEFAULT '" + PHONE_MIMETYPE + "', data1 TEXT, data2 INTEGER DEFAULT 2,"
                + " data3 TEXT, is_primary INTEGER DEFAULT 0, is_super_primary INTEGER DEFAULT 0, account_name TEXT)");
        db.execSQL("CREATE TABLE profile (_id INTEGER PRIMARY KEY AUTOINCREMENT, display_name TEXT, lookup TEXT,"
                + " photo_thumb_uri TEXT, is_user_profile INTEGER DEFAULT 1, has_phone_number INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE calls (_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT, name TEXT,"
                + " numbertype INTEGER DEFAULT 0, date INTEGER, duration INTEGER DEFAULT 0, type INTEGER, new INTEGER DEFAULT 1)");
        db.execSQL("CREATE VIEW v_contacts AS SELECT c.*, c.photo_uri AS photo_thumb_uri, EXISTS (SELECT 1 FROM data d"
                + " WHERE d.contact_id = c._id AND d.mimetype = '" + PHONE_MIMETYPE + "') AS has_phone_number FROM contacts c");
        db.execSQL("CREATE VIEW v_data AS SELECT d.*, c.display_name, c.lookup, c.starred, c.photo_uri"
                + " FROM data d JOIN contacts c ON c._id = d.contact_id");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int match = MATCHER.match(uri);
        Cursor cursor;
        if (match == LOOKUP) {
            cursor = lookup(uri.getLastPathSegment(), projection);
        } else if (match == PHONES) {
            selection = "mimetype = '" + PHONE_MIMETYPE + "'" + (selection == null ? "" : " AND (" + selection + ")");
            cursor = db.query(VIEWS[match], projection, selection, selectionArgs, null, null, order(sortOrder));
        } else if (match > 0) {
            cursor = db.query(VIEWS[match], projection, selection, selectionArgs, null, null, order(sortOrder));
        } else {
            throw new IllegalArgumentException("Unknown uri " + uri);
        }
        cursor.setNotificationUri(getContext().getContentResolver(), root(uri));
        return cursor;
    }

    /**
     * The phone's collation LOCALIZED sorts letters ignoring case; NOCASE does the same here.
     */
    private static String order(String sortOrder) {
        return sortOrder == null ? null : sortOrder.replace("COLLATE LOCALIZED", "COLLATE NOCASE");
    }

    /**
     * Numbers match as the phone matches them: loosely, so "+44 20 7946 0000" finds "02079460000".
     */
    private Cursor lookup(String number, String[] projection) {
        Cursor rows = db.rawQuery("SELECT contact_id AS _id, display_name, lookup, photo_uri, data2 AS type,"
                + " data3 AS label, data1 AS number FROM v_data WHERE mimetype = ?", new String[]{PHONE_MIMETYPE});
        MatrixCursor result = new MatrixCursor(projection != null ? projection : rows.getColumnNames());
        while (rows.moveToNext()) {
            if (PhoneNumberUtils.compare(number, rows.getString(rows.getColumnIndex("number")))) {
                Object[] row = new Object[result.getColumnCount()];
                for (int i = 0; i < row.length; i++) {
                    row[i] = rows.getString(rows.getColumnIndexOrThrow(result.getColumnName(i)));
                }
                result.addRow(row);
            }
        }
        rows.close();
        return result;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int match = MATCHER.match(uri);
        if (match < 1 || TABLES[match] == null) {
            throw new IllegalArgumentException("Unknown uri " + uri);
        }
        // Rows go straight into the contacts table here, and a contact inserted without a lookup
        // key gets lookup followed by its id, for example lookup7. The phone's provider refuses
        // direct inserts on contacts and builds contacts from raw contacts instead.
        long id = db.insertOrThrow(TABLES[match], null, values);
        if (match == CONTACTS && !values.containsKey(ContactsContract.Contacts.LOOKUP_KEY)) {
            db.execSQL("UPDATE contacts SET lookup = 'lookup' || _id WHERE _id = ?", new Object[]{id});
        }
        getContext().getContentResolver().notifyChange(root(uri), null);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int match = MATCHER.match(uri);
        if (match < 1 || TABLES[match] == null) {
            throw new IllegalArgumentException("Unknown uri " + uri);
        }
        int count = db.update(TABLES[match], values, selection, selectionArgs);
        getContext().getContentResolver().notifyChange(root(uri), null);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int match = MATCHER.match(uri);
        if (match < 1 || TABLES[match] == null) {
            throw new IllegalArgumentException("Unknown uri " + uri);
        }
        int count = db.delete(TABLES[match], selection, selectionArgs);
        getContext().getContentResolver().notifyChange(root(uri), null);
        return count;
    }

    @Override
    public String getType(Uri uri) {
        // Always null in this stub. The phone's provider returns a MIME type for each of its URIs.
        return null;
    }

    private static Uri root(Uri uri) {
        return new Uri.Builder().scheme("content").authority(uri.getAuthority()).build();
    }
}

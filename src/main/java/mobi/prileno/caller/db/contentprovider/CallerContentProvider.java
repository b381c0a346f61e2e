/*
 * Exposes the single ongoingCall SQLite table through one content URI. Query, insert, update and
 * delete each check the URI against URI_MATCHER and throw IllegalArgumentException for anything
 * but the bare ongoingCall path. Writes then go straight to the table and notify observers of the
 * URI. Queries limit the projection to COLUMNS and register the cursor for those notifications, so
 * readers see later writes. The helper is built in onCreate, and each operation fetches the
 * database from it.
 */
package mobi.prileno.caller.db.contentprovider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import java.util.Arrays;
import java.util.HashSet;

import mobi.prileno.caller.db.helper.CallerDatabaseHelper;

public class CallerContentProvider extends ContentProvider {
    private CallerDatabaseHelper dbHelper;
    // authority is the symbolic name for your provider
    public static final String AUTHORITY = "mobi.prileno.caller.DB.CallerContentProvider";

    // create content URIs from the authority by appending path to database table
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY
            + "/ongoingCall");


    /**
     * This is the match code URI_MATCHER returns for the ongoingCall path; every other URI yields
     * UriMatcher.NO_MATCH.
     */
    private static final int ONGOING_CALL = 10;

    private static final UriMatcher URI_MATCHER;

    // prepare the UriMatcher
    static {
        URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
        URI_MATCHER.addURI(AUTHORITY, "ongoingCall", ONGOING_CALL);

    }

    // columns
    public static final String[] COLUMNS = {
            "_id", "bluetoothOn",
            "speakerOn", "muteOn",
            "contactNumber", "contactId"};

    @Override
    public boolean onCreate() {
        // Only the helper is built here. The database itself is obtained through
        // getWritableDatabase inside each operation.
        dbHelper = new CallerDatabaseHelper(getContext());
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        // Using SQLiteQueryBuilder instead of query() method
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();

        // DISTINCT returns rows that are equal in every projected column only once. With _id in
        // the projection, every row stays distinct.
        queryBuilder.setDistinct(true);


        // check if the caller has requested a column which does not exists
        checkProjection(uri, projection);

        // Set the table if uri matches
        if (URI_MATCHER.match(uri) == ONGOING_CALL) {
            // The table is set for any URI on the ongoingCall path, query parameters included.
            // Other URIs fail in the switch below.
            queryBuilder.setTables("ongoingCall");
        }

        switch (URI_MATCHER.match(uri)) {

            case ONGOING_CALL:
                SQLiteDatabase database = dbHelper.getWritableDatabase();
                Cursor c = queryBuilder.query(database, projection, selection,
                        selectionArgs, null, null, sortOrder);

                // Ties the cursor to this URI, so the notifyChange calls in insert, update and
                // delete mark it as changed for observers registered on it.
                c.setNotificationUri(getContext().getContentResolver(), uri);

                return c;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
    }


    @Override
    public String getType(Uri uri) {
        // No MIME type is reported for any URI, matched or not.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {

        int uriType = URI_MATCHER.match(uri);
        SQLiteDatabase sqlDB = dbHelper.getWritableDatabase();
        long id = 0;
        switch (uriType) {

            case ONGOING_CALL:
                // CONFLICT_REPLACE removes an existing row that clashes on a unique column, here
                // only _id, before inserting. insertWithOnConflict returns -1 on error, which
                // becomes a null URI with no change notification.
                id = sqlDB.insertWithOnConflict("ongoingCall", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                if (id == -1) {
                    return null;
                }
                getContext().getContentResolver().notifyChange(uri, null);
                System.out.println("row inserted " + id);
                // The returned URI appends the row id, for example CONTENT_URI followed by /7.
                // URI_MATCHER registers no id path, so passing this URI back to the provider
                // throws.
                return ContentUris.withAppendedId(CONTENT_URI, id);
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
    }


    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int uriType = URI_MATCHER.match(uri);
        SQLiteDatabase sqlDB = dbHelper.getWritableDatabase();
        int rowsDeleted = 0;
        switch (uriType) {

            case ONGOING_CALL:
                // selection and selectionArgs go to SQLite unchanged. OngoingCallWriter passes
                // '1', so every row is removed and counted. Observers are notified even when no
                // row was deleted.
                rowsDeleted = sqlDB.delete("ongoingCall", selection,
                        selectionArgs);
                getContext().getContentResolver().notifyChange(uri, null);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }

        return rowsDeleted;
    }


    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {

        int uriType = URI_MATCHER.match(uri);

        SQLiteDatabase sqlDB = dbHelper.getWritableDatabase();
        int rowsUpdated = 0;
        switch (uriType) {

            case ONGOING_CALL:
                // A null selection updates every row. The number of changed rows is returned, and
                // observers are notified even if it is zero.
                rowsUpdated = sqlDB.update("ongoingCall", values, selection, selectionArgs);
                getContext().getContentResolver().notifyChange(uri, null);
                System.out.println("row updated " + uri);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }


        return rowsUpdated;
    }


    /**
     * A null projection passes and means all table columns. A projection on an unmatched URI gets
     * null allowed columns and fails here with 'Unknown columns', before query reaches its URI
     * switch.
     */
    private void checkProjection(Uri uri, String[] projection) {
        if (projection != null) {
            HashSet<String> requestedColumns = new HashSet<>(Arrays.asList(projection));
            HashSet<String> availableColumns = getAllowedColumns(uri);
            // check if all columns which are requested are available
            if (availableColumns == null || !availableColumns.containsAll(requestedColumns)) {
                throw new IllegalArgumentException("Unknown columns in projection");
            }
        }
    }


    private HashSet<String> getAllowedColumns(Uri uri) {
        // Stays null for any URI other than ongoingCall.
        HashSet<String> availableColumns = null;
        switch (URI_MATCHER.match(uri)) {

            case ONGOING_CALL:
                availableColumns = new HashSet<>(Arrays.asList(COLUMNS));
                break;
        }

        return availableColumns;
    }
}

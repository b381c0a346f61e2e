/*
 * Stores saved offers in a local SQLite table and exposes them through the content resolver.
 * OfferDatabase writes the rows and InstalledAppStore reads them by appId. Every method works on
 * the one offers table, whatever Uri it is given. The database file is opened on the first query
 * or write, not in onCreate.
 */
package rewards.zamba.mobi.db.contentprovider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * Offers whose store link was opened, one row per package (column appId), until installed.
 */
public class AdWallContentProvider extends ContentProvider {

    public static final String AUTHORITY = "rewards.zamba.mobi.AdWallContentProvider";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/offers");
    private static final String TABLE = "offers";

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        // The database is at version 1 and onUpgrade is empty, so existing databases keep the
        // table as first created.
        helper = new SQLiteOpenHelper(getContext(), "adwall.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // With appId as the primary key, there is at most one row per package.
                db.execSQL("CREATE TABLE offers (appId TEXT PRIMARY KEY, url TEXT, appName TEXT,"
                        + " userDeviceId TEXT, deviceInfo TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return helper.getReadableDatabase().query(TABLE, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // CONFLICT_REPLACE deletes the old row with the same appId and writes the new one, so
        // saving a package again updates all its columns.
        helper.getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        return Uri.withAppendedPath(CONTENT_URI, values.getAsString("appId"));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().delete(TABLE, selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().update(TABLE, values, selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is reported for any Uri.
        return null;
    }
}

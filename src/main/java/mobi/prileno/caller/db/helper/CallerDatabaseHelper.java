/*
 * Opens the app's SQLite database "caller.db" at schema version 1 and, the first time it is
 * created, builds its ongoing-call table through OngoingCallSchema.
 */
package mobi.prileno.caller.db.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import mobi.prileno.caller.db.schema.OngoingCallSchema;

public class CallerDatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "caller.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on existing installs, and
     * onUpgrade leaves their tables as they are.
     */
    private static final int DATABASE_VERSION = 1;

    public CallerDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Create tables
        OngoingCallSchema.createTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only one schema version so far, nothing to migrate
    }

}

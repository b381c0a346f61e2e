/*
 * Creates the ongoingCall table that CallerContentProvider reads and writes.
 */
package mobi.prileno.caller.db.schema;

import android.database.sqlite.SQLiteDatabase;

public class OngoingCallSchema {
    public static void createTable(SQLiteDatabase database) {
        // Flags are 0/1 integers defaulting to off. contactId is -1 when unset.
        String Sql_create_OngoingCall = "create table ongoingCall"
                + "(_id integer primary key autoincrement, "
                + "speakerOn integer default 0, bluetoothOn integer default 0, muteOn integer default 0, "
                + "contactId integer default -1, contactNumber text);";
        // A plain CREATE TABLE fails if the table already exists, so this must run once per
        // database.
        database.execSQL(Sql_create_OngoingCall);
    }
}

/*
 * Reads one saved offer back from AdWallContentProvider and turns its columns into an
 * AppInstallInfo; exists is simply find checked against null.
 */
package rewards.zamba.mobi.db.store;

import android.content.Context;
import android.database.Cursor;

import rewards.zamba.mobi.db.contentprovider.AdWallContentProvider;
import rewards.zamba.mobi.model.AppInstallInfo;

/**
 * Looks up the saved offers by package.
 */
public class InstalledAppStore {

    public static boolean exists(Context context, String packageName) {
        return find(context, packageName) != null;
    }

    public static AppInstallInfo find(Context context, String packageName) {
        // The selection is parameterised. Because appId is the primary key, at most one row can
        // match.
        Cursor cursor = context.getContentResolver().query(AdWallContentProvider.CONTENT_URI, null,
                "appId=?", new String[]{packageName}, null);
        // A null cursor from the resolver counts as not saved.
        if (cursor == null) {
            return null;
        }
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            AppInstallInfo info = new AppInstallInfo();
            // A missing column throws IllegalArgumentException; the finally block still closes the
            // cursor.
            info.setPackageName(cursor.getString(cursor.getColumnIndexOrThrow("appId")));
            info.setUrl(cursor.getString(cursor.getColumnIndexOrThrow("url")));
            info.setAppName(cursor.getString(cursor.getColumnIndexOrThrow("appName")));
            info.setUserDeviceId(cursor.getString(cursor.getColumnIndexOrThrow("userDeviceId")));
            info.setDeviceInfo(cursor.getString(cursor.getColumnIndexOrThrow("deviceInfo")));
            return info;
        } finally {
            cursor.close();
        }
    }
}

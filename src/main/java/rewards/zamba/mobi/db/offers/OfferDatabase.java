/*
 * Writes offers into AdWallContentProvider's table through the content resolver, one insert per
 * offer, with no transaction around them.
 */
package rewards.zamba.mobi.db.offers;

import android.content.ContentValues;
import android.content.Context;

import java.util.List;

import rewards.zamba.mobi.db.contentprovider.AdWallContentProvider;
import rewards.zamba.mobi.model.AppInstallInfo;

public class OfferDatabase {

    /**
     * Stores each offer under its package; a later save of the same package replaces it.
     */
    public static void saveOffers(Context context, List<AppInstallInfo> offers) {
        // An empty list writes nothing. The column names here must match the table and the reads
        // in InstalledAppStore.find.
        for (AppInstallInfo offer : offers) {
            ContentValues values = new ContentValues();
            values.put("appId", offer.getPackageName());
            values.put("url", offer.getUrl());
            values.put("appName", offer.getAppName());
            values.put("userDeviceId", offer.getUserDeviceId());
            values.put("deviceInfo", offer.getDeviceInfo());
            context.getContentResolver().insert(AdWallContentProvider.CONTENT_URI, values);
        }
    }
}

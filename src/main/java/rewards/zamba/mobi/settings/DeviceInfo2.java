package rewards.zamba.mobi.settings;

import android.content.Context;
import android.os.Build;
import android.text.format.DateUtils;

public class DeviceInfo2 {

    /**
     * The time of day of an epoch-millisecond time, with its date when withDate is true.
     */
    public static String formatTime(Context context, long time, boolean withDate) {
        int flags = DateUtils.FORMAT_SHOW_TIME | (withDate ? DateUtils.FORMAT_SHOW_DATE : 0);
        return DateUtils.formatDateTime(context, time, flags);
    }

    public static String getDeviceInfo() {
        return Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE;
    }
}

/*
 * Runs hand-built call-log cursors through CallGrouper.groupCalls and checks the groups it
 * returns, their order and their header positions. The second test checks that a grouped call's
 * date is formatted in the device language when the row holds a national number.
 */
package mobi.prileno.caller.data.grouping;

import static org.junit.Assert.assertEquals;

import android.database.MatrixCursor;
import android.provider.CallLog;

import java.util.Calendar;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import mobi.prileno.caller.call.CallerUtils;
import mobi.prileno.caller.data.CallGroups;

/** Recent calls are grouped per number and per day, today's groups first. */
@RunWith(RobolectricTestRunner.class)
public class CallGrouperTest {

    /**
     * One day in milliseconds, used to place rows on days before now.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    @Test
    public void callsAreGroupedByNumberWithinEachDay() {
        long now = System.currentTimeMillis();
        MatrixCursor cursor = new MatrixCursor(new String[]{CallLog.Calls._ID, CallLog.Calls.NUMBER,
                CallLog.Calls.CACHED_NAME, CallLog.Calls.CACHED_NUMBER_TYPE, CallLog.Calls.DATE,
                CallLog.Calls.DURATION, CallLog.Calls.TYPE});
        // Rows 1 and 2 are both today and hold the same digits, one with a 00 prefix and one with
        // a +. The first assertion expects them merged into one group of two calls.
        cursor.addRow(new Object[]{"1", "00441632960001", "Ann", 2, String.valueOf(now), "60", 1});
        cursor.addRow(new Object[]{"2", "+441632960001", "Ann", 2, String.valueOf(now), "5", 2});
        // This is the same number three days earlier, so it forms its own group instead of joining
        // today's pair.
        cursor.addRow(new Object[]{"3", "+441632960001", "Ann", 2, String.valueOf(now - 3 * DAY), "9", 3});
        cursor.addRow(new Object[]{"4", "+441632960002", "Bob", 2, String.valueOf(now - 4 * DAY), "1", 1});

        CallGroups groups = CallGrouper.groupCalls(RuntimeEnvironment.getApplication(), cursor);

        // Three groups are expected: today's pair, the older call of the same number, and the
        // other number on its own earlier day.
        assertEquals(3, groups.getGroups().size());
        assertEquals(2, groups.getGroups().get(0).getCallCount());
        assertEquals("+441632960001", groups.getGroups().get(1).getFirstCall().getNumber());
        // There is one value per group. Today's group gets 0 and both older groups share 1.
        assertEquals("[0, 1, 1]", groups.getHeaderPositions().toString());
    }

    /** A national number is put in international form for grouping; the device's language stays. */
    @Test
    @Config(qualifiers = "fr")
    public void groupingANationalNumberKeepsTheDevicesLanguage() {
        // Three days back, so the expected formatted time is a weekday name.
        long then = System.currentTimeMillis() - 3 * DAY;
        MatrixCursor cursor = new MatrixCursor(new String[]{CallLog.Calls._ID, CallLog.Calls.NUMBER,
                CallLog.Calls.CACHED_NAME, CallLog.Calls.CACHED_NUMBER_TYPE, CallLog.Calls.DATE,
                CallLog.Calls.DURATION, CallLog.Calls.TYPE});
        // The number is in national form with no international prefix.
        cursor.addRow(new Object[]{"1", "01632960001", "Ann", 2, String.valueOf(then), "60", 1});

        CallGroups groups = CallGrouper.groupCalls(RuntimeEnvironment.getApplication(), cursor);

        // The expected weekday name is built in French for the same instant, matching the fr
        // qualifier in @Config.
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(then);
        assertEquals(day.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.FRENCH),
                CallerUtils.formatCallTime(groups.getGroups().get(0).getFirstCall().getDate()));
    }
}

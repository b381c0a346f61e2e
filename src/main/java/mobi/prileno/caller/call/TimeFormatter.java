/*
 * Converts between epoch milliseconds and ISO-8601 style strings with millisecond precision and
 * "Z" for UTC, and builds short "time ago" labels. Both date methods use the same SimpleDateFormat
 * pattern, so a string from isoDateDaysFromNow can be read back by parseIsoDate.
 */
package mobi.prileno.caller.call;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

import mobi.prileno.caller.R;

import org.joda.time.Period;
import org.joda.time.PeriodType;

public class TimeFormatter {

  public static long parseIsoDate(String dateStr) {
    // Every "Z" becomes "+0000", so the pattern's numeric zone field can read UTC strings. The
    // input must include milliseconds, and -1 is returned when parsing fails.
    dateStr = dateStr.replaceAll("Z", "\\+0000");
    SimpleDateFormat timestampFormat = new SimpleDateFormat(
      "yyyy-MM-dd'T'HH:mm:ss.SSSZ");
    long parsedDate = -1;
    try {
      parsedDate = timestampFormat.parse(dateStr).getTime();
    } catch (ParseException e) {
      e.printStackTrace();
    }
    return parsedDate;
  }

  public static String isoDateDaysFromNow(int daysFromNow) {
    SimpleDateFormat timestampFormat = new SimpleDateFormat(
      "yyyy-MM-dd'T'HH:mm:ss.SSSZ");
    // Formatting in UTC always yields a "+0000" offset, which is then replaced by "Z". A negative
    // argument gives a past date.
    timestampFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    Calendar calendar = Calendar.getInstance();
    calendar.add(Calendar.DAY_OF_YEAR, daysFromNow);
    return timestampFormat.format(calendar.getTime()).replaceAll("\\+0000", "Z");
  }

  public static String formatTimeAgo(Context context, long timestamp) {
    // At most two units are shown, taken from the largest non-zero ones down, and seconds are
    // never shown. For example, 3 days, 4 hours and 5 minutes gives " 3d  4h ", with the leading
    // space and a double space in between.
    int max = 2;
    Calendar.getInstance().setTimeInMillis(System.currentTimeMillis());

    //Get calendar information of the provided timestamp
    Calendar callTime = Calendar.getInstance();
    callTime.setTimeInMillis(timestamp);

    String timeAgo = "";
    int count = 0;
    Period time = new Period(System.currentTimeMillis() - timestamp);
    // Weeks are folded into days, since no label shows weeks.
    time = time.normalizedStandard(PeriodType.yearMonthDayTime());
    if (time.getYears() != 0) {
      timeAgo += String.valueOf(time.getYears()) + "y ";
      count++;
    }
    if (time.getMonths() != 0 && count < max) {
      timeAgo += " " + String.valueOf(time.getMonths()) + "m ";
      count++;
    }
    if (time.getDays() != 0 && count < max) {
      timeAgo += " " + String.valueOf(time.getDays()) + "d ";
      count++;
    }
    if (time.getHours() != 0 && count < max) {
      timeAgo += " " + String.valueOf(time.getHours()) + "h ";
      count++;
    }
    if (time.getMinutes() != 0 && count < max) {
      timeAgo += " " + String.valueOf(time.getMinutes()) + (time.getMinutes() == 1? "min " : "mins ");
      count++;
    }

    // When no unit is non-zero, as for an elapsed time under one minute, the localized "now"
    // string is returned instead.
    if (timeAgo.equalsIgnoreCase("")) {
        timeAgo = context.getResources().getString(R.string.date_time_utils_now);
    }

    return timeAgo;
  }

}

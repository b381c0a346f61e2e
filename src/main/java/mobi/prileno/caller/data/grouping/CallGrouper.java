/*
 * Turns a call-log cursor into call groups sectioned by day. groupCalls reads each row as a Call,
 * puts it in one of three maps by DateBucket (today, yesterday, older), and within a map joins
 * calls whose number keys match into one CallGroup. After the cursor is drained, it records
 * section offsets from the map sizes, flattens the maps in today, yesterday, older order and sorts
 * the whole list with NewestFirstComparator. A CallGroups is returned even when reading fails,
 * then holding only what was added before the exception.
 */
package mobi.prileno.caller.data.grouping;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import mobi.prileno.caller.call.CallerUtils;
import mobi.prileno.caller.data.Call;
import mobi.prileno.caller.data.CallGroup;
import mobi.prileno.caller.data.CallGroups;
import mobi.prileno.caller.data.enums.DateBucket;

public class CallGrouper {
    /**
     * One stateless comparator instance is shared by every groupCalls call; it puts the group with
     * the latest first-call date first.
     */
    private static Comparator<CallGroup> comparator = new NewestFirstComparator();

    /**
     * A null cursor yields CallGroups with no section offsets and an empty group list. The cursor
     * is closed here, also when reading it fails.
     */
    public static CallGroups groupCalls(Context context, Cursor mCursor) {
        // Each map keys its groups by the number string used when the group was created. A number
        // seen both today and yesterday therefore gives two separate groups, one per bucket.
        HashMap<String, CallGroup> todayCalls = new HashMap<>();
        HashMap<String, CallGroup> yesterdayCalls = new HashMap<>();
        HashMap<String, CallGroup> olderCalls = new HashMap<>();

        ArrayList<CallGroup> callsArrayList = new ArrayList<>();
        CallGroups callGroups = new CallGroups();
        try {
            if (mCursor != null) {
                while (mCursor.moveToNext()) {
                    Call call = new Call(mCursor);
                    DateBucket dateBucket = CallerUtils.getDayCategory(call.getDate());
                    // The grouping key is the number in international form. It falls back to the
                    // contact name when the call has no number or the conversion yields an empty
                    // string. For a '+' form, internationalNumber holds the '00' spelling, so
                    // '+441234' becomes '00441234'. A group already keyed under that 00 form still
                    // takes this call.
                    String number = "";
                    String internationalNumber = "";
                    if (call.getNumber() != null) {
                        number = CallerUtils.toInternationalNumber(context, call.getNumber());
                        if (number.startsWith("+")) {
                            internationalNumber = number.replaceFirst("\\+", "00");
                        }
                    }
                    if (number.isEmpty()) {
                        number = call.getName();
                    }

                    if (dateBucket == DateBucket.TODAY) {
                        if (todayCalls.containsKey(number)) {

                            CallGroup callGroup = todayCalls.get(number);
                            callGroup.addCall(call);
                            continue;
                        }
                        // The 00 spelling is tried only when the plain key misses. A miss on both
                        // starts a new group, which is stored under number, never under
                        // internationalNumber.
                        if (!internationalNumber.isEmpty() && todayCalls.containsKey(internationalNumber)) {
                            CallGroup callGroup = todayCalls.get(internationalNumber);
                            callGroup.addCall(call);
                            continue;
                        } else {
                            CallGroup callGroup = new CallGroup();
                            callGroup.addCall(call);
                            todayCalls.put(number, callGroup);
                            continue;
                        }


                    } else if (dateBucket == DateBucket.YESTERDAY) {
                        // Same two-step lookup as the today branch, run against the yesterday map.
                        if (yesterdayCalls.containsKey(number)) {
                            CallGroup callGroup = yesterdayCalls.get(number);
                            callGroup.addCall(call);
                            continue;
                        }
                        if (!internationalNumber.isEmpty() && yesterdayCalls.containsKey(internationalNumber)) {
                            CallGroup callGroup = yesterdayCalls.get(internationalNumber);
                            callGroup.addCall(call);
                            continue;
                        } else {
                            CallGroup callGroup = new CallGroup();
                            callGroup.addCall(call);
                            yesterdayCalls.put(number, callGroup);
                            continue;
                        }
                    } else {
                        // Same two-step lookup again, for every call that is neither today nor
                        // yesterday.
                        if (olderCalls.containsKey(number)) {
                            CallGroup callGroup = olderCalls.get(number);
                            callGroup.addCall(call);
                            continue;
                        }
                        if (!internationalNumber.isEmpty() && olderCalls.containsKey(internationalNumber)) {
                            CallGroup callGroup = olderCalls.get(internationalNumber);
                            callGroup.addCall(call);
                            continue;
                        } else {
                            CallGroup callGroup = new CallGroup();
                            callGroup.addCall(call);
                            olderCalls.put(number, callGroup);
                            continue;
                        }
                    }
                }
                // The cursor is closed here on the normal path, and the catch block closes it on
                // failure, so callers must not use it after this method.
                mCursor.close();

                // Offsets are group counts, not call counts. With 3 today groups and 2 yesterday
                // groups, the offsets are 0, 3 and 5. They come from the map sizes before the sort
                // below reorders the list by date.
                callGroups.addHeaderPosition(0);
                callGroups.addHeaderPosition(todayCalls.size());
                callGroups.addHeaderPosition((todayCalls.size() + yesterdayCalls.size()));
                // HashMap iteration order is unspecified, so the order within a bucket comes only
                // from the sort below.
                for (Map.Entry<String, CallGroup> entry : todayCalls.entrySet()) {
                    callsArrayList.add(entry.getValue());
                }
                for (Map.Entry<String, CallGroup> entry : yesterdayCalls.entrySet()) {
                    callsArrayList.add(entry.getValue());
                }

                for (Map.Entry<String, CallGroup> entry : olderCalls.entrySet()) {
                    callsArrayList.add(entry.getValue());
                }
            }

            // This also runs for a null cursor and sorts an empty list, so setGroups is reached
            // unless an exception is thrown first.
            Collections.sort(callsArrayList, comparator);
            callGroups.setGroups(callsArrayList);
        } catch (Exception e) {
            e.printStackTrace();
            if (mCursor != null) {
                mCursor.close();
            }
        }

        return callGroups;
    }
}

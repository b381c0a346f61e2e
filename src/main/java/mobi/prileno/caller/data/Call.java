/*
 * Holds one call-log entry, built either from a call-log Cursor row or from a Parcel, and offers
 * derived views of it: whether the name or number is usable, a formatted time, and direction
 * checks against CallDirection codes. The Cursor constructor reads each column by name, converts
 * the text date, duration and id to numbers, marks the entry read and derives dateGroup from the
 * date through CallerUtils.getDayCategory. writeToParcel and the Parcel constructor must keep the
 * same field order, and CREATOR hands rebuilding to CallCreator.
 */
package mobi.prileno.caller.data;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import mobi.prileno.caller.call.CallerUtils;
import mobi.prileno.caller.data.enums.CallDirection;

/**
 * Call Holder class
 */
public class Call implements Parcelable {

    private String number;
    private long date;
    private int duration;
    private int callType;
    private boolean read;
    private String name;
    private int numberType;
    private int callId;

    /**
     * Name of the day category for the call date; CallGroup reports the group of its first call
     * from this value.
     */
    private String dateGroup;

    public Call() {

    }

    /**
     * Treats a null name and a zero-length name the same way.
     */
    public boolean isNameEmpty() {
        if (getName() == null) {
            return true;
        }
        return getName().isEmpty();
    }

    /**
     * Whitespace is stripped before comparing, so " -1 " or "- 1" counts as unknown just like
     * "-1"; null and empty numbers also count as unknown.
     */
    public boolean isNumberUnknown() {
        return (getNumber() == null || getNumber().isEmpty() || getNumber().replaceAll("\\s","").equals("-1") || getNumber().replaceAll("\\s","").equals("-2"));
    }

    public Call(Cursor cursor) {
        String number = cursor.getString(cursor.getColumnIndexOrThrow(android.provider.CallLog.Calls.NUMBER));
        String name = cursor.getString(cursor.getColumnIndexOrThrow(android.provider.CallLog.Calls.CACHED_NAME));
        int numberType = cursor.getInt(cursor.getColumnIndexOrThrow(android.provider.CallLog.Calls.CACHED_NUMBER_TYPE));
        String date = cursor.getString(cursor.getColumnIndexOrThrow(android.provider.CallLog.Calls.DATE));
        String duration = cursor.getString(cursor.getColumnIndexOrThrow(android.provider.CallLog.Calls.DURATION));
        int callType = cursor.getInt(cursor.getColumnIndexOrThrow(android.provider.CallLog.Calls.TYPE));
        // The id column is read as a string and parsed, so a non-numeric value throws
        // NumberFormatException.
        int callId = Integer.valueOf(cursor.getString(cursor.getColumnIndexOrThrow(android.provider.CallLog.Calls._ID)));
        setNumber(number);
        setName(name);
        setDate(Long.valueOf(date));
        setDuration(Integer.valueOf(duration));
        setCallType(callType);
        // Rows built from the cursor are always marked read; no column is consulted for this.
        setRead(true);
        setNumberType(numberType);
        setCallId(callId);
        // Must run after setDate, because the category is computed from the stored date.
        setDateGroup(CallerUtils.getDayCategory(getDate()).name());
    }

    public String getDateGroup() {
        return dateGroup;
    }

    public void setDateGroup(String dateGroup) {
        this.dateGroup = dateGroup;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getCallType() {
        return callType;
    }

    public void setCallType(int callType) {
        this.callType = callType;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getNumberType() {
        return numberType;
    }

    public void setNumberType(int numberType) {
        this.numberType = numberType;
    }

    public int getCallId() {
        return callId;
    }

    public void setCallId(int callId) {
        this.callId = callId;
    }

    public String getFormattedDate() {
        return CallerUtils.formatCallTime(getDate());
    }

    /**
     * Each direction check compares the raw type code with one CallDirection code, so a type that
     * matches none of them makes all three checks return false.
     */
    public boolean isIncoming() {
        return this.callType == CallDirection.INCOMING.getCode();
    }

    public boolean isOutgoing() {
        return this.callType == CallDirection.OUTGOING.getCode();
    }

    public boolean isMissed() {
        return this.callType == CallDirection.MISSED.getCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.number);
        dest.writeLong(this.date);
        dest.writeInt(this.duration);
        dest.writeInt(this.callType);
        // The boolean goes out as one byte, 1 or 0, and the Parcel constructor reads any nonzero
        // byte back as true.
        dest.writeByte(read ? (byte) 1 : (byte) 0);
        dest.writeString(this.name);
        dest.writeInt(this.numberType);
        dest.writeInt(this.callId);
        dest.writeString(this.dateGroup);
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them; reordering either side shifts
     * every later field.
     */
    protected Call(Parcel in) {
        this.number = in.readString();
        this.date = in.readLong();
        this.duration = in.readInt();
        this.callType = in.readInt();
        this.read = in.readByte() != 0;
        this.name = in.readString();
        this.numberType = in.readInt();
        this.callId = in.readInt();
        this.dateGroup = in.readString();
    }

    public static final Creator<Call> CREATOR = new CallCreator();
}

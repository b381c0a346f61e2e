/*
 * Holds the live state of a call in progress: speaker, Bluetooth and mute flags, a state code, the
 * contact id and the dialled number. By default an unset state and contact id are -1 and an unset
 * number is an empty string. Only the three flags, the contact id and the number go through a
 * Parcel, so a copy rebuilt by OnGoingCallCreator carries state -1.
 */
package mobi.prileno.caller.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Call Holder class
 */
public class OnGoingCall implements Parcelable {

    private boolean speakerOn = false;
    private boolean bluetoothOn = false;
    private boolean muted = false;
    private int state = -1;
    private long contactId = -1;
    private String number = "";

    public OnGoingCall() {

    }

    public boolean isSpeakerOn() {
        return speakerOn;
    }

    public void setSpeakerOn(boolean speakerOn) {
        this.speakerOn = speakerOn;
    }

    public boolean isBluetoothOn() {
        return bluetoothOn;
    }

    public void setBluetoothOn(boolean bluetoothOn) {
        this.bluetoothOn = bluetoothOn;
    }

    public boolean isMuted() {
        return muted;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public long getContactId() {
        return contactId;
    }

    public void setContactId(long contactId) {
        this.contactId = contactId;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each flag is written as one byte in a fixed order that the Parcel constructor reads back
        // in the same order; any nonzero byte becomes true.
        dest.writeByte(this.speakerOn ? (byte) 1 : (byte) 0);
        dest.writeByte(this.bluetoothOn ? (byte) 1 : (byte) 0);
        dest.writeByte(this.muted ? (byte) 1 : (byte) 0);
        dest.writeLong(this.contactId);
        dest.writeString(this.number);
    }

    protected OnGoingCall(Parcel in) {
        this.speakerOn = in.readByte() != 0;
        this.bluetoothOn = in.readByte() != 0;
        this.muted = in.readByte() != 0;
        this.contactId = in.readLong();
        this.number = in.readString();
    }

    public static final Creator<OnGoingCall> CREATOR = new OnGoingCallCreator();

}

package mobi.prileno.caller.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Call Holder class
 */
public class OnGoingCall implements Parcelable {

    private boolean muted = false;
    private boolean onHold = false;
    private boolean speakerOn = false;
    /**
     * These defaults stay until a setter runs. state is not parcelled, so a copy rebuilt from a
     * Parcel always has state -1.
     */
    private int state = -1;
    private long startTime = -1;
    private String number = "";

    public OnGoingCall() {

    }

    public boolean isMuted() {
        return muted;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public boolean isOnHold() {
        return onHold;
    }

    public void setOnHold(boolean onHold) {
        this.onHold = onHold;
    }

    public boolean isSpeakerOn() {
        return speakerOn;
    }

    public void setSpeakerOn(boolean speakerOn) {
        this.speakerOn = speakerOn;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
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
        dest.writeByte(this.muted ? (byte) 1 : (byte) 0);
        dest.writeByte(this.onHold ? (byte) 1 : (byte) 0);
        dest.writeByte(this.speakerOn ? (byte) 1 : (byte) 0);
        dest.writeLong(this.startTime);
        dest.writeString(this.number);
    }

    protected OnGoingCall(Parcel in) {
        this.muted = in.readByte() != 0;
        this.onHold = in.readByte() != 0;
        this.speakerOn = in.readByte() != 0;
        this.startTime = in.readLong();
        this.number = in.readString();
    }

    public static final Creator<OnGoingCall> CREATOR = new OnGoingCallCreator();

}

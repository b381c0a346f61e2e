/*
 * Parcelable creator for OnGoingCall: createFromParcel rebuilds an instance through OnGoingCall's
 * protected Parcel constructor, which it can reach because both share a package, and newArray
 * returns an array of the given size with every slot null.
 */
package mobi.prileno.caller.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creator for OnGoingCall Class
 */
 final class OnGoingCallCreator implements Parcelable.Creator<OnGoingCall> {
    @Override
    public OnGoingCall createFromParcel(Parcel source) {
        return createOnGoingCall(source);
    }

    @Override
    public OnGoingCall[] newArray(int size) {
        return newOnGoingCallArray(size);
    }

    public OnGoingCall createOnGoingCall(Parcel parcel) {
        return new OnGoingCall(parcel);
    }

    public OnGoingCall[] newOnGoingCallArray(int size) {
        return new OnGoingCall[size];
    }
}

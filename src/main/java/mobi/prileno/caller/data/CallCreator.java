/*
 * Rebuilds Call objects from a Parcel for Android's Parcelable mechanism by handing the Parcel to
 * Call's Parcel constructor, and makes typed arrays of the requested size whose slots all start
 * null.
 */
package mobi.prileno.caller.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creator for Call Class
 */
 final class CallCreator implements Parcelable.Creator<Call> {
    @Override
    public Call createFromParcel(Parcel source) {
        return createCall(source);
    }

    @Override
    public Call[] newArray(int size) {
        return newCallArray(size);
    }

    public Call createCall(Parcel parcel) {
        return new Call(parcel);
    }

    public Call[] newCallArray(int size) {
        return new Call[size];
    }
}

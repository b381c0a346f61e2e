/*
 * Parcelable creator for CallRateInfo: createFromParcel passes the Parcel to CallRateInfo's Parcel
 * constructor, which must read fields in the order that class writes them, and newArray returns an
 * array of the given size with every slot null.
 */
package mobi.prileno.caller.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creator for CallRateInfo Class
 */
 final class CallRateInfoCreator implements Parcelable.Creator<CallRateInfo> {
    @Override
    public CallRateInfo createFromParcel(Parcel source) {
        return createCallRateInfo(source);
    }

    @Override
    public CallRateInfo[] newArray(int size) {
        return newCallRateInfoArray(size);
    }

    public CallRateInfo createCallRateInfo(Parcel parcel) {
        return new CallRateInfo(parcel);
    }

    public CallRateInfo[] newCallRateInfoArray(int size) {
        return new CallRateInfo[size];
    }
}

/*
 * Carries one int rate through a Parcel. writeToParcel writes it, and the protected constructor,
 * reached through CREATOR, reads it back in the same order.
 */
package mobi.prileno.caller.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * CallRateInfo Holder class: the rate of a call, in credits per minute
 */
public class CallRateInfo implements Parcelable {

    private int rate;

    protected CallRateInfo(Parcel in) {
        this.rate = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.rate);
    }

    public static final Creator<CallRateInfo> CREATOR = new CallRateInfoCreator();
}

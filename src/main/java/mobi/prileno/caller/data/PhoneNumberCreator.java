/*
 * Parcelable creator for PhoneNumber, which Contact.readFromParcel reaches through
 * PhoneNumber.CREATOR: createFromParcel builds an instance through the protected Parcel
 * constructor, and newArray returns an array of the given size with all slots null.
 */
package mobi.prileno.caller.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creator for Phone Number Class
 */
 final class PhoneNumberCreator implements Parcelable.Creator<PhoneNumber>  {
    @Override
    public PhoneNumber createFromParcel(Parcel source) {
        return createPhoneNumber(source);
    }

    @Override
    public PhoneNumber[] newArray(int size) {
        return newPhoneNumberArray(size);
    }

    public PhoneNumber createPhoneNumber(Parcel parcel) {
        return new PhoneNumber(parcel);
    }

    public PhoneNumber[] newPhoneNumberArray(int size) {
        return new PhoneNumber[size];
    }
}

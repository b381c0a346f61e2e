/*
 * Parcelable creator for Contact: createFromParcel builds a Contact through its Parcel
 * constructor, which calls readFromParcel, and newArray returns an array of the given size with
 * all slots null.
 */
package mobi.prileno.caller.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creator for Contact Class
 */
 final class ContactCreator implements Parcelable.Creator<Contact> {
    @Override
    public Contact createFromParcel(Parcel source) {
        return createContact(source);
    }

    @Override
    public Contact[] newArray(int size) {
        return newContactArray(size);
    }

    public Contact createContact(Parcel parcel) {
        return new Contact(parcel);
    }

    public Contact[] newContactArray(int size) {
        return new Contact[size];
    }
}

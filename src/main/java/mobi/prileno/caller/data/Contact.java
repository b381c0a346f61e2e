/*
 * Holds one contact: its id, display name, lookup key, photo Uri, a single primary PhoneNumber and
 * a list of all its PhoneNumbers. It can be filled through the full constructor, through setters,
 * or from a Parcel; readFromParcel mirrors writeToParcel field by field, nesting each PhoneNumber
 * through its own Parcelable form. getNumber and getPhoneNumberType read through the single
 * phoneNumber, while getPreferredNumber searches the list.
 */
package mobi.prileno.caller.data;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Contact Holder class
 */
public class Contact implements Parcelable {

    private String contactId;
    private String displayName;
    private PhoneNumber phoneNumber;
    private String lookupKey;
    private Uri photoUri;
    /**
     * Starts as an empty list so readFromParcel has a list to fill; the full constructor and
     * setPhoneNumbers replace it with whatever reference they are given, including null.
     */
    private ArrayList<PhoneNumber> phoneNumbers = new ArrayList<>();

    public Contact() {

    }

    public Contact(Parcel in) {
        readFromParcel(in);
    }

    public Contact(String contactId, String displayName, PhoneNumber phoneNumber, Uri photoUri, String lookupKey, ArrayList<PhoneNumber> phoneNumberList) {
        this.contactId = contactId;
        this.displayName = displayName;
        this.phoneNumber = phoneNumber;
        this.photoUri = photoUri;
        this.lookupKey = lookupKey;
        this.phoneNumbers = phoneNumberList;
    }

    /**
     * Scans the whole list without stopping, so if several numbers are marked preferred the last
     * one wins; with none marked, or with a null or empty list, it returns null.
     */
    public PhoneNumber getPreferredNumber() {
        PhoneNumber number = null;

        if (phoneNumbers != null && phoneNumbers.size() > 0) {
            for (PhoneNumber phoneNumber : phoneNumbers) {
                if (phoneNumber.isPreferred()) {
                    number = phoneNumber;
                }
            }
        }
        return number;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public String getContactId() {
        return contactId;
    }

    public void setPhotoUri(Uri photoUri) {
        this.photoUri = photoUri;
    }

    public Uri getPhotoUri() {
        return photoUri;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }

    /**
     * Both this and getPhoneNumberType dereference phoneNumber, so it must be set first.
     */
    public String getNumber() {
        return phoneNumber.getNumber();
    }

    public PhoneNumber getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(PhoneNumber phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public int getPhoneNumberType() {
        return phoneNumber.getType();
    }

    public void setLookupKey(String lookupKey) {
        this.lookupKey = lookupKey;
    }

    public String getLookupKey() {
        return lookupKey;
    }

    public void setPhoneNumbers(ArrayList<PhoneNumber> phoneNumberList) {
        this.phoneNumbers = phoneNumberList;
    }

    public ArrayList<PhoneNumber> getPhoneNumbers() {
        return phoneNumbers;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.contactId);
        dest.writeString(this.displayName);
        dest.writeParcelable(this.phoneNumber, flags);
        dest.writeString(this.lookupKey);
        dest.writeParcelable(this.photoUri, flags);
        // writeTypedList writes the element count before the elements, and readTypedList uses that
        // count to rebuild the list.
        dest.writeTypedList(phoneNumbers);
    }

    public void readFromParcel(Parcel in) {
        this.contactId = in.readString();
        this.displayName = in.readString();
        this.phoneNumber = in.readParcelable(PhoneNumber.class.getClassLoader());
        this.lookupKey = in.readString();
        this.photoUri = in.readParcelable(Uri.class.getClassLoader());
        // readTypedList fills the existing phoneNumbers list in place, building each element with
        // PhoneNumber.CREATOR.
        in.readTypedList(this.phoneNumbers, PhoneNumber.CREATOR);

    }

    public static final Creator<Contact> CREATOR = new ContactCreator();
}

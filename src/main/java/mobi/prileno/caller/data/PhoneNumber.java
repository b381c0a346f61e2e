/*
 * Holds one phone number of a contact with its label, normalized and formatted forms, country ISO
 * code, numeric type and a preferred flag. Contact nests it in its own Parcel and finds the
 * preferred entry by the flag. writeToParcel and the Parcel constructor use the same order, with
 * type placed between label and formattedNumber rather than in the order the fields are declared.
 */
package mobi.prileno.caller.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * PhoneNumber Holder class
 */
public class PhoneNumber implements Parcelable {

    private String number;
    private String label;
    private String normalizedNumber;
    private String formattedNumber;
    private String countryIso;
    /**
     * -1 marks a type that was never set; preferred defaults to false, so
     * Contact.getPreferredNumber never picks a new instance until setPreferred(true) is called.
     */
    private int type = -1;
    private boolean preferred = false;

    public PhoneNumber() {

    }

    /**
     * Reads in exactly writeToParcel's order; moving one read shifts every field after it.
     */
    protected PhoneNumber(Parcel in) {
        this.number = in.readString();
        this.label = in.readString();
        this.type = in.readInt();
        this.formattedNumber = in.readString();
        this.normalizedNumber = in.readString();
        this.countryIso = in.readString();
        this.preferred = in.readByte() != 0;
    }

    public String getFormattedNumber() {
        return formattedNumber;
    }

    public void setFormattedNumber(String formattedNumber) {
        this.formattedNumber = formattedNumber;
    }

    public String getNormalizedNumber() {
        return normalizedNumber;
    }

    public void setNormalizedNumber(String normalizedNumber) {
        this.normalizedNumber = normalizedNumber;
    }

    public String getCountryIso() {
        return countryIso;
    }

    public void setCountryIso(String countryIso) {
        this.countryIso = countryIso;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public boolean isPreferred() {
        return preferred;
    }

    public void setPreferred(boolean preferred) {
        this.preferred = preferred;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.number);
        dest.writeString(this.label);
        dest.writeInt(this.type);
        dest.writeString(this.formattedNumber);
        dest.writeString(this.normalizedNumber);
        dest.writeString(this.countryIso);
        dest.writeByte(preferred ? (byte) 1 : (byte) 0);
    }

    public static final Creator<PhoneNumber> CREATOR = new PhoneNumberCreator();
}

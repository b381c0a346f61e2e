/*
 * Holds one store product's fields, filled through setters and passed between Android components
 * as a Parcelable. writeToParcel and the protected Parcel constructor write and read the same
 * thirteen fields in the same order. The static CREATOR, a ProductCreator, calls that constructor
 * when a Parcel is turned back into a Product, so the two methods must stay in step.
 */
package mobi.prileno.caller.store.data;

import android.os.Parcel;
import android.os.Parcelable;

public class Product implements Parcelable {

    private String description;

    public void setId(int id) {
        this.id = id;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setCountryCode(String country) {
        this.countryCode = country;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public void setPaymentMethodId(String paymentMethodId) {
        this.paymentMethodId = paymentMethodId;
    }

    private String sku;
    private String title;
    private int credits;
    private String currency;

    private int id;
    private int appId;
    private int value;
    private String countryCode;
    private boolean active;
    private String createdAt;
    private String updatedAt;
    private String paymentMethodId;

    public Product() {
        super();
    }

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getCredits() {
        return credits;
    }

    public void setCredits(int credits) {
        this.credits = credits;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. A field added to one method
     * needs the same position in the other, or every later field is read from the wrong slot.
     */
    protected Product(Parcel in) {
        sku = in.readString();
        title = in.readString();
        credits = in.readInt();
        currency = in.readString();
        id = in.readInt();
        appId = in.readInt();
        value = in.readInt();
        description = in.readString();
        countryCode = in.readString();
        // Restores the boolean from the single byte writeToParcel wrote, 1 for true and 0 for
        // false.
        active = in.readByte() != 0;
        createdAt = in.readString();
        updatedAt = in.readString();
        paymentMethodId = in.readString();
    }

    /**
     * Android looks for this public static CREATOR field to rebuild Products and arrays of them
     * from a Parcel.
     */
    public static final Creator<Product> CREATOR = new ProductCreator();

    @Override
    public int describeContents() {
        // 0 says the parcel holds no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sku);
        dest.writeString(title);
        dest.writeInt(credits);
        dest.writeString(currency);
        dest.writeInt(id);
        dest.writeInt(appId);
        dest.writeInt(value);
        dest.writeString(description);
        dest.writeString(countryCode);
        // Parcel has no boolean slot here, so the flag goes out as one byte and is read back with
        // readByte.
        dest.writeByte((byte) (active ? 1 : 0));
        dest.writeString(createdAt);
        dest.writeString(updatedAt);
        dest.writeString(paymentMethodId);
    }
}

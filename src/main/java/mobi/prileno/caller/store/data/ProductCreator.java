/*
 * Rebuilds Product objects and Product arrays from a Parcel for Product.CREATOR. Each untyped
 * Creator method forwards to a typed helper that calls Product's Parcel constructor or allocates
 * the array.
 */
package mobi.prileno.caller.store.data;

import android.os.Parcel;
import android.os.Parcelable;

final class ProductCreator implements Parcelable.Creator {

    public Product createProduct(Parcel parcel) {
        return new Product(parcel);
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        return this.createProduct(parcel);
    }

    public Product[] newProductArray(int length) {
        return new Product[length];
    }

    @Override
    public Object[] newArray(int length) {
        return this.newProductArray(length);
    }
}

/*
 * Builds CollageImage objects from a parcel and sets their parent to the ProductInfo given at
 * construction, since the parcel form carries no parent; newArray makes typed CollageImage arrays.
 */
package app.collage;

import android.os.Parcel;
import android.os.Parcelable;

import app.jigsaw.ProductInfo;

public final class CollageImageCreator implements Parcelable.Creator {
    public final ProductInfo productInfo;

    public CollageImageCreator(ProductInfo productInfo) {
        this.productInfo = productInfo;
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        CollageImage collageImage = new CollageImage(parcel);
        collageImage.parent = this.productInfo;
        return collageImage;
    }

    @Override
    public final Object[] newArray(int i) {
        return new CollageImage[i];
    }
}

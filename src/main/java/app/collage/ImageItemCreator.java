/*
 * Builds ImageItem objects from a parcel and sets their parent to the ProductInfo given at
 * construction, since parent is not parceled.
 */
package app.collage;

import android.os.Parcel;
import android.os.Parcelable;

import app.jigsaw.ProductInfo;

public final class ImageItemCreator implements Parcelable.Creator {
    public final ProductInfo productInfo;

    public ImageItemCreator(ProductInfo productInfo) {
        this.productInfo = productInfo;
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        ImageItem imageItem = new ImageItem(parcel);
        imageItem.parent = this.productInfo;
        return imageItem;
    }

    @Override
    public final Object[] newArray(int i) {
        return new ImageItem[i];
    }
}

/*
 * Builds TextItem objects from a parcel; the ProductInfo passed to the constructor is not kept,
 * since TextItem holds no parent.
 */
package app.collage;

import android.os.Parcel;
import android.os.Parcelable;

import app.jigsaw.ProductInfo;

public final class TextItemCreator implements Parcelable.Creator {
    public TextItemCreator(ProductInfo productInfo) {
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new TextItem(parcel);
    }

    @Override
    public final Object[] newArray(int i) {
        return new TextItem[i];
    }
}

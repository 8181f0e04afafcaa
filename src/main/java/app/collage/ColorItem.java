/*
 * Holds a template's default fill colour and pattern path, read from JSON and passed between
 * components through a Parcel.
 */
package app.collage;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import app.jigsaw.ProductInfo;

import org.json.JSONException;
import org.json.JSONObject;

public final class ColorItem implements Parcelable {
    public static final Creator<ColorItem> CREATOR = new Creator<ColorItem>() {
        @Override
        public final ColorItem createFromParcel(Parcel parcel) {
            return new ColorItem(parcel);
        }

        @Override
        public final ColorItem[] newArray(int i) {
            return new ColorItem[i];
        }
    };
    public Bitmap bitmap;
    public int color;
    public String pattern;
    public ProductInfo productInfo;

    @Override
    public final int describeContents() {
        return 0;
    }

    /**
     * str is the directory prefix for the pattern. A missing DefaultPattern gives an empty name,
     * so pattern becomes the prefix followed by a slash. Color.parseColor throws
     * IllegalArgumentException on an unknown colour string, which this catch does not handle.
     */
    public ColorItem(ProductInfo productInfo, JSONObject jSONObject, String str) {
        try {
            this.productInfo = productInfo;
            this.color = Color.parseColor(jSONObject.getString("DefaultColor"));
            this.pattern = new StringBuilder(String.valueOf(str)).append("/").append(jSONObject.optString("DefaultPattern")).toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * productInfo is not written, so items read back have it null; a null bitmap is written as a
     * null marker and reads back as null.
     */
    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(this.color);
        parcel.writeString(this.pattern);
        parcel.writeParcelable(this.bitmap, i);
    }

    public ColorItem(Parcel parcel) {
        this.color = parcel.readInt();
        this.pattern = parcel.readString();
        this.bitmap = (Bitmap) parcel.readParcelable(Bitmap.class.getClassLoader());
    }
}

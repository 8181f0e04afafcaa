/*
 * Describes one fixed picture in a template: its file path, placement rectangle, rotation and
 * whether colour filtering applies, read from JSON and carried through a Parcel together with any
 * loaded bitmap.
 */
package app.collage;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

import app.jigsaw.ProductInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ImageItem implements Parcelable {
    public static final Creator<ImageItem> CREATOR = new Creator<ImageItem>() {
        @Override
        public final ImageItem createFromParcel(Parcel parcel) {
            return new ImageItem(parcel);
        }

        @Override
        public final ImageItem[] newArray(int i) {
            return new ImageItem[i];
        }
    };
    public Bitmap bitmap;
    /**
     * Filtering defaults to on, both here and when the JSON omits color_filter_enabled.
     */
    public boolean filterEnabled = true;
    public ProductInfo parent;
    public String picPath;
    public Rect rect;
    public float rotation;

    public ImageItem() {
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    /**
     * Reads pic, rotate and rect, which are required, and color_filter_enabled, which is optional;
     * str prefixes pic with a slash. On a JSONException the fields after the failing key keep
     * their defaults.
     */
    public ImageItem(ProductInfo productInfo, JSONObject jSONObject, String str) {
        try {
            this.parent = productInfo;
            this.picPath = new StringBuilder(String.valueOf(str)).append("/").append(jSONObject.getString("pic")).toString();
            this.rotation = (float) jSONObject.getDouble("rotate");
            this.filterEnabled = jSONObject.optBoolean("color_filter_enabled", true);
            JSONArray jSONArray = jSONObject.getJSONArray("rect");
            // The rect array is left, top, right, bottom, as Rect takes them: [10, 20, 110, 220]
            // is 100 wide and 200 tall.
            this.rect = new Rect(jSONArray.getInt(0), jSONArray.getInt(1), jSONArray.getInt(2), jSONArray.getInt(3));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The order must match the Parcel constructor; parent is not written and is restored by
     * ImageItemCreator.
     */
    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        parcel.writeParcelable(this.rect, i);
        parcel.writeString(this.picPath);
        parcel.writeParcelable(this.bitmap, i);
        parcel.writeFloat(this.rotation);
        parcel.writeByte(this.filterEnabled ? (byte) 1 : (byte) 0);
    }

    public ImageItem(Parcel parcel) {
        this.filterEnabled = true;
        this.rect = (Rect) parcel.readParcelable(Rect.class.getClassLoader());
        this.picPath = parcel.readString();
        this.bitmap = (Bitmap) parcel.readParcelable(Bitmap.class.getClassLoader());
        this.rotation = parcel.readFloat();
        this.filterEnabled = parcel.readByte() != (byte) 0;
    }
}

/*
 * Holds one decoration picture placed in a collage: its rectangle, picture path, rotation angle
 * and whether a color filter applies. The values are read from a JSON entry and carried through a
 * Parcel. The bitmap field is never set by the JSON constructor. The Parcel constructor reads the
 * fields in the same order that writeToParcel writes them.
 */
package com.telnerex.magicwidgets.jigsaw.model.layer;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

import com.telnerex.magicwidgets.jigsaw.model.ProductInformation;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DecorationLayer implements Parcelable {
    public static final Creator<DecorationLayer> CREATOR = new Creator<DecorationLayer>() {
        @Override
        public DecorationLayer createFromParcel(Parcel in) {
            return new DecorationLayer(in);
        }

        @Override
        public DecorationLayer[] newArray(int size) {
            return new DecorationLayer[size];
        }
    };

    public Rect rect;
    public String picPath;
    public Bitmap bitmap;
    public float rotate;
    public boolean colorFilterEnabled = true;

    public ProductInformation productInfo;

    public DecorationLayer() {
    }

    /**
     * Reads the keys pic, rotate and rect, which are required, and color_filter_enabled, which is
     * optional and defaults to true. picPath joins baseUrl and pic with a slash, so base
     * "assets/p1" and pic "star.png" give "assets/p1/star.png". On a JSONException the error is
     * printed, and every field after the failing read keeps its default.
     */
    public DecorationLayer(ProductInformation productInfo, JSONObject obj, String baseUrl) {
        try {
            this.productInfo = productInfo;

            picPath = baseUrl + "/" + obj.getString("pic");
            rotate = (float) obj.getDouble("rotate");
            colorFilterEnabled = obj.optBoolean("color_filter_enabled", true);
            JSONArray rectJson = obj.getJSONArray("rect");
            // The rect array is read as left, top, right, bottom, which is the argument order of
            // Rect's four-int constructor.
            rect = new Rect(rectJson.getInt(0), rectJson.getInt(1),
                    rectJson.getInt(2), rectJson.getInt(3));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The order here must match writeToParcel field for field. productInfo is not in the parcel,
     * so it stays null.
     */
    public DecorationLayer(Parcel in) {
        rect = in.readParcelable(Rect.class.getClassLoader());
        picPath = in.readString();
        bitmap = in.readParcelable(Bitmap.class.getClassLoader());
        rotate = in.readFloat();
        colorFilterEnabled = in.readByte() != 0;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(rect, flags);
        dest.writeString(picPath);
        dest.writeParcelable(bitmap, flags);
        dest.writeFloat(rotate);
        // The boolean travels as one byte, 1 for true and 0 for false, and is decoded by the
        // nonzero test in the Parcel constructor.
        dest.writeByte((byte) (colorFilterEnabled ? 1 : 0));
    }
}

/*
 * Describes a fill for a collage product: a default color and a default pattern path read from
 * JSON, plus a bitmap slot that the JSON constructor leaves null. The layer passes through a
 * Parcel with color, patternPath and bitmap in a fixed order.
 */
package com.telnerex.magicwidgets.jigsaw.model.layer;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import com.telnerex.magicwidgets.jigsaw.model.ProductInformation;

import org.json.JSONException;
import org.json.JSONObject;

public class FillLayer implements Parcelable {
    public static final Creator<FillLayer> CREATOR = new Creator<FillLayer>() {
        @Override
        public FillLayer createFromParcel(Parcel in) {
            return new FillLayer(in);
        }

        @Override
        public FillLayer[] newArray(int size) {
            return new FillLayer[size];
        }
    };

    public int color;
    public Bitmap bitmap;
    public String patternPath;

    public ProductInformation productInfo;

    public FillLayer(ProductInformation productInfo, JSONObject obj, String baseUrl) {
        try {
            this.productInfo = productInfo;

            // DefaultColor is required and goes through Color.parseColor, so it takes forms such
            // as "#RRGGBB". DefaultPattern is optional. When it is absent, optString gives an
            // empty string, and patternPath becomes baseUrl followed by a lone slash.
            String colorStr = obj.getString("DefaultColor");
            color = Color.parseColor(colorStr);
            patternPath = baseUrl + "/" + obj.optString("DefaultPattern");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads in exactly the order writeToParcel writes. productInfo is not carried, so it is null
     * after unparceling.
     */
    public FillLayer(Parcel in) {
        color = in.readInt();
        patternPath = in.readString();
        bitmap = in.readParcelable(Bitmap.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(color);
        dest.writeString(patternPath);
        dest.writeParcelable(bitmap, flags);
    }
}

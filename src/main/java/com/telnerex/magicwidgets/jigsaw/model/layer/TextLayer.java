/*
 * Describes a text block on a collage: its rectangle, text, size, color, font, gravity and
 * color-filter switch, read from JSON, plus a bitmap slot that the JSON constructor leaves null.
 * The layer is carried through a Parcel in a fixed field order. colorFilterEnabled is a nullable
 * Boolean, so the parcel encoding keeps three states.
 */
package com.telnerex.magicwidgets.jigsaw.model.layer;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TextLayer implements Parcelable {

    public static final Creator<TextLayer> CREATOR = new Creator<TextLayer>() {
        @Override
        public TextLayer createFromParcel(Parcel in) {
            return new TextLayer(in);
        }

        @Override
        public TextLayer[] newArray(int size) {
            return new TextLayer[size];
        }
    };

    public Rect rect;
    public Bitmap bitmap;
    public String font = null;
    public int textSize;
    public int textColor;
    public String text;
    public int gravity;
    public Boolean colorFilterEnabled;

    /**
     * The keys rect, text, textSize and textColor are required. font and gravity are optional:
     * optString gives an empty string and optInt gives 0 when they are absent.
     * color_filter_enabled defaults to true. On a JSONException, the fields read before the
     * failure keep their values and the rest stay at their defaults.
     */
    public TextLayer(JSONObject obj) {
        try {
            JSONArray rectJson = obj.getJSONArray("rect");
            rect = new Rect(
                    rectJson.getInt(0),
                    rectJson.getInt(1),
                    rectJson.getInt(2),
                    rectJson.getInt(3)
            );
            text = obj.getString("text");
            textSize = obj.getInt("textSize");
            font = obj.optString("font");
            gravity = obj.optInt("gravity");
            // textColor goes through Color.parseColor, so it accepts strings such as "#FF0000".
            textColor = Color.parseColor(obj.getString("textColor"));
            colorFilterEnabled = obj.optBoolean("color_filter_enabled", true);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(rect, flags);
        dest.writeParcelable(bitmap, flags);
        dest.writeString(font);
        dest.writeInt(textSize);
        dest.writeInt(textColor);
        dest.writeString(text);
        dest.writeInt(gravity);
        // Three-state byte: 0 for null, 1 for true and 2 for false, so Boolean.FALSE is written as
        // 2.
        dest.writeByte((byte) (colorFilterEnabled == null ? 0 : colorFilterEnabled ? 1 : 2));
    }

    public TextLayer(Parcel in) {
        rect = in.readParcelable(Rect.class.getClassLoader());
        bitmap = in.readParcelable(Bitmap.class.getClassLoader());
        font = in.readString();
        textSize = in.readInt();
        textColor = in.readInt();
        text = in.readString();
        gravity = in.readInt();
        final byte tmpColorFilterEnabled = in.readByte();
        // Decodes the byte from writeToParcel: 0 becomes null, 1 becomes true, and any other
        // value, such as 2, becomes false.
        colorFilterEnabled = tmpColorFilterEnabled == 0 ? null : tmpColorFilterEnabled == 1;
    }
}

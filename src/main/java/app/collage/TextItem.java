/*
 * Describes a text block of a template: box, string, size, font, gravity, colour and filter flag,
 * read from JSON and carried through a Parcel with an optional rendered bitmap.
 */
package app.collage;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class TextItem implements Parcelable {
    public static final Creator<TextItem> CREATOR = new Creator<TextItem>() {
        @Override
        public final TextItem createFromParcel(Parcel parcel) {
            return new TextItem(parcel);
        }

        @Override
        public final TextItem[] newArray(int i) {
            return new TextItem[i];
        }
    };
    public Bitmap bitmap;
    public int color;
    /**
     * Boxed so the parcel form can record a null as well as true and false.
     */
    public Boolean filterEnabled;
    public String font = null;
    public int gravity;
    public Rect rect;
    public String text;
    public int textSize;

    @Override
    public final int describeContents() {
        return 0;
    }

    /**
     * rect, text, textSize and textColor are required; font, gravity and color_filter_enabled are
     * optional. optString gives an empty string for a missing font, so font is empty rather than
     * null after parsing, and a missing gravity becomes 0.
     */
    public TextItem(JSONObject jSONObject) {
        try {
            JSONArray jSONArray = jSONObject.getJSONArray("rect");
            this.rect = new Rect(jSONArray.getInt(0), jSONArray.getInt(1), jSONArray.getInt(2), jSONArray.getInt(3));
            this.text = jSONObject.getString("text");
            this.textSize = jSONObject.getInt("textSize");
            this.font = jSONObject.optString("font");
            this.gravity = jSONObject.optInt("gravity");
            // Color.parseColor accepts forms like #RRGGBB and throws IllegalArgumentException, not
            // caught here, on an unknown string.
            this.color = Color.parseColor(jSONObject.getString("textColor"));
            this.filterEnabled = Boolean.valueOf(jSONObject.optBoolean("color_filter_enabled", true));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        parcel.writeParcelable(this.rect, i);
        parcel.writeParcelable(this.bitmap, i);
        parcel.writeString(this.font);
        parcel.writeInt(this.textSize);
        parcel.writeInt(this.color);
        parcel.writeString(this.text);
        parcel.writeInt(this.gravity);
        // 0 = null, 1 = true, 2 = false
        parcel.writeByte((byte) (this.filterEnabled == null ? 0 : this.filterEnabled.booleanValue() ? 1 : 2));
    }

    /**
     * Reads in writeToParcel's order; any flag byte other than 0 or 1 yields false.
     */
    public TextItem(Parcel parcel) {
        this.rect = (Rect) parcel.readParcelable(Rect.class.getClassLoader());
        this.bitmap = (Bitmap) parcel.readParcelable(Bitmap.class.getClassLoader());
        this.font = parcel.readString();
        this.textSize = parcel.readInt();
        this.color = parcel.readInt();
        this.text = parcel.readString();
        this.gravity = parcel.readInt();
        byte readByte = parcel.readByte();
        this.filterEnabled = readByte == (byte) 0 ? null : Boolean.valueOf(readByte == (byte) 1);
    }
}

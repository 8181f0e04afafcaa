/*
 * Holds a gradient fill as packed colour ints, optional stop positions, a stroke colour, a kind
 * code and an angle, which is the only field that can change. The constructors fill these from
 * ints or from colour strings, and the string forms go through parseColors. writeToParcel and the
 * Parcel constructor share one fixed field order. equals and hashCode compare every field except
 * kind.
 */
package com.telnerex.magicwidgets.edit.color;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.ColorInt;

import java.util.Arrays;
import java.util.Objects;

import gradient.GradientAngle;

public class GradientColor implements Parcelable {
    public final int kind;
    /**
     * Because equals and hashCode both read the angle, changing it on an instance held in a
     * hash-based collection changes its hash.
     */
    public GradientAngle angle;
    @ColorInt
    public final int[] colors;
    /**
     * Only the String[]/float[] constructor sets stop positions; the others leave null, which
     * Arrays.equals and Arrays.hashCode both accept.
     */
    public final float[] positions;
    @ColorInt
    public final int strokeColor;

    public static final GradientColor TRANSPARENT;
    public static final GradientColor WHITE;
    public static final GradientColor BLACK;
    public static final GradientColor SHADOW;

    public GradientColor(int kind, @ColorInt int[] colors) {
        this.kind = kind;
        this.angle = GradientAngle.NONE;
        this.colors = colors;
        this.positions = null;
        int[] parsed = parseColors("#979797");
        this.strokeColor = parsed != null ? parsed[0] : 0;
    }

    public GradientColor(@ColorInt int... colors) {
        this.kind = 2;
        this.angle = GradientAngle.NONE;
        this.colors = colors;
        this.positions = null;
        this.strokeColor = 0;
    }

    public GradientColor(String[] colorStrs) {
        this.kind = 20;
        this.angle = GradientAngle.ANGLE_323;
        // Unparseable strings are dropped, so colors can be shorter than colorStrs and its indexes
        // need not match the input's.
        this.colors = parseColors(colorStrs);
        this.positions = null;
        int[] parsed = parseColors("#C5C5C5");
        this.strokeColor =  parsed != null ? parsed[0] : 0;
    }

    public GradientColor(int kind, GradientAngle angle, String... colorStrs) {
        this.kind = kind;
        this.angle = angle;
        this.colors = parseColors(colorStrs);
        this.positions = null;
        this.strokeColor = 0;
    }

    public GradientColor(int kind, GradientAngle angle, int[] colors) {
        this.kind = kind;
        this.angle = angle;
        this.colors = colors;
        this.positions = null;
        this.strokeColor = 0;
    }

    public GradientColor(String[] colorStrs, float[] floats) {
        this.kind = 132;
        this.angle = GradientAngle.ANGLE_0;
        this.colors = parseColors(colorStrs);
        // positions is kept as given and is not checked against the colour count, so after dropped
        // strings the two arrays can differ in length.
        this.positions = floats;
        this.strokeColor = 0;
    }

    public GradientColor(Parcel parcel) {
        this.kind = parcel.readInt();
        this.colors = parcel.createIntArray();
        this.positions = parcel.createFloatArray();
        this.strokeColor = parcel.readInt();
        // Fields are read in exactly the order writeToParcel writes them, with the angle ordinal
        // last.
        int angleOrdinal = parcel.readInt();

        // An ordinal outside GradientAngle.values() throws ArrayIndexOutOfBoundsException, which
        // is caught so the angle falls back to NONE.
        try {
            this.angle = GradientAngle.values()[angleOrdinal];
        } catch (Exception e) {
            this.angle = GradientAngle.NONE;
        }
    }

    // Strings that cannot be parsed as colors are skipped.
    public static int[] parseColors(String... colorStrs) {
        if (colorStrs.length == 0) {
            return new int[0];
        } else {
            // Example: {"#FF0000", "oops", "#0000FF"} fills slots 0 and 1, valid ends at 2 and
            // copyOf trims the array to length 2; valid only advances after a successful parse, so
            // good colours stay packed at the front in input order.
            int[] colors = new int[colorStrs.length];
            int valid = 0;

            for(int i = 0; i < colorStrs.length; ++i) {
                String color = colorStrs[i];

                try {
                    colors[valid] = Color.parseColor(color);
                    valid++;
                } catch (Exception e) {
                    // do nothing
                }
            }

            return Arrays.copyOf(colors, valid);
        }
    }

    public final boolean isEmpty() {
        // A null array and a zero-length array both count as empty.
        return this.colors == null || this.colors.length == 0;
    }

    public final int getFirstColor() {
        // Returns -1 when empty; since colour ints cover every int value, callers that must tell
        // emptiness apart should call isEmpty.
        return this.isEmpty() ? -1 : this.colors[0];
    }

    /** The single colour that views tinted with one colour use: the first colour. */
    public final int getColor() {
        return getFirstColor();
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o != null && this.getClass() == o.getClass()) {
            GradientColor that = (GradientColor)o;

            // kind is not compared, so instances differing only in kind are equal; getClass()
            // rather than instanceof means a subclass instance never equals a plain GradientColor.
            return this.strokeColor == that.strokeColor && this.angle == that.angle && Arrays.equals(this.colors, that.colors) && Arrays.equals(this.positions, that.positions);
        } else {
            return false;
        }
    }

    @Override
    public final int hashCode() {
        // Mixes exactly the fields equals compares, leaving kind out, so equal objects hash alike.
        int result = Objects.hash(this.angle, this.strokeColor);
        result = 31 * result + Arrays.hashCode(this.colors);
        result = 31 * result + Arrays.hashCode(this.positions);
        return result;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.kind);
        dest.writeIntArray(this.colors);
        dest.writeFloatArray(this.positions);
        dest.writeInt(this.strokeColor);
        // The angle goes last as an ordinal; the Parcel constructor reads in this same order, so
        // the two must change together.
        dest.writeInt(this.angle.ordinal());
    }

    public static final Creator<GradientColor> CREATOR = new Creator<GradientColor>() {
        @Override
        public GradientColor createFromParcel(Parcel in) {
            return new GradientColor(in);
        }

        @Override
        public GradientColor[] newArray(int size) {
            return new GradientColor[size];
        }
    };

    static {
        // The constants are built here, after CREATOR is initialised: TRANSPARENT and WHITE use
        // the (kind, colors) constructor with its parsed stroke, BLACK the varargs one with stroke
        // 0, and SHADOW the string form, whose eight-digit string includes an alpha component.
        TRANSPARENT = new GradientColor(0, new int[]{0});
        WHITE = new GradientColor(1, new int[]{-1});
        BLACK = new GradientColor(new int[]{-16777216});
        SHADOW = new GradientColor(-1, GradientAngle.NONE, new String[]{"#1A000000"});
    }
}

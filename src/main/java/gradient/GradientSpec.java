/*
 * Holds an immutable set of gradient colors, optional stop positions, an angle, an integer type
 * and a fallback color, and can be passed between Android components as a Parcelable. Several
 * constructors fix the type, angle and fallback for common kinds of input, and hex color strings
 * go through parseColors, which drops any string that fails to parse. writeToParcel and the Parcel
 * constructor must handle the same five fields in the same order. equals and hashCode use angle,
 * fallback color, colors and positions, but not type.
 */
package gradient;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import java.util.Arrays;
import java.util.Objects;

public final class GradientSpec implements Parcelable {

    public static final GradientSpec EMPTY = new GradientSpec(0, new int[]{0});
    public static final GradientSpec WHITE = new GradientSpec(1, new int[]{0xFFFFFFFF});
    /**
     * Goes through the int varargs constructor, so it gets type 2, angle NONE and a fallback color
     * of 0.
     */
    public static final GradientSpec BLACK = new GradientSpec(0xFF000000);
    /**
     * Goes through the String varargs constructor, so its single color comes from parseColors and
     * its fallback color is 0.
     */
    public static final GradientSpec TRANSLUCENT_BLACK = new GradientSpec(-1, GradientAngle.NONE, "#1A000000");

    public final int type;
    public final int fallbackColor;
    public final GradientAngle angle;
    public final @ColorInt int[] colors;
    public final @Nullable float[] positions;


    public GradientSpec(int type, @ColorInt int[] colors) {
        this.type = type;
        this.angle = GradientAngle.NONE;
        this.colors = colors;
        this.positions = null;
        // The fallback color is parsed from a hex string here rather than passed in as an int.
        int[] ints = parseColors("#979797");
        this.fallbackColor = (ints != null) ? ints[0] : 0;
    }


    public GradientSpec(int type, GradientAngle angle, @ColorInt int[] colors) {
        this.type = type;
        this.angle = angle;
        this.colors = colors;
        this.positions = null;
        this.fallbackColor = 0;
    }


    public GradientSpec(String[] colors, float[] positions) {
        this.type = 132;
        this.angle = GradientAngle.ANGLE_0;
        this.colors = parseColors(colors);
        this.positions = positions;
        this.fallbackColor = 0;
    }


    public GradientSpec(int type, GradientAngle angle, String... colors) {
        this.type = type;
        this.angle = angle;
        this.colors = parseColors(colors);
        this.positions = null;
        this.fallbackColor = 0;
    }


    public GradientSpec(String[] colors) {
        this.type = 20;
        this.angle = GradientAngle.ANGLE_323;
        this.colors = parseColors(colors);
        this.positions = null;
        int[] ints = parseColors("#C5C5C5");
        this.fallbackColor = (ints != null) ? ints[0] : 0;
    }


    /**
     * The varargs array is stored as given, not copied, so later writes to the caller's array show
     * through colors.
     */
    public GradientSpec(int ...gradientColors) {
        this.type = 2;
        this.angle = GradientAngle.NONE;
        this.colors = gradientColors;
        this.positions = null;
        this.fallbackColor = 0;
    }


    @SuppressWarnings("ConstantConditions")
    public boolean isEmpty() {
        // Null or zero-length colors count as empty; a single transparent entry, as in EMPTY, does
        // not.
        return (this.colors == null) || (this.colors.length == 0);
    }


    public @ColorInt int getPrimaryColor() {
        // Falls back to opaque white when there are no colors, so callers never index an empty
        // array.
        return this.isEmpty() ? Color.WHITE : this.colors[0];
    }

    // Colors that fail to parse are skipped.
    public static @ColorInt int[] parseColors(String... colors) {
        if (colors.length == 0) {
            return new int[0];
        }

        // Sized for the case where every string parses; parsedCount counts the filled slots and
        // the final copy trims the rest. For example, {"#FF0000", "oops", "#0000FF"} fills two
        // slots and returns an array of length 2.
        @ColorInt final int[] parsedColors = new int[colors.length];
        int parsedCount = 0;

        for (int i = 0; i < colors.length; ++i) {
            try {
                // Color.parseColor throws for unknown or null strings; the catch then skips the
                // entry without advancing parsedCount.
                parsedColors[parsedCount] = Color.parseColor(colors[i]);
                ++parsedCount;
            } catch (Exception ignored) { }
        }

        return Arrays.copyOf(parsedColors, parsedCount);
    }


    public GradientSpec(Parcel source) {
        this.type = source.readInt();
        this.colors = source.createIntArray();
        this.positions = source.createFloatArray();
        this.fallbackColor = source.readInt();
        // The angle travels as its enum ordinal; an index outside values() falls back to NONE
        // instead of failing the whole read.
        int index = source.readInt();
        GradientAngle angle;
        try {
            angle = GradientAngle.values()[index];
        } catch (Exception ignored) {
            angle = GradientAngle.NONE;
        }
        this.angle = angle;
    }

    @Override
    public boolean equals(Object obj) {
        //noinspection SimplifiableIfStatement
        if (this == obj) {
            return true;
        }

        // Uses an exact class match rather than instanceof; type is not compared, so specs that
        // differ only in type are equal.
        if (obj != null && GradientSpec.class == obj.getClass()) {
            GradientSpec other = (GradientSpec) obj;

            return (this.fallbackColor == other.fallbackColor
                    && this.angle == other.angle
                    && Arrays.equals(this.colors, other.colors)
                    && Arrays.equals(this.positions, other.positions)
            );
        }

        return false;
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields that equals compares, which keeps the two consistent.
        int hashCode = Objects.hash(this.angle, this.fallbackColor);
        hashCode = 31 * hashCode + Arrays.hashCode(this.colors);
        hashCode = 31 * hashCode + Arrays.hashCode(this.positions);
        return hashCode;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order must match the Parcel constructor; null arrays are written as a marker that
        // createIntArray and createFloatArray read back as null.
        dest.writeInt(this.type);
        dest.writeIntArray(this.colors);
        dest.writeFloatArray(this.positions);
        dest.writeInt(this.fallbackColor);
        dest.writeInt(this.angle.ordinal());
    }


    public static final Creator<GradientSpec> CREATOR = new Creator<GradientSpec>() {
        @Override
        public GradientSpec createFromParcel(Parcel source) {
            return new GradientSpec(source);
        }

        @Override
        public GradientSpec[] newArray(int size) {
            return new GradientSpec[size];
        }
    };
}

/*
 * A mutable shadow description (blur radius, x and y offsets, and a color int) that compares by
 * value and travels through Android Parcels. NONE is all zeros, the same state the no-argument
 * constructor gives; DEFAULT is a preset non-zero shadow.
 */
package com.telnerex.magicwidgets.edit.shadow;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import java.util.Objects;

@Keep
public class ShadowLayer implements Parcelable {
    public static final ShadowLayer NONE = new ShadowLayer(0, 0, 0, 0);

    public static final ShadowLayer DEFAULT = new ShadowLayer(5f, 3f, 5f, 0x99000000);
    private float radius;

    private float dx;

    private float dy;

    private int color;

    public ShadowLayer() {
    }

    public ShadowLayer(float radius, float dx, float dy, int color) {
        this.radius = radius;
        this.dx = dx;
        this.dy = dy;
        this.color = color;
    }

    public float getRadius() {
        return radius;
    }

    public float getDx() {
        return dx;
    }

    public float getDy() {
        return dy;
    }

    public int getColor() {
        return color;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public void setDx(float dx) {
        this.dx = dx;
    }

    public void setDy(float dy) {
        this.dy = dy;
    }

    public void setColor(int color) {
        this.color = color;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // instanceof lets subclass instances compare equal when the same four values match.
        if (!(o instanceof ShadowLayer)) return false;
        final ShadowLayer other = (ShadowLayer) o;
        // Float.compare treats NaN as equal to NaN and 0.0 as different from -0.0, which matches
        // the Float hash codes that Objects.hash uses.
        return !(Float.compare(other.radius, radius) != 0
                || Float.compare(other.dx, dx) != 0
                || Float.compare(other.dy, dy) != 0
                || color != other.color);
    }

    @Override
    public int hashCode() {
        return Objects.hash(radius, dx, dy, color);
    }

    public ShadowLayer(Parcel in) {
        // The read order must match writeToParcel: radius, dx, dy, then color.
        radius = in.readFloat();
        dx = in.readFloat();
        dy = in.readFloat();
        color = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(radius);
        dest.writeFloat(dx);
        dest.writeFloat(dy);
        dest.writeInt(color);
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    /**
     * Android rebuilds instances through this field when unparceling, using the Parcel
     * constructor.
     */
    public static final Creator<ShadowLayer> CREATOR = new Creator<ShadowLayer>() {
        @Override
        public ShadowLayer createFromParcel(Parcel in) {
            return new ShadowLayer(in);
        }

        @Override
        public ShadowLayer[] newArray(int size) {
            return new ShadowLayer[size];
        }
    };
}

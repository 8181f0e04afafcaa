/*
 * Parcelable model of a photo frame package: a name, a path, flags, and one placement
 * Configuration for each of three frame sizes. The configurations are final and never replaced.
 * Copying, unparcelling and loading all write into them through Configuration.update or direct
 * field stores. writeToParcel and the Parcel constructor must keep the same field order, and so
 * must the nested Configuration's pair.
 */
package com.telnerex.magicwidgets.module.photoframe.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.Keep;

import java.util.Objects;

@Keep
public class PhotoFramePackage implements Parcelable {
    public String name;
    public String path;
    /**
     * Final and created with the object, so these are never null. They change only through their
     * fields or update.
     */
    public final Configuration smallConfig = new Configuration();
    public final Configuration mediumConfig = new Configuration();
    public final Configuration largeConfig = new Configuration();
    public boolean isLocalPackage;
    public boolean photoFramePackageVip;
    public boolean photoFramePackageIncentive;

    public PhotoFramePackage() {
    }

    public PhotoFramePackage(Parcel in) {
        isLocalPackage = in.readByte() != 0;
        name = in.readString();
        path = in.readString();
        // Read order must mirror writeToParcel: the byte and two strings, then large, medium and
        // small, then the two ints. Swapping any two desynchronises every later read.
        largeConfig.update((Configuration) in.readParcelable(Configuration.class.getClassLoader()));
        mediumConfig.update((Configuration) in.readParcelable(Configuration.class.getClassLoader()));
        smallConfig.update((Configuration) in.readParcelable(Configuration.class.getClassLoader()));
        photoFramePackageVip = in.readInt() == 1;
        photoFramePackageIncentive = in.readInt() == 1;
    }

    /**
     * The three configurations are copied field by field into the copy's own instances, so editing
     * the copy's offsets does not affect this package. The strings are shared, being immutable.
     */
    public PhotoFramePackage copy() {
        PhotoFramePackage pfPackage = new PhotoFramePackage();
        pfPackage.name = name;
        pfPackage.path = path;
        pfPackage.photoFramePackageVip = photoFramePackageVip;
        pfPackage.photoFramePackageIncentive = photoFramePackageIncentive;
        pfPackage.isLocalPackage = isLocalPackage;
        pfPackage.largeConfig.update(largeConfig);
        pfPackage.mediumConfig.update(mediumConfig);
        pfPackage.smallConfig.update(smallConfig);
        return pfPackage;
    }

    /**
     * A package is valid only when all three sizes have a non-null path. Offsets, scale and
     * rotation are not checked.
     */
    public boolean isValid() {
        return largeConfig.isValid() && mediumConfig.isValid() && smallConfig.isValid();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PhotoFramePackage that = (PhotoFramePackage) o;
        // Equality looks only at name, so two packages with the same name but different paths,
        // flags or configurations compare equal.
        return Objects.equals(name, that.name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (isLocalPackage ? 1 : 0));
        dest.writeString(name);
        dest.writeString(path);
        dest.writeParcelable(largeConfig, flags);
        dest.writeParcelable(mediumConfig, flags);
        dest.writeParcelable(smallConfig, flags);
        dest.writeInt(photoFramePackageVip ? 1 : 0);
        dest.writeInt(photoFramePackageIncentive ? 1 : 0);
    }

    public static final Creator<PhotoFramePackage> CREATOR = new Creator<PhotoFramePackage>() {
        @Override
        public PhotoFramePackage createFromParcel(Parcel in) {
            return new PhotoFramePackage(in);
        }

        @Override
        public PhotoFramePackage[] newArray(int size) {
            return new PhotoFramePackage[size];
        }
    };

    @Keep
    public static class Configuration implements Parcelable {
        public String path;
        /**
         * The defaults place the frame centred at 0.5, 0.5 with scale 1 and no rotation, and reset
         * restores the same values.
         */
        public float offsetX = 0.5f;
        public float offsetY = 0.5f;
        public float scale = 1.0f;
        public float rotation = 0.0f;
        public boolean isLeft = false;

        public Configuration() {
        }

        public Configuration(Parcel in) {
            path = in.readString();
            offsetX = in.readFloat();
            offsetY = in.readFloat();
            scale = in.readFloat();
            rotation = in.readFloat();
            isLeft = in.readInt() == 1;
        }

        /**
         * Valid means a path is set. An empty string still counts.
         */
        public boolean isValid() {
            return path != null;
        }

        public void reset() {
            reset(0.5f);
        }

        /**
         * Resets every field except path, which keeps its previous value. For example, reset(0.3f)
         * gives offsetX = offsetY = 0.3, scale 1, rotation 0 and isLeft false.
         */
        public void reset(float defaultOffset) {
            offsetX = defaultOffset;
            offsetY = defaultOffset;
            scale = 1.0f;
            rotation = 0.0f;
            isLeft = false;
        }

        public void update(Configuration config) {
            update(config, 0.5f);
        }

        /**
         * A null source acts as a reset with the given default offset, so path is not cleared.
         * Otherwise all six fields are copied from the source.
         */
        public void update(Configuration config, float defaultOffset) {
            if (config == null) {
                reset(defaultOffset);
            } else {
                path = config.path;
                offsetX = config.offsetX;
                offsetY = config.offsetY;
                scale = config.scale;
                rotation = config.rotation;
                isLeft = config.isLeft;
            }
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(path);
            dest.writeFloat(offsetX);
            dest.writeFloat(offsetY);
            dest.writeFloat(scale);
            dest.writeFloat(rotation);
            dest.writeInt(isLeft ? 1 : 0);
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            Configuration that = (Configuration) o;
            // Float.compare counts NaN as equal to NaN and 0.0 as different from -0.0, unlike ==.
            return Float.compare(that.offsetX, offsetX) == 0
                    && Float.compare(that.offsetY, offsetY) == 0
                    && Float.compare(that.scale, scale) == 0
                    && Float.compare(that.rotation, rotation) == 0
                    && that.isLeft == isLeft
                    && TextUtils.equals(path, that.path);
        }

        @Override
        public int hashCode() {
            // isLeft is left out of the hash. Equal objects still get equal hashes, because equals
            // checks isLeft on top of the hashed fields.
            return Objects.hash(path, offsetX, offsetY, scale, rotation);
        }

        public static final Creator<Configuration> CREATOR = new Creator<Configuration>() {
            @Override
            public Configuration createFromParcel(Parcel source) {
                return new Configuration(source);
            }

            @Override
            public Configuration[] newArray(int size) {
                return new Configuration[size];
            }
        };
    }

}

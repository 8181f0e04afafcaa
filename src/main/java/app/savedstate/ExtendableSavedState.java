/*
 * Parcelable saved state that carries its superclass state plus a map of names to Bundles.
 * writeToParcel writes the inherited b, then an entry count, then all keys as one string array,
 * then all bundles as one typed array. The parcel constructor reads these back in the same order,
 * after super(source, loader). CREATOR rebuilds instances and passes along the class loader when
 * one is given.
 */
package app.savedstate;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import s.i_2;

/**
 * Saved state that keeps extendable view states as bundles keyed by name.
 */

public final class ExtendableSavedState extends u0.a_2 {

    public final i_2<String, Bundle> states;

    public ExtendableSavedState(Parcel source, ClassLoader loader) {
        super(source, loader);

        // Reads must follow writeToParcel's order: count, keys, bundles. Both arrays are sized to
        // the count so they are filled in place.
        final int size = source.readInt();
        final String[] keys = new String[size];
        source.readStringArray(keys);
        final Bundle[] bundles = new Bundle[size];
        source.readTypedArray(bundles, Bundle.CREATOR);

        // Pre-sized to the count, and the keys and bundles are paired by the same index.
        states = new i_2<>(size);
        for (int i = 0; i < size; i++) {
            states.put(keys[i], bundles[i]);
        }
    }

    public ExtendableSavedState() {
        super();
        throw null;
    }

    @Override
    public String toString() {
        return "ExtendableSavedState{"
                + Integer.toHexString(System.identityHashCode(this))
                + " states=" + states
                + "}";
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Written first; the count and both arrays follow it.
        out.writeParcelable(b, flags);

        final int size = states.d;
        out.writeInt(size);
        final String[] keys = new String[size];
        final Bundle[] bundles = new Bundle[size];

        // Copies the entries by index into two parallel arrays, so keys[i] and bundles[i] stay
        // paired when read back.
        for (int i = 0; i < size; i++) {
            keys[i] = states.h(i);
            bundles[i] = states.m(i);
        }

        out.writeStringArray(keys);
        out.writeTypedArray(bundles, 0);
    }

    public static final Parcelable.Creator<ExtendableSavedState> CREATOR =
            new Parcelable.ClassLoaderCreator<ExtendableSavedState>() {
                @Override
                public ExtendableSavedState createFromParcel(Parcel source, ClassLoader loader) {
                    return new ExtendableSavedState(source, loader);
                }

                @Override
                public ExtendableSavedState createFromParcel(Parcel source) {
                    return new ExtendableSavedState(source, null);
                }

                @Override
                public ExtendableSavedState[] newArray(int size) {
                    return new ExtendableSavedState[size];
                }
            };
}

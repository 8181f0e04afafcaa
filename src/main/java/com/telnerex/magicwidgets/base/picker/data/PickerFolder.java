/*
 * Parcelable holder for one picker folder: name, path, cover, sort order and image counts.
 * writeToParcel and the Parcel constructor must handle fields in the same order, and CREATOR links
 * that constructor to the Android Parcelable mechanism.
 */
package com.telnerex.magicwidgets.base.picker.data;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.fragment.app.a_2;

public class PickerFolder implements Parcelable {
    public String name;
    public String path;
    public Uri coverUri;
    public int sortOrder;
    public int imageCount;
    public int selectedCount;

    public PickerFolder() {

    }

    @Override
    public final int describeContents() {
        return 0;
    }


    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.path);
        // sortOrder goes into the parcel as the string from a_2.b and comes back through a_2.d in
        // the constructor, so those two calls must stay paired.
        dest.writeString(a_2.b(this.sortOrder));
        dest.writeInt(this.imageCount);
        dest.writeInt(this.selectedCount);
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them.
     */
    public PickerFolder(Parcel in) {
        this.name = in.readString();
        this.path = in.readString();
        this.sortOrder = a_2.d(in.readString());
        this.imageCount = in.readInt();
        this.selectedCount = in.readInt();
    }

    public static final Creator<PickerFolder> CREATOR = new Creator() {
        @Override
        public PickerFolder createFromParcel(Parcel source) {
            return new PickerFolder(source);
        }

        @Override
        public PickerFolder[] newArray(int size) {
            return new PickerFolder[size];
        }
    };
}

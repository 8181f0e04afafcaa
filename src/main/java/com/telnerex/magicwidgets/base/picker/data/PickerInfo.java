/*
 * Parcelable record for one media item in the picker, holding file metadata, an optional content
 * Uri, a photo-frame package with three configurations, and a selection flag. writeToParcel and
 * the Parcel constructor walk the fields in one fixed sequence, and CREATOR connects that
 * constructor to the Android Parcelable mechanism.
 */
package com.telnerex.magicwidgets.base.picker.data;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.telnerex.magicwidgets.module.photoframe.data.PhotoFramePackage;

public class PickerInfo implements Parcelable {
    public long id;
    public String title;
    public String path;
    public long dateAdded;
    public long dateModified;
    public String mimeType;
    public int width;
    public int height;
    public long size;
    public int orientation;
    public String thumbnailPath;
    public int rotation;
    public String displayName;
    public int sortIndex;
    public Uri contentUri;
    public boolean visible;
    public PhotoFramePackage photoFrame;
    public PhotoFramePackage.Configuration defaultConfiguration;
    public PhotoFramePackage.Configuration selectedConfiguration;
    public PhotoFramePackage.Configuration previewConfiguration;
    public boolean selected;

    public PickerInfo() {

    }

    @Override
    public final int describeContents() {
        return 0;
    }


    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.title);
        dest.writeString(this.path);
        dest.writeLong(this.dateAdded);
        dest.writeLong(this.dateModified);
        dest.writeString(this.mimeType);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeLong(this.size);
        dest.writeInt(this.orientation);
        dest.writeString(this.thumbnailPath);
        dest.writeInt(this.rotation);
        dest.writeInt(this.sortIndex);
        // contentUri is preceded by an int marker, 1 when present and 0 when null, so the reader
        // knows whether a Uri follows; a null Uri writes only the 0, and the constructor then
        // reads nothing more for it.
        if (this.contentUri != null) {
            dest.writeInt(1);
            dest.writeParcelable(this.contentUri, flags);
        } else {
            dest.writeInt(0);
        }

        // writeParcelable records a null value itself, so these four fields need no separate
        // marker.
        dest.writeParcelable(this.photoFrame, flags);
        dest.writeParcelable(this.defaultConfiguration, flags);
        dest.writeParcelable(this.selectedConfiguration, flags);
        dest.writeParcelable(this.previewConfiguration, flags);
        // selected is stored as 1 or 0 and read back as true for any value above zero.
        dest.writeInt(this.selected ? 1 : 0);
    }

    /**
     * Must read in the exact order writeToParcel writes; adding or moving a field on only one side
     * would make every later read pick up the wrong data.
     */
    public PickerInfo(Parcel in) {
        this.id = in.readLong();
        this.title = in.readString();
        this.path = in.readString();
        this.dateAdded = in.readLong();
        this.dateModified = in.readLong();
        this.mimeType = in.readString();
        this.width = in.readInt();
        this.height = in.readInt();
        this.size = in.readLong();
        this.orientation = in.readInt();
        this.thumbnailPath = in.readString();
        this.rotation = in.readInt();
        this.sortIndex = in.readInt();
        int hasUri = in.readInt();
        if (hasUri == 1) {
            this.contentUri = (Uri) in.readParcelable(Uri.class.getClassLoader());
        }

        // Each parcelable is read with its own type's class loader so that type can be found when
        // it is rebuilt.
        this.photoFrame = in.readParcelable(PhotoFramePackage.class.getClassLoader());
        this.defaultConfiguration = in.readParcelable(PhotoFramePackage.Configuration.class.getClassLoader());
        this.selectedConfiguration = in.readParcelable(PhotoFramePackage.Configuration.class.getClassLoader());
        this.previewConfiguration = in.readParcelable(PhotoFramePackage.Configuration.class.getClassLoader());
        this.selected = in.readInt() > 0;
    }

    public static final Creator<PickerInfo> CREATOR = new Creator() {
        @Override
        public PickerInfo createFromParcel(Parcel source) {
            return new PickerInfo(source);
        }

        @Override
        public PickerInfo[] newArray(int size) {
            return new PickerInfo[size];
        }
    };
}

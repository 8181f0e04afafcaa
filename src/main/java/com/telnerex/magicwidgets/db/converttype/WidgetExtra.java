/*
 * Holds the extra settings of one widget: two image paths with placement configurations, four
 * app-shortcut slots, friend fields, a foreground gradient, and task, panel, text, switch and
 * constellation data. Gson maps the fields to JSON through their @SerializedName keys. Parcels use
 * a hand-written layout, where writeToParcel writes fields in a fixed order and the Parcel
 * constructor reads them back in that same order. Each optional Parcelable is preceded by an int
 * flag, 1 when present and 0 when absent. App slots are kept as AppSaveInfo and turned back into
 * AppInfo with a Context when read.
 */
package com.telnerex.magicwidgets.db.converttype;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Pair;

import androidx.annotation.Keep;

import app.constellation2.ConstellationConfig;
import com.telnerex.magicwidgets.edit.color.jsonconvert.GradientColorAdapter;
import com.telnerex.magicwidgets.module.images.TextLayerPackage;
import com.telnerex.magicwidgets.module.panel.PanelWidgetInfo;
import com.telnerex.magicwidgets.module.photoframe.data.PhotoFramePackage.Configuration;
import com.telnerex.magicwidgets.module.release.SwitchPair;
import com.telnerex.magicwidgets.module.suit.NorsaBexData;
import com.telnerex.magicwidgets.module.task.TaskCardInfo;
import com.telnerex.magicwidgets.shortcut.AppInfo;
import com.telnerex.magicwidgets.shortcut.AppSaveInfo;

import gradient.GradientSpec;
import gradient.PaletteRegistry;

import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.JsonAdapter;

@Keep
public class WidgetExtra implements Parcelable {

    /**
     * Android finds this static field to rebuild instances from a Parcel. createFromParcel
     * delegates to the Parcel constructor, which must read in writeToParcel's order.
     */
    public static final Parcelable.Creator<WidgetExtra> CREATOR = new Parcelable.Creator<WidgetExtra>() {
        @Override
        public WidgetExtra createFromParcel(Parcel in) {
            return new WidgetExtra(in);
        }

        @Override
        public WidgetExtra[] newArray(int size) {
            return new WidgetExtra[size];
        }
    };

    /**
     * Defaults to an image bundled in the app's assets. The Parcel constructor overwrites it, even
     * with null, with whatever was written.
     */
    private String image1 = "file:///android_asset/lover_avatar_package/avatar1/avatar_1.png";

    private String image2 = "file:///android_asset/lover_avatar_package/avatar1/avatar_2.png";

    @SerializedName("firstAppSaveInfo")
    private AppSaveInfo firstAppSaveInfo;

    /**
     * GradientColorAdapter decides the JSON form of the gradient instead of Gson's default
     * field-by-field mapping.
     */
    @JsonAdapter(GradientColorAdapter.class)
    @SerializedName("foreground_color")
    private GradientSpec foregroundColor;

    @SerializedName("friendId")
    private String friendId;

    @SerializedName("friendName")
    private String friendName;

    @SerializedName("fourAppSaveInfo")
    private AppSaveInfo fourAppSaveInfo;

    /**
     * Final and created with the object: setters and the Parcel constructor copy values into it
     * through update(..., 0f) rather than replacing it.
     */
    @SerializedName("imageConfiguration1")
    private final Configuration imageConfiguration1 = new Configuration();

    @SerializedName("imageConfiguration2")
    private final Configuration imageConfiguration2 = new Configuration();

    @SerializedName("panelWidgetInfo")
    private PanelWidgetInfo panelWidgetInfo;

    @SerializedName("save_mode")
    private int saveMode;

    @SerializedName("secondAppSaveInfo")
    private AppSaveInfo secondAppSaveInfo;

    @SerializedName("textLayerPackage")
    private TextLayerPackage textLayerPackage;

    @SerializedName("thirdAppSaveInfo")
    private AppSaveInfo thirdAppSaveInfo;

    @SerializedName("switchPair")
    private SwitchPair switchPair;

    @SerializedName("activity_id")
    private long activityId;

    @SerializedName("constellationCategory")
    private int constellationCategory = ((ConstellationConfig.ConstellationType) ConstellationConfig.defaultCategory.getValue()).ordinal();

    @SerializedName("historyCarouselMs")
    private int historyCarouselMs = -1;
    /**
     * savedEnableTime and nowTime are not part of the Parcel layout, so an instance rebuilt from a
     * Parcel has 0 for both.
     */
    @SerializedName("savedEnableTime")
    private long savedEnableTime = 0;
    @SerializedName("nowTime")
    private long nowTime = 0;

    @SerializedName("taskCardInfo")
    private TaskCardInfo taskCardInfo;
    @SerializedName("norsaBex")
    private NorsaBexData norsaBexData;

    /**
     * Resets both image configurations through update(null, 0f). It then sets isLeft only on the
     * first one.
     */
    public WidgetExtra() {
        imageConfiguration1.update(null, 0f);
        imageConfiguration2.update(null, 0f);
        imageConfiguration1.isLeft = true;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; a mismatch shifts every later
     * read. A flag greater than 0 means a Parcelable follows. When the flag is 0, the field keeps
     * its initial value.
     */
    public WidgetExtra(Parcel in) {
        this.image1 = in.readString();
        this.image2 = in.readString();

        // The parceled configuration is copied into the existing final object rather than
        // assigned.
        if (in.readInt() > 0) {
            this.imageConfiguration1.update(
                    in.readParcelable(Configuration.class.getClassLoader()),
                    0f);
        }
        if (in.readInt() > 0) {
            this.imageConfiguration2.update(
                    in.readParcelable(Configuration.class.getClassLoader()),
                    0f);
        }

        if (in.readInt() > 0) {
            this.firstAppSaveInfo = in.readParcelable(AppSaveInfo.class.getClassLoader());
        }

        if (in.readInt() > 0) {
            this.secondAppSaveInfo = in.readParcelable(AppSaveInfo.class.getClassLoader());
        }

        if (in.readInt() > 0) {
            this.thirdAppSaveInfo = in.readParcelable(AppSaveInfo.class.getClassLoader());
        }

        if (in.readInt() > 0) {
            this.fourAppSaveInfo = in.readParcelable(AppSaveInfo.class.getClassLoader());
        }

        if (in.readInt() > 0) {
            this.taskCardInfo = in.readParcelable(TaskCardInfo.class.getClassLoader());
        }

        if (in.readInt() > 0) {
            this.panelWidgetInfo = in.readParcelable(PanelWidgetInfo.class.getClassLoader());
        }

        if (in.readInt() > 0) {
            this.textLayerPackage = in.readParcelable(TextLayerPackage.class.getClassLoader());
        }

        // Both ints are written unconditionally, so no presence flag precedes them.
        this.constellationCategory = in.readInt();
        this.historyCarouselMs = in.readInt();

        if (in.readInt() > 0) {
            this.norsaBexData = in.readParcelable(NorsaBexData.class.getClassLoader());
        }

        // Only the gradient's type id is parceled, and -1 marks "no gradient". Any id of 0 or more
        // is looked up in PaletteRegistry; for example, 3 becomes getById(3).
        int colorType = in.readInt();
        if (colorType >= 0) {
            this.foregroundColor = PaletteRegistry.getInstance().getById(colorType);
        }

        // readString returns null when writeString was given null, so a missing friend id or name
        // round-trips as null.
        this.friendId = in.readString();
        this.friendName = in.readString();
        this.saveMode = in.readInt();
        if (in.readInt() > 0) {
            this.switchPair = in.readParcelable(SwitchPair.class.getClassLoader());
        }

        // activityId is the last value in the layout, written by writeLong.
        this.activityId = in.readLong();
    }

    /**
     * Returns null for an empty slot. Otherwise it resolves the stored AppSaveInfo to an AppInfo
     * using the given Context; the other three slot getters work the same way.
     */
    public AppInfo getFirstAppInfo(Context context) {
        return firstAppSaveInfo != null ? firstAppSaveInfo.getAppInfo(context) : null;
    }

    public AppInfo getFourAppInfo(Context context) {
        return fourAppSaveInfo != null ? fourAppSaveInfo.getAppInfo(context) : null;
    }

    public AppInfo getSecondAppInfo(Context context) {
        return secondAppSaveInfo != null ? secondAppSaveInfo.getAppInfo(context) : null;
    }

    public AppInfo getThirdAppInfo(Context context) {
        return thirdAppSaveInfo != null ? thirdAppSaveInfo.getAppInfo(context) : null;
    }

    /**
     * Stores the AppInfo's save form, and null clears the slot. The second, third and fourth slot
     * setters follow the same rule.
     */
    public void setFirstAppInfo(AppInfo firstAppInfo) {
        if (firstAppInfo == null) {
            this.firstAppSaveInfo = null;
        } else {
            this.firstAppSaveInfo = firstAppInfo.getAppSaveInfo();
        }
    }

    public void setFourAppInfo(AppInfo fourAppInfo) {
        if (fourAppInfo == null) {
            this.fourAppSaveInfo = null;
        } else {
            this.fourAppSaveInfo = fourAppInfo.getAppSaveInfo();
        }
    }

    /**
     * Changes only the path and leaves imageConfiguration1 as it was. The two-argument overload
     * updates both.
     */
    @Deprecated
    public void setImage1(String image1) {
        this.image1 = image1;
    }

    /**
     * Sets the path and copies the configuration into the existing imageConfiguration1.
     */
    public void setImage1(String path, Configuration configuration) {
        this.image1 = path;
        this.imageConfiguration1.update(configuration, 0f);
    }

    @Deprecated
    public void setImage2(String image2) {
        this.image2 = image2;
    }

    public void setImage2(String path, Configuration configuration) {
        this.image2 = path;
        this.imageConfiguration2.update(configuration, 0f);
    }

    public void setSecondAppInfo(AppInfo secondAppInfo) {
        if (secondAppInfo == null) {
            this.secondAppSaveInfo = null;
        } else {
            this.secondAppSaveInfo = secondAppInfo.getAppSaveInfo();
        }
    }

    public void setThirdAppInfo(AppInfo thirdAppInfo) {
        if (thirdAppInfo == null) {
            this.thirdAppSaveInfo = null;
        } else {
            this.thirdAppSaveInfo = thirdAppInfo.getAppSaveInfo();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Any new field must be added here and in the Parcel constructor at the same position, or
     * older and newer layouts stop lining up.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.image1);
        dest.writeString(this.image2);

        // imageConfiguration1 is final and set at construction, so this branch writes flag 1
        // followed by the configuration.
        if (this.imageConfiguration1 != null) {
            dest.writeInt(1);
            dest.writeParcelable(this.imageConfiguration1, flags);
        } else {
            dest.writeInt(0);
        }
        if (this.imageConfiguration2 != null) {
            dest.writeInt(1);
            dest.writeParcelable(this.imageConfiguration2, flags);
        } else {
            dest.writeInt(0);
        }

        if (this.firstAppSaveInfo != null) {
            dest.writeInt(1);
            dest.writeParcelable(this.firstAppSaveInfo, flags);
        } else {
            dest.writeInt(0);
        }

        if (this.secondAppSaveInfo != null) {
            dest.writeInt(1);
            dest.writeParcelable(this.secondAppSaveInfo, flags);
        } else {
            dest.writeInt(0);
        }

        if (this.thirdAppSaveInfo != null) {
            dest.writeInt(1);
            dest.writeParcelable(this.thirdAppSaveInfo, flags);
        } else {
            dest.writeInt(0);
        }

        if (this.fourAppSaveInfo != null) {
            dest.writeInt(1);
            dest.writeParcelable(this.fourAppSaveInfo, flags);
        } else {
            dest.writeInt(0);
        }

        if (this.taskCardInfo != null) {
            dest.writeInt(1);
            dest.writeParcelable(this.taskCardInfo, flags);
        } else {
            dest.writeInt(0);
        }

        if (this.panelWidgetInfo != null) {
            dest.writeInt(1);
            dest.writeParcelable(this.panelWidgetInfo, flags);
        } else {
            dest.writeInt(0);
        }

        if (this.textLayerPackage != null) {
            dest.writeInt(1);
            dest.writeParcelable(this.textLayerPackage, flags);
        } else {
            dest.writeInt(0);
        }

        dest.writeInt(this.constellationCategory);
        dest.writeInt(this.historyCarouselMs);

        if (this.norsaBexData != null) {
            dest.writeInt(1);
            dest.writeParcelable(this.norsaBexData, flags);
        } else {
            dest.writeInt(0);
        }

        // A null gradient is written as -1, so the constructor's check for an id of 0 or more
        // skips the registry lookup.
        if (this.foregroundColor != null) {
            dest.writeInt(this.foregroundColor.type);
        } else {
            dest.writeInt(-1);
        }
        dest.writeString(this.friendId);
        dest.writeString(this.friendName);
        dest.writeInt(this.saveMode);
        if (this.switchPair != null) {
            dest.writeInt(1);
            dest.writeParcelable(this.switchPair, flags);
        } else {
            dest.writeInt(0);
        }
        dest.writeLong(this.activityId);
    }

    public long getActivityId() {
        return this.activityId;
    }

    public int getConstellationCategory() {
        return this.constellationCategory;
    }

    @Deprecated
    public AppSaveInfo getFirstAppSaveInfo() {
        return this.firstAppSaveInfo;
    }

    public GradientSpec getForegroundColor() {
        return this.foregroundColor;
    }

    @Deprecated
    public AppSaveInfo getFourAppSaveInfo() {
        return this.fourAppSaveInfo;
    }

    public String getFriendId() {
        return this.friendId;
    }

    public String getFriendName() {
        return this.friendName;
    }

    public int getHistoryCarouselMs() {
        return this.historyCarouselMs;
    }

    @Deprecated
    public String getImage1() {
        return this.image1;
    }

    /**
     * The pair holds the live configuration object, so changing it changes this instance directly.
     */
    public Pair<String, Configuration> getImage1AndConfig() {
        return Pair.create(this.image1, this.imageConfiguration1);
    }

    @Deprecated
    public String getImage2() {
        return this.image2;
    }

    public Pair<String, Configuration> getImage2AndConfig() {
        return Pair.create(this.image2, this.imageConfiguration2);
    }

    /**
     * Returns the same live object held in the final field, not a copy.
     */
    @Deprecated
    public Configuration getImageConfiguration1() {
        return this.imageConfiguration1;
    }

    @Deprecated
    public Configuration getImageConfiguration2() {
        return this.imageConfiguration2;
    }

    public long getNowTime() {
        return this.nowTime;
    }

    public PanelWidgetInfo getPanelWidgetInfo() {
        return this.panelWidgetInfo;
    }

    public int getSaveMode() {
        return this.saveMode;
    }

    public long getSavedEnableTime() {
        return this.savedEnableTime;
    }

    @Deprecated
    public AppSaveInfo getSecondAppSaveInfo() {
        return this.secondAppSaveInfo;
    }

    public SwitchPair getSwitchPair() {
        return this.switchPair;
    }

    public TaskCardInfo getTaskCardInfo() {
        return this.taskCardInfo;
    }

    public TextLayerPackage getTextLayerPackage() {
        return this.textLayerPackage;
    }

    @Deprecated
    public AppSaveInfo getThirdAppSaveInfo() {
        return this.thirdAppSaveInfo;
    }

    public NorsaBexData getNorsaBexData() {
        return this.norsaBexData;
    }

    public void setActivityId(long activityId) {
        this.activityId = activityId;
    }

    public void setConstellationCategory(int constellationCategory) {
        this.constellationCategory = constellationCategory;
    }

    @Deprecated
    public void setFirstAppSaveInfo(AppSaveInfo appSaveInfo) {
        this.firstAppSaveInfo = appSaveInfo;
    }

    public void setForegroundColor(GradientSpec gradientSpec) {
        this.foregroundColor = gradientSpec;
    }

    @Deprecated
    public void setFourAppSaveInfo(AppSaveInfo appSaveInfo) {
        this.fourAppSaveInfo = appSaveInfo;
    }

    public void setFriendId(String friendId) {
        this.friendId = friendId;
    }

    public void setFriendName(String friendName) {
        this.friendName = friendName;
    }

    public void setHistoryCarouselMs(int historyCarouselMs) {
        this.historyCarouselMs = historyCarouselMs;
    }

    /**
     * Copies value into the existing configuration with 0f, as the two-argument setImage1 does.
     */
    @Deprecated
    public void setImageConfiguration1(Configuration value) {
        this.imageConfiguration1.update(value, 0f);
    }

    @Deprecated
    public void setImageConfiguration2(Configuration value) {
        this.imageConfiguration2.update(value, 0f);
    }

    public void setNowTime(long nowTime) {
        this.nowTime = nowTime;
    }

    public void setPanelWidgetInfo(PanelWidgetInfo panelWidgetInfo) {
        this.panelWidgetInfo = panelWidgetInfo;
    }

    public void setSaveMode(int saveMode) {
        this.saveMode = saveMode;
    }

    public void setSavedEnableTime(long savedEnableTime) {
        this.savedEnableTime = savedEnableTime;
    }

    @Deprecated
    public void setSecondAppSaveInfo(AppSaveInfo appSaveInfo) {
        this.secondAppSaveInfo = appSaveInfo;
    }

    public void setSwitchPair(SwitchPair switchPair) {
        this.switchPair = switchPair;
    }

    public void setTaskCardInfo(TaskCardInfo taskCardInfo) {
        this.taskCardInfo = taskCardInfo;
    }

    public void setTextLayerPackage(TextLayerPackage textLayerPackage) {
        this.textLayerPackage = textLayerPackage;
    }

    @Deprecated
    public void setThirdAppSaveInfo(AppSaveInfo appSaveInfo) {
        this.thirdAppSaveInfo = appSaveInfo;
    }

    public void setNorsaBexData(NorsaBexData norsaBexData) {
        this.norsaBexData = norsaBexData;
    }
}

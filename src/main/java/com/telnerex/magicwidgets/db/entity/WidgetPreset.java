/*
 * Stores one widget's saved configuration as a Room row in mw_widget_preset, and sends the same
 * object between components as a Parcelable. Fields hold the content, background, font, gif,
 * countdown and photo-frame settings, with converters mapping the complex types to columns. The
 * helper methods read those fields to report what the user has selected, whether a font is
 * downloaded and whether any chosen part is marked vip. writeToParcel and the Parcel constructor
 * must stay in step: they write and read the same fields in the same order. Null or empty values
 * are sent as -1 or as a zero count, so the reader can tell when nothing follows.
 */
package com.telnerex.magicwidgets.db.entity;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.collection.ArrayMap;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;
import androidx.room.TypeConverters;

import com.telnerex.magicwidgets.db.converttype.WidgetExtra;
import com.telnerex.magicwidgets.edit.color.GradientColor;
import com.telnerex.magicwidgets.edit.shadow.ShadowLayer;
import com.telnerex.magicwidgets.module.panel.PanelWidgetInfo;
import com.telnerex.magicwidgets.module.photoframe.data.PhotoFramePackage;
import com.telnerex.magicwidgets.module.photoframe.data.PhotoFrameRepository;

import d5.BgInfoListConverter;
import d5.BooleanConverter;
import d5.ShadowLayerConverter;
import d5.DateConverter;
import d5.CountdownTimeConverter;
import d5.WidgetExtraConverter;
import d5.GifFramesConverter;
import d5.GradientColorConverter;
import d5.PhotoFramePackageListConverter;
import d5.StringListConverter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import n5.GradientColorProvider;
import r9.CountdownTime;
import app.model2.WidgetStyle;
import app.model2.WidgetType;
import u9.WidgetUtils;
import v5.FontInfo;
import v5.FontManager;

@Entity(tableName = "mw_widget_preset")
public class WidgetPreset implements Parcelable {

    /**
     * Frame indices that getGifFrames assigns to the default asset gif when no frames are set.
     * Arrays.asList gives a fixed-size list, and this one instance is shared by every preset that
     * receives it.
     */
    public static final List<Integer> DEFAULT_FRAMES = Arrays.asList(0, 1, 2);

    /**
     * Delegates to the Parcel constructor, which reads fields in the order writeToParcel wrote
     * them.
     */
    public static final Creator<WidgetPreset> CREATOR = new Creator<WidgetPreset>() {
        @Override
        public WidgetPreset createFromParcel(Parcel in) {
            return new WidgetPreset(in);
        }

        @Override
        public WidgetPreset[] newArray(int size) {
            return new WidgetPreset[size];
        }
    };

    @PrimaryKey(autoGenerate = true)
    public long id;

    @ColumnInfo(name = "widget_type")
    @TypeConverters(BooleanConverter.class)
    public WidgetType widgetType;

    /**
     * Starts at -1, matching the column default, so new instances and rows inserted without a
     * value agree. The parcel round trip carries it through unchanged.
     */
    @ColumnInfo(defaultValue = "-1", name = "template_id")
    public long templateId = -1;

    @ColumnInfo(name = "style")
    @TypeConverters(GradientColorConverter.class)
    public WidgetStyle style;

    @ColumnInfo(defaultValue = "''", name = "content_text")
    public String contentText;

    /**
     * Starts as one asset image, although the column default is an empty JSON array.
     * Collections.singletonList cannot be changed, so the list must be replaced rather than added
     * to.
     */
    @ColumnInfo(defaultValue = "[]", name = "bg_images")
    @TypeConverters(value = BgInfoListConverter.class)
    public List<BgInfo> bgImages = Collections.singletonList(BgInfo.createImageBg("file:///android_asset/bg/default.png"));

    @ColumnInfo(name = "font_color")
    @TypeConverters(GradientColorConverter.class)
    public GradientColor fontColor = GradientColor.WHITE;

    /**
     * The Parcel constructor can set this to null, so the getters below null-check it before use.
     */
    @ColumnInfo(defaultValue = "{}", name = "content_extra")
    @TypeConverters(WidgetExtraConverter.class)
    public WidgetExtra contentExtra = new WidgetExtra();

    @ColumnInfo(name = "font_shadow")
    @TypeConverters(ShadowLayerConverter.class)
    public ShadowLayer fontShadow = null;

    @ColumnInfo(name = "font")
    public String fontName = "";

    /**
     * Not stored in the database, but it is parceled. isFontSelected compares it with fontName.
     */
    @Ignore
    public String selectedFontName = "";

    @ColumnInfo(name = "countdown")
    public boolean countdown = true;

    /**
     * Defaults to DAYS here, but the Parcel constructor turns a -1 ordinal into SECONDS.
     */
    @ColumnInfo(name = "time_unit")
    @TypeConverters(DateConverter.class)
    public TimeUnit timeUnit = TimeUnit.DAYS;

    @ColumnInfo(defaultValue = "[]", name = "gif")
    @TypeConverters(StringListConverter.class)
    public List<String> gif = Collections.singletonList("file:///android_asset/bg/gif_default.gif");

    @ColumnInfo(defaultValue = "[]", name = "selected_gif")
    @TypeConverters(StringListConverter.class)
    public List<String> selectedGif = Collections.singletonList("file:///android_asset/bg/gif_default.gif");

    /**
     * Maps a gif path to its frame indices. getGifFrames fills it lazily rather than at
     * construction.
     */
    @ColumnInfo(defaultValue = "{}", name = "gif_frames")
    @TypeConverters(GifFramesConverter.class)
    public Map<String, List<Integer>> gifFrames = new ArrayMap<>();

    @ColumnInfo(defaultValue = "-1", name = "bgs_loop_interval_ms")
    public int bgsLoopIntervalMs = -1;

    /**
     * Bit set read by hasDisplayFlag. The default 15 sets the low four bits (1, 2, 4, 8).
     */
    @ColumnInfo(name = "display_set")
    public int displaySet = 15;

    /**
     * Whether the start or the end time is used depends on countdown. See getEndDate and
     * setCountdownDate.
     */
    @ColumnInfo(defaultValue = "-1", name = "count_start_time")
    @TypeConverters(value = CountdownTimeConverter.class)
    public CountdownTime countStartTime = CountdownTime.empty();

    @ColumnInfo(defaultValue = "-1", name = "count_end_time")
    @TypeConverters(value = CountdownTimeConverter.class)
    public CountdownTime countEndTime = CountdownTime.empty();

    @ColumnInfo(name = "create_time")
    @TypeConverters(value = DateConverter.class)
    public Date createTime = new Date();

    @ColumnInfo(name = "update_time")
    @TypeConverters(value = DateConverter.class)
    public Date updateTime = new Date();

    @ColumnInfo(defaultValue = "1", name = "handle_color")
    public int handleColor = 1;

    @ColumnInfo(defaultValue = "3", name = "bg_color_style")
    public int bgColorStyle = 3;

    @ColumnInfo(name = "photo_frame")
    public String photoFrame;

    @ColumnInfo(defaultValue = "[]", name = "bg_images_config_for_frame")
    @TypeConverters(PhotoFramePackageListConverter.class)
    public List<PhotoFramePackage> bgImagesConfigForFrame;

    /**
     * Not a column, but it is parceled. isPhotoFrameSelected compares it with photoFrame.
     */
    @Ignore
    public String photoFrameCompare;

    @ColumnInfo(defaultValue = "0", name = "vip_widget")
    public boolean vipWidget = false;

    /**
     * Not a column. It is parceled as an int and is the last value written and read.
     */
    @Ignore
    public boolean ignoredFlag = false;

    /**
     * Uses the end time while counting down and the start time otherwise, matching where
     * setCountdownDate writes. CountdownTime.empty() is not null, so the December 31 fallback runs
     * only for an explicit null. Called at 14:20 on 5 March with a null time, it returns 31
     * December of that year at 14:20, because only the month and day are changed.
     */
    public final Date getEndDate() {
        CountdownTime time = countdown ? countEndTime : countStartTime;
        if (time == null) {
            // Fall back to December 31 of the current year
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.MONTH, Calendar.DECEMBER);
            calendar.set(Calendar.DAY_OF_MONTH, 31);
            return calendar.getTime();
        }
        return time.resolve(null);
    }

    /**
     * Replaces null with a new ArrayMap and seeds an empty map with the default gif mapped to
     * DEFAULT_FRAMES. As a result it changes the field and never returns an empty map.
     */
    public final Map<String, List<Integer>> getGifFrames() {
        if (gifFrames == null) {
            gifFrames = new ArrayMap<>();
        }
        if (gifFrames.isEmpty()) {
            gifFrames.put("file:///android_asset/bg/gif_default.gif", DEFAULT_FRAMES);
        }
        return gifFrames;
    }

    /**
     * Only Image and PhotoFrame widgets have a text layer. Any other type, or a missing extra or
     * package, returns an empty string.
     */
    public final String getTextLayerPackageName() {
        return widgetType == WidgetType.Image || widgetType == WidgetType.PhotoFrame ? contentExtra != null && contentExtra.getTextLayerPackage() != null ?
                contentExtra.getTextLayerPackage().getName() : "" : "";
    }

    /**
     * True if any bit of flag is set. With displaySet 15, flag 4 gives 15 & 4 = 4, so it returns
     * true; flag 16 gives 0, so it returns false.
     */
    public final boolean hasDisplayFlag(int flag) {
        return (this.displaySet & flag) != 0;
    }

    /**
     * True only when the widget type supports fonts, selectedFontName is non-empty and it equals
     * fontName. TextUtils.equals treats two nulls as equal, but the isEmpty check already rules
     * that out.
     */
    public final boolean isFontSelected() {
        if (!WidgetUtils.supportsFont(widgetType)) {
            return false;
        } else {
            return !TextUtils.isEmpty(this.selectedFontName) && TextUtils.equals(this.fontName, this.selectedFontName) ? true : false;
        }
    }

    /**
     * Same pattern as isFontSelected, limited to PhotoFrame and Image widgets. photoFrameCompare
     * must be non-empty and equal photoFrame.
     */
    public final boolean isPhotoFrameSelected() {
        boolean isFrameableWidget = this.widgetType == WidgetType.PhotoFrame || this.widgetType == WidgetType.Image;
        if (!isFrameableWidget) {
            return false;
        }
        return !TextUtils.isEmpty(this.photoFrameCompare) && TextUtils.equals(this.photoFrame, this.photoFrameCompare);
    }

    /**
     * Checks the four app slots in contentExtra. A slot counts only when its info exists and is
     * vip, and each getter is called twice per slot.
     */
    public final boolean hasVipApp(Context activity) {
        if (contentExtra == null) {
            return false;
        }
        boolean first = contentExtra.getFirstAppInfo(activity) != null && contentExtra.getFirstAppInfo(activity).isVip();
        boolean second = contentExtra.getSecondAppInfo(activity) != null && contentExtra.getSecondAppInfo(activity).isVip();
        boolean third = contentExtra.getThirdAppInfo(activity) != null && contentExtra.getThirdAppInfo(activity).isVip();
        boolean four = contentExtra.getFourAppInfo(activity) != null && contentExtra.getFourAppInfo(activity).isVip();
        return first || second || third || four;
    }

    /**
     * A background counts only while it is vip and its incentive video is not finished. Null
     * entries are skipped.
     */
    public final boolean hasVipBackground() {
        if (bgImages == null || bgImages.isEmpty()) {
            return false;
        }

        for (BgInfo bgInfo : bgImages) {
            if (bgInfo != null && bgInfo.isVipBg() && !bgInfo.isFinishIncentiveVideo()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Looks the font up by name through FontManager. It returns false for unsupported widget
     * types, an empty name or an unknown font.
     */
    public final boolean isFontDownloaded(Context context) {
        if (!WidgetUtils.supportsFont(widgetType)) {
            return false;
        }
        if (TextUtils.isEmpty(fontName)) {
            return false;
        }
        FontInfo fontInfo = FontManager.getFont(context, fontName);
        return fontInfo != null && fontInfo.downloaded;
    }

    /**
     * Uses the same type and null rules as getTextLayerPackageName but returns the package's vip
     * flag, and false otherwise.
     */
    public final boolean isTextLayerVip() {
        return widgetType == WidgetType.Image || widgetType == WidgetType.PhotoFrame ? contentExtra != null && contentExtra.getTextLayerPackage() != null ?
                contentExtra.getTextLayerPackage().isVip() : false : false;
    }

    /**
     * Mirrors hasVipApp over the four panel slots. A missing extra or panel info returns false.
     */
    public final boolean hasVipPanelInfo() {
        if (contentExtra == null || contentExtra.getPanelWidgetInfo() == null) {
            return false;
        } else {
            PanelWidgetInfo panelWidgetInfo = contentExtra.getPanelWidgetInfo();
            boolean first = panelWidgetInfo.getFirstInfo() != null && panelWidgetInfo.getFirstInfo().isVipInfo();
            boolean second = panelWidgetInfo.getSecondInfo() != null && panelWidgetInfo.getSecondInfo().isVipInfo();
            boolean third = panelWidgetInfo.getThirdInfo() != null && panelWidgetInfo.getThirdInfo().isVipInfo();
            boolean four = panelWidgetInfo.getFourInfo() != null && panelWidgetInfo.getFourInfo().isVipInfo();
            return first || second || third || four;
        }
    }

    /**
     * Resolves photoFrame through the PhotoFrameRepository singleton. An unknown name returns
     * false, as do non-frame widgets and an empty name.
     */
    public final boolean isPhotoFrameVip() {
        boolean isFrameableWidget = this.widgetType == WidgetType.PhotoFrame || this.widgetType == WidgetType.Image;
        if (!isFrameableWidget) {
            return false;
        } else if (TextUtils.isEmpty(this.photoFrame)) {
            return false;
        }
        PhotoFramePackage framePackage = PhotoFrameRepository.getInstance().findPackage(this.photoFrame);
        return framePackage == null ? false : framePackage.photoFramePackageVip;
    }

    public final boolean isStyleVip() {
        return this.style == null ? false : this.style.vip;
    }

    /**
     * Writes to the same field that getEndDate reads for the current countdown value. It builds
     * the time with the same arguments the Parcel constructor uses.
     */
    public final void setCountdownDate(Date date) {
        if (this.countdown) {
            this.countEndTime = new CountdownTime(date, false, 2);
        } else {
            this.countStartTime = new CountdownTime(date, false, 2);
        }

    }

    public final int describeContents() {
        return 0;
    }

    /**
     * Order and encoding must match the Parcel constructor exactly. Null style, widget type, time
     * unit and dates are sent as -1, and lists are prefixed by their size, or 0 when null or
     * empty.
     */
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeLong(this.templateId);
        // The style is sent by its id and looked up again by the reader.
        dest.writeInt(this.style == null ? -1 : this.style.id);
        dest.writeString(this.contentText);
        dest.writeInt(this.fontColor.kind);
        dest.writeString(this.fontName);
        dest.writeString(this.selectedFontName);
        dest.writeByte((byte) (this.countdown ? 1 : 0));
        dest.writeInt(this.displaySet);
        dest.writeByte((byte) (this.vipWidget ? 1 : 0));
        // Enum values travel as ordinals, so both sides must agree on the order of the constants.
        dest.writeInt(this.widgetType == null ? -1 : this.widgetType.ordinal());
        dest.writeInt(this.timeUnit != null ? this.timeUnit.ordinal() : -1);
        // A null or unlimited time is sent as -1 and read back as CountdownTime.empty(). Any other
        // time is resolved to epoch milliseconds.
        dest.writeLong(this.countStartTime != null && !this.countStartTime.unlimited ? this.countStartTime.resolve(null).getTime() : -1L);
        dest.writeLong(this.countEndTime != null && !this.countEndTime.unlimited ? this.countEndTime.resolve(null).getTime() : -1L);
        dest.writeLong(this.createTime == null ? -1L : this.createTime.getTime());
        dest.writeLong(this.updateTime == null ? -1L : this.updateTime.getTime());
        // The size comes first so the reader knows whether a list follows.
        if (this.bgImages != null && !this.bgImages.isEmpty()) {
            dest.writeInt(this.bgImages.size());
            dest.writeList(this.bgImages);
        } else {
            dest.writeInt(0);
        }

        dest.writeInt(this.bgsLoopIntervalMs);
        dest.writeInt(this.handleColor);
        dest.writeInt(this.bgColorStyle);
        dest.writeParcelable(this.contentExtra, flags);
        dest.writeString(this.photoFrame);
        dest.writeString(this.photoFrameCompare);
        if (this.bgImagesConfigForFrame != null && !this.bgImagesConfigForFrame.isEmpty()) {
            dest.writeInt(this.bgImagesConfigForFrame.size());
            dest.writeList(this.bgImagesConfigForFrame);
        } else {
            dest.writeInt(0);
        }

        // A 1 flag is followed by the shadow itself. ShadowLayer.NONE is sent as flag 0 only.
        if (this.fontShadow != ShadowLayer.NONE) {
            dest.writeInt(1);
            dest.writeParcelable(this.fontShadow, flags);
        } else {
            dest.writeInt(0);
        }

        if (this.gif != null && !this.gif.isEmpty()) {
            dest.writeInt(this.gif.size());
            dest.writeStringList(this.gif);
        } else {
            dest.writeInt(0);
        }

        if (this.selectedGif != null && !this.selectedGif.isEmpty()) {
            dest.writeInt(this.selectedGif.size());
            dest.writeStringList(this.selectedGif);
        } else {
            dest.writeInt(0);
        }

        // The count is followed by one string from GifFramesConverter.serialize. The reader treats
        // the count only as a presence flag. A serializer exception is printed.
        if (this.gifFrames != null && !this.gifFrames.isEmpty()) {
            dest.writeInt(this.gifFrames.size());

            try {
                dest.writeString(GifFramesConverter.serialize(this.gifFrames));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            dest.writeInt(0);
        }

        dest.writeInt(this.ignoredFlag ? 1 : 0);
    }

    /**
     * Resets the scalar fields to their defaults before reading. bgImages, gif, selectedGif,
     * gifFrames, contentExtra and fontColor are not reset, but their field initializers have
     * already run, so a zero count keeps those defaults.
     */
    public WidgetPreset(Parcel in) {
        this.fontShadow = null;
        this.fontName = "";
        this.selectedFontName = "";
        this.countdown = true;
        this.countStartTime = CountdownTime.empty();
        this.countEndTime = CountdownTime.empty();
        this.timeUnit = TimeUnit.DAYS;
        this.handleColor = 1;
        this.bgColorStyle = 3;
        this.displaySet = 15;
        this.vipWidget = false;
        this.createTime = new Date();
        this.updateTime = new Date();
        this.ignoredFlag = false;
        this.id = in.readLong();
        this.templateId = in.readLong();
        // Linear search over WidgetStyle.values(). A -1 id or an id with no match leaves style
        // null.
        int styleId = in.readInt();
        // Resolve the style by its id
        WidgetStyle foundStyle = null;
        if (styleId != -1) {
            for (WidgetStyle widgetStyleIt : WidgetStyle.values()) {
                if (styleId == widgetStyleIt.id) {
                    foundStyle = widgetStyleIt;
                    break;
                }
            }
        }
        this.style = foundStyle;
        this.contentText = in.readString();
        // The font colour is rebuilt from its kind through the GradientColorProvider singleton.
        this.fontColor = GradientColorProvider.getInstance().getByKind(in.readInt());
        this.fontName = in.readString();
        this.selectedFontName = in.readString();
        this.countdown = in.readByte() != 0;
        this.displaySet = in.readInt();
        this.vipWidget = in.readByte() != 0;
        int typeId = in.readInt();
        // A -1 value gives a null type. Any other value indexes the ordinal array written by
        // writeToParcel.
        this.widgetType = typeId == -1 ? null : WidgetType.values()[typeId];
        int unitOrdinal = in.readInt();
        this.timeUnit = unitOrdinal == -1 ? TimeUnit.SECONDS : TimeUnit.values()[unitOrdinal];
        long time = in.readLong();
        // A -1 value yields an empty time. Any other value is rebuilt as CountdownTime(date,
        // false, 2), the same form setCountdownDate builds.
        this.countStartTime = time == -1L ? CountdownTime.empty() : new CountdownTime(new Date(time), false, 2);
        time = in.readLong();
        this.countEndTime = time == -1L ? CountdownTime.empty() : new CountdownTime(new Date(time), false, 2);
        time = in.readLong();
        // A -1 value is replaced by the current time rather than null.
        this.createTime = time == -1L ? new Date() : new Date(time);
        time = in.readLong();
        this.updateTime = time == -1L ? new Date() : new Date(time);
        int count = in.readInt();
        if (count > 0) {
            // Reads only when a positive count was written, into a new list sized by that count.
            in.readList(this.bgImages = new ArrayList(count), BgInfo.class.getClassLoader());
        }

        this.bgsLoopIntervalMs = in.readInt();
        this.handleColor = in.readInt();
        this.bgColorStyle = in.readInt();
        this.contentExtra = (WidgetExtra) in.readParcelable(WidgetExtra.class.getClassLoader());
        this.photoFrame = in.readString();
        this.photoFrameCompare = in.readString();
        count = in.readInt();
        if (count > 0) {
            // A new list replaces the field only when a positive count was written. Otherwise it
            // keeps its initial value.
            in.readList(this.bgImagesConfigForFrame = new ArrayList(), PhotoFramePackage.class.getClassLoader());
        }

        // When the flag is 0, fontShadow stays null as set at the top of this constructor.
        if (in.readInt() > 0) {
            this.fontShadow = (ShadowLayer) in.readParcelable(ShadowLayer.class.getClassLoader());
        }

        count = in.readInt();
        if (count > 0) {
            in.readStringList(this.gif = new ArrayList(count));
        }

        count = in.readInt();
        if (count > 0) {
            in.readStringList(this.selectedGif = new ArrayList(count));
        }

        // On a deserialization exception, gifFrames keeps the empty ArrayMap from its initializer,
        // and getGifFrames later seeds it.
        if (in.readInt() > 0) {
            String serializedFrames = in.readString();

            try {
                this.gifFrames = GifFramesConverter.deserialize(serializedFrames);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        this.ignoredFlag = in.readInt() == 1;
    }

    /**
     * Leaves every field at its initializer value.
     */
    public WidgetPreset() {

    }
}

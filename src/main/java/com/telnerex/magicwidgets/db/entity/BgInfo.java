/*
 * Describes a widget background as either an image path or a gradient color, with two flags for
 * VIP status and a finished incentive video. Static factories fix the type and flag values for
 * each kind, while the full constructor accepts any combination. For parceling, the gradient is
 * not written whole: writeToParcel stores its type field as an id, and the Parcel constructor
 * looks that id up again in PaletteRegistry, so a round trip yields the registry's gradient for
 * that id. equals and hashCode compare all five fields.
 */
package com.telnerex.magicwidgets.db.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.telnerex.magicwidgets.edit.color.jsonconvert.GradientColorAdapter;

import com.google.gson.annotations.JsonAdapter;

import gradient.GradientSpec;
import gradient.PaletteRegistry;

import java.util.Objects;

@Keep
public class BgInfo implements Parcelable {
    /**
     * Values for type; TYPE_IMG_DEFAULT counts as an image for isImgBg and is the only type
     * isDefaultBg accepts.
     */
    public static final int TYPE_IMG = 0;
    public static final int TYPE_COLOR = 1;
    public static final int TYPE_IMG_DEFAULT = 2;

    private final int type;

    /**
     * Left non-final so setImgPath can change it; since it takes part in equals and hashCode,
     * changing it alters both results.
     */
    private String imgPath;

    /**
     * Gson reads and writes this field through GradientColorAdapter; the image factories leave it
     * null.
     */
    @JsonAdapter(GradientColorAdapter.class)
    @Nullable
    private final GradientSpec bgColor;

    private final boolean vipBg;
    // true 如果不是图片背景
    private final boolean finishIncentiveVideo;


    /**
     * Resolves a palette id to its gradient through PaletteRegistry, then builds a color
     * background from that gradient.
     */
    public static BgInfo createColorBg(int bgColor) {
        GradientSpec gradient = PaletteRegistry.getInstance().getById(bgColor);
        return createColorBg(gradient);
    }


    public static BgInfo createColorBg(GradientSpec bgColor) {
        // Color backgrounds are never VIP and always count as having finished the incentive video.
        return new BgInfo(TYPE_COLOR, null, bgColor, false, true);
    }


    public static BgInfo createImageBg(String bgPath) {
        return createImageBg(bgPath, false);
    }

    public static BgInfo createImageBg(String bgPath, boolean isVipBg) {
        return new BgInfo(TYPE_IMG, bgPath, null, isVipBg, true);
    }

    public static BgInfo createImageBg(String bgPath, boolean isVipBg, boolean finishIncentiveVideo) {
        return new BgInfo(TYPE_IMG, bgPath, null, isVipBg, finishIncentiveVideo);
    }

    public BgInfo(int type, String imgPath, @Nullable GradientSpec bgColor, boolean vipBg, boolean finishIncentiveVideo) {
        this.type = type;
        this.imgPath = imgPath;
        this.bgColor = bgColor;
        this.vipBg = vipBg;
        this.finishIncentiveVideo = finishIncentiveVideo;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; a marker above zero means a
     * gradient id follows, otherwise bgColor stays null.
     */
    public BgInfo(Parcel in) {
        type = in.readInt();
        imgPath = in.readString();
        if (in.readInt() > 0) {
            int color = in.readInt();
            bgColor = PaletteRegistry.getInstance().getById(color);
        } else {
            bgColor = null;
        }
        vipBg = in.readInt() > 0;
        finishIncentiveVideo = in.readInt() > 0;

    }

    public static final Creator<BgInfo> CREATOR = new Creator<BgInfo>() {
        @Override
        public BgInfo createFromParcel(Parcel in) {
            return new BgInfo(in);
        }

        @Override
        public BgInfo[] newArray(int size) {
            return new BgInfo[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        BgInfo bgInfo = (BgInfo) o;
        return type == bgInfo.type &&
                vipBg == bgInfo.vipBg &&
                finishIncentiveVideo == bgInfo.finishIncentiveVideo &&
                Objects.equals(imgPath, bgInfo.imgPath) &&
                Objects.equals(bgColor, bgInfo.bgColor);
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, imgPath, bgColor, vipBg, finishIncentiveVideo);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static BgInfo createImageDefaultBg(String imgPath) {
        return new BgInfo(TYPE_IMG_DEFAULT, imgPath, null, false, true);
    }

    public boolean isImgBg() {
        // An image type alone is not enough: a null or empty path makes this false.
        return (type == TYPE_IMG || type == TYPE_IMG_DEFAULT) && !TextUtils.isEmpty(imgPath);
    }

    public boolean isColorBg() {
        return type == TYPE_COLOR && bgColor != null;
    }

    public boolean isDefaultBg() {
        return type == TYPE_IMG_DEFAULT;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    @Nullable
    public GradientSpec getBgColor() {
        return bgColor;
    }

    public boolean isVipBg() {
        return vipBg;
    }

    public boolean isFinishIncentiveVideo() {
        return finishIncentiveVideo;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(imgPath);
        // The marker 1 or 0 tells the reader whether an id int follows.
        if (bgColor != null) {
            dest.writeInt(1);
            dest.writeInt(bgColor.type);
        } else {
            dest.writeInt(0);
        }
        dest.writeInt(vipBg ? 1 : 0);
        dest.writeInt(finishIncentiveVideo ? 1 : 0);
    }
}

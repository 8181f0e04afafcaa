/*
 * Holds one catalog product's metadata, moves it between Android components as a Parcelable, and
 * builds it from a server JSON object. The Parcel constructor must read fields in exactly the
 * order writeToParcel writes them: booleans travel as bytes, isChecked as a three-valued byte, and
 * downloadState and productType as ints. Identity rests on productId alone, so equals, hashCode
 * and the Integer match all use it, while compareTo orders by lastModified, newest first.
 * getResourceKey and isAvailable turn productType into a storage key or an availability check,
 * relying on MaterialLoader and, for jigsaw types, on the Template subclass.
 */
package app.jigsaw;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

import app.base.WidgetApplication;


import app.collage2.CollageType;

import image.SettingsPrefs;

import view.ViewTypes;

public class ProductInfo implements Parcelable, Comparable {
    
    /**
     * Rebuilds instances through the Parcel constructor; the Creator is raw, so both methods
     * return Object.
     */
    public static final Creator<ProductInfo> CREATOR = new Creator() { 
        public final Object createFromParcel(Parcel source) {
            return new ProductInfo(source);
        }
    
        public final Object[] newArray(int size) {
            return new ProductInfo[size];
        }
    };
    public boolean isDefault;
    public boolean isFontProduct;
    public boolean isHidden;
    public boolean isPinned;
    public boolean isVisible;
    /**
     * -10 is the default id; isAvailable treats -4 as always available.
     */
    public int productId = -10;
    public String googleId;
    public boolean isFree;
    public String productName;
    public String[] tags;
    public boolean isLocked;
    public String previewUrl;
    public String iconUrl;
    public int rank;
    public int downloadSize;
    public String[] previews;
    public CollageType productType;
    public boolean isPopular;
    public boolean isNew;
    public String description;
    public TemplateSummary summary;
    public String category;
    /**
     * A three-valued flag: the no-arg constructor sets false, and only the Parcel constructor can
     * make it null, from a zero byte.
     */
    public final Boolean isChecked;
    /**
     * The sort key for compareTo, where zero counts as undated.
     */
    public long lastModified;
    public int downloadState;

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding, removing or reordering
     * a field on one side alone shifts every later read.
     */
    public ProductInfo(Parcel in) {
        // Most of these defaults are overwritten below. Only downloadState and productType can keep
        // theirs, if their reads fail.
        googleId = "";
        previews = new String[4]; 
        downloadState = 3;
        isVisible = true;
        isPinned = false;
        isFontProduct = false;
        isHidden = false;
        isDefault = true;
        productId = in.readInt();
        googleId = in.readString();
        productName = in.readString();
        iconUrl = in.readString();
        previewUrl = in.readString();
        previews = in.createStringArray();
        tags = in.createStringArray();
        description = in.readString();
        downloadSize = in.readInt();
        // Uses TemplateSummary's class loader so the nested Parcelable can be instantiated.
        summary = in.readParcelable(TemplateSummary.class.getClassLoader());
        rank = in.readInt();
        category = in.readString();
        isFree = in.readByte() != 0;
        isPopular = in.readByte() != 0;
        isNew = in.readByte() != 0;
        lastModified = in.readLong();
        isLocked = in.readByte() != 0;
        // 0 = null, 1 = true, otherwise false
        byte tmpIsChecked = in.readByte();
        isChecked = tmpIsChecked == 0 ? null : tmpIsChecked == 1;
        isVisible = in.readByte() != 0;
        isPinned = in.readByte() != 0;
        isFontProduct = in.readByte() != 0;
        isHidden = in.readByte() != 0;
        isDefault = in.readByte() != 0;
        // An out-of-range index is swallowed, and downloadState stays 3.
        try {
            downloadState = ViewTypes.values(4)[in.readInt()];
        } catch (Exception e) {
        }
        try {
            // A failed or out-of-range read here leaves productType null, since the field has no
            // default.
            productType = CollageType.values()[in.readInt()];
        } catch (Exception e) {
        }
    }
    
    /**
     * Font products key by productType.assetPath plus the name for the FONT type, or else the id,
     * so a non-FONT font product with id 12 gives assetPath + "/12". Other products append the
     * bare id to MaterialLoader's directory for the type, with no separator added here.
     */
    public String getResourceKey() { 
        if (isFontProduct) { 
            if (productType == CollageType.FONT) { 
                return productType.assetPath + "/" + productName;
            }
            return productType.assetPath + "/" + productId;
        }
        CollageType collageType = productType;
        int id = productId;
        return MaterialLoader.getMaterialDir(collageType) + id;
    }

    /**
     * Newest lastModified sorts first, so 200 against 100 returns -1. A zero on this side returns
     * -1 unless the other side is also zero, so undated entries go to the front.
     */
    public final int compareTo(Object obj) {
        // The Comparable is raw and takes Object, so a non-ProductInfo argument throws
        // ClassCastException here.
        ProductInfo other = (ProductInfo) obj;
        long modified = lastModified;
        if (modified == 0) {
            return other.lastModified == 0 ? 0 : -1;
        }
        if (other.lastModified == 0) {
            return 1;
        }
        if (modified > other.lastModified) {
            return -1;
        }
        return modified < other.lastModified ? 1 : 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Returns true for productId -4 without checking productType. Otherwise non-jigsaw types are
     * available, and jigsaw types are available only when a config loads. That path casts this to
     * Template, so any jigsaw-typed instance must be a Template.
     */
    public final boolean isAvailable() {
        if (productId == -4) {
            return true;
        }
        return !productType.isJigsaw() || ((Template) this).loadConfig(WidgetApplication.instance) != null;
    }

    /**
     * Identity is productId alone, and an Integer argument also matches:
     * equals(Integer.valueOf(7)) is true when productId is 7.
     */
    public final boolean equals(Object obj) {
        if (obj instanceof Integer) { 
            return obj.equals(productId);
        }
        return (obj instanceof ProductInfo) && ((ProductInfo) obj).productId == productId;
    }

    /**
     * Agrees with equals between products, since equal ids give equal hashes.
     */
    public final int hashCode() {
        return productId;
    }

    public final String toString() {
        return new StringBuilder("ProductInformation [mProductId=").append(productId).append(", mProductType=").append(productType).append(", mGoogleId=").append(googleId).append(", mProductName=").append(productName).append(", mIsFree=").append(isFree).append(", mLastModified=").append(lastModified).append("]").toString();
    }

    /**
     * The field order here is the wire format the Parcel constructor reads back. isChecked maps
     * null, true and false to bytes 0, 1 and 2. productType must be non-null, because its ordinal
     * is written unconditionally.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(productId);
        dest.writeString(googleId);
        dest.writeString(productName);
        dest.writeString(iconUrl);
        dest.writeString(previewUrl);
        dest.writeStringArray(previews);
        dest.writeStringArray(tags);
        dest.writeString(description);
        dest.writeInt(downloadSize);
        dest.writeParcelable(summary, flags);
        dest.writeInt(rank);
        dest.writeString(category);
        dest.writeByte((byte) (isFree ? 1 : 0));
        dest.writeByte((byte) (isPopular ? 1 : 0));
        dest.writeByte((byte) (isNew ? 1 : 0));
        dest.writeLong(lastModified);
        dest.writeByte((byte) (isLocked ? 1 : 0));
        dest.writeByte((byte) (isChecked == null ? 0 : isChecked ? 1 : 2));
        dest.writeByte((byte) (isVisible ? 1 : 0));
        dest.writeByte((byte) (isPinned ? 1 : 0));
        dest.writeByte((byte) (isFontProduct ? 1 : 0));
        dest.writeByte((byte) (isHidden ? 1 : 0));
        dest.writeByte((byte) (isDefault ? 1 : 0));
        dest.writeInt(ViewTypes.ordinal(downloadState));
        dest.writeInt(productType.ordinal());
    }

    /**
     * Sets the same defaults as the Parcel constructor, plus isNew, isLocked and the final
     * isChecked, which every constructor must assign.
     */
    public ProductInfo() {
        googleId = "";
        previews = new String[4];
        downloadState = 3;
        isVisible = true;
        isPinned = false;
        isFontProduct = false;
        isHidden = false;
        isDefault = true;
        isNew = false;
        isChecked = false;
        isLocked = false;
    }

    /**
     * Builds a product from one server JSON item. Missing keys fall back to the org.json opt
     * defaults, 0 for ints and an empty string for strings, so a missing baseurl and icon give an
     * empty iconUrl.
     */
    public ProductInfo(JSONObject jsonObject) { 
        this();
        try {
            String baseUrl = jsonObject.optString("baseurl");
            productId = jsonObject.optInt("id");
            iconUrl = baseUrl + jsonObject.optString("icon");
            int type = jsonObject.optInt("type");
            // Both MaterialLoader maps are built lazily before the two-step lookup from numeric
            // type to name, and from name to CollageType.
            if (MaterialLoader.materialTypes == null) {
                MaterialLoader.initTypeMap();
            }
            if (MaterialLoader.typeNames == null) {
                MaterialLoader.initTypeNames();
            }
            String typeName = MaterialLoader.typeNames.get(type);
            if (MaterialLoader.materialTypes == null) {
                MaterialLoader.initTypeMap();
            }
            this.productType = MaterialLoader.materialTypes.get(typeName);
            if (jsonObject.has("name")) {
                productName = jsonObject.optString("name");
            }
            // The assignment inside the condition stores the JSON flag. Only when that flag is
            // true is it replaced by the saved flag keyed by the id string, such as "12", which
            // defaults to true until a value is saved.
            if (jsonObject.has("is_new") && (isNew = jsonObject.optBoolean("is_new"))) {
                isNew = SettingsPrefs.appContext.getSharedPreferences("new_material_status", 0).getBoolean(String.valueOf((int) productId), true);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }
}

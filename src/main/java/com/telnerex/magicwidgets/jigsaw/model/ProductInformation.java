/*
 * Holds the metadata of one product: id, type, URLs, tags and a set of flags. Objects come from
 * the default constructor, from a JSON registry entry, or from a Parcel; the registry path
 * resolves a type number to a ProductType through the two lookup maps in TemplateFiles.
 * writeToParcel and the Parcel constructor share one field order, and subclasses extend it at the
 * end. Identity is productId alone, ordering is by lastModified with newer items first, and
 * getPath and isAvailable locate the product's files.
 */
package com.telnerex.magicwidgets.jigsaw.model;

import android.os.Parcel;
import android.os.Parcelable;

import templates.TemplateFiles;

import product.ProductType;

import enums.IntEnumMapper;

import org.json.JSONObject;

import appstate.AppState;

import appcontext.AppContextHolder;

public class ProductInformation implements Parcelable, Comparable {
    /**
     * -10 until a constructor sets an id; the JSON constructor stores 0 when the entry has no id.
     */
    public int productId = -10;
    public String googleId = "";
    public String name;
    public String iconUrl;
    public String thumbnailUrl;
    /**
     * Four null slots until replaced.
     */
    public String[] tags = new String[4];
    public String[] imageUrls;
    public String category;
    public int version;
    public AuthorInformation author;
    public int downloadCount;
    public String checksum;
    public boolean isFree;
    public boolean isDownloaded;
    public boolean isNew;
    public long lastModified;
    public boolean isLocked;
    public ProductType productType;
    public Boolean isDefault;
    public boolean isEnabled;
    public boolean isHot;
    public boolean isBuiltIn;
    public boolean isExternal;
    public boolean isVisible;
    public int layoutType;

    public ProductInformation() {
        this.layoutType = 3;
        this.isEnabled = true;
        this.isHot = false;
        this.isBuiltIn = false;
        this.isExternal = false;
        this.isVisible = true;
        this.isNew = false;
        this.isDefault = false;
        this.isLocked = false;
    }

    public ProductInformation(Parcel parcel) {
        // layoutType keeps 3 if its read below fails; the flag defaults set here are all
        // overwritten by the reads that follow.
        this.layoutType = 3;
        this.isEnabled = true;
        this.isHot = false;
        this.isBuiltIn = false;
        this.isExternal = false;
        this.isVisible = true;
        this.productId = parcel.readInt();
        this.googleId = parcel.readString();
        this.name = parcel.readString();
        this.iconUrl = parcel.readString();
        this.thumbnailUrl = parcel.readString();
        this.tags = parcel.createStringArray();
        this.imageUrls = parcel.createStringArray();
        this.category = parcel.readString();
        this.version = parcel.readInt();
        this.author = parcel.readParcelable(AuthorInformation.class.getClassLoader());
        this.downloadCount = parcel.readInt();
        this.checksum = parcel.readString();
        this.isFree = parcel.readByte() != 0;
        this.isDownloaded = parcel.readByte() != 0;
        this.isNew = parcel.readByte() != 0;
        this.lastModified = parcel.readLong();
        this.isLocked = parcel.readByte() != 0;
        // 0 = null, 1 = true, anything else = false
        byte b = parcel.readByte();
        this.isDefault = b == 0 ? null : b == 1;
        this.isEnabled = parcel.readByte() != 0;
        this.isHot = parcel.readByte() != 0;
        this.isBuiltIn = parcel.readByte() != 0;
        this.isExternal = parcel.readByte() != 0;
        this.isVisible = parcel.readByte() != 0;

        try {
            // Any exception from the lookup or the indexing is swallowed, leaving layoutType at 3.
            this.layoutType = IntEnumMapper.values(4)[parcel.readInt()];
        } catch (Exception e) {
        }

        try {
            // An invalid ordinal leaves productType null, which getPath then dereferences.
            this.productType = ProductType.values()[parcel.readInt()];
        } catch (Exception e) {
        }

    }

    public ProductInformation(JSONObject registryObj) {
        // this() sets the flag defaults before the JSON fields override them.
        this();

        try {
            String baseUrl = registryObj.optString("baseurl");
            this.productId = registryObj.optInt("id");
            // optString gives an empty string for a missing key, so a missing icon leaves iconUrl
            // equal to the base URL.
            this.iconUrl = baseUrl + registryObj.optString("icon");
            int type = registryObj.optInt("type");
            // The type number maps to a name through typeNames, and the name maps to a ProductType
            // through typesByName; both maps are built lazily before their first use here.
            if (TemplateFiles.typesByName == null) {
                TemplateFiles.initTypesByName();
            }

            if (TemplateFiles.typeNames == null) {
                TemplateFiles.initTypeNames();
            }

            String typeName = (String) TemplateFiles.typeNames.get(type);
            if (TemplateFiles.typesByName == null) {
                TemplateFiles.initTypesByName();
            }

            this.productType = (ProductType) TemplateFiles.typesByName.get(typeName);
            if (registryObj.has("name")) {
                this.name = registryObj.optString("name");
            }

            if (registryObj.has("is_new")) {
                this.isNew = registryObj.optBoolean("is_new");
                // A true is_new is checked against the new_material_status preferences keyed by
                // productId: a stored false overrides it, and an absent key keeps it true.
                if (this.isNew) {
                    int newMaterialId = this.productId;
                    String newMaterialKey = String.valueOf(newMaterialId);
                    boolean isNew = AppState.context.getSharedPreferences("new_material_status", 0).getBoolean(newMaterialKey, true);
                    this.isNew = isNew;
                }
            }
        } catch (NullPointerException e) {
            // Only NullPointerException is caught; fields assigned before it keep their values.
            e.printStackTrace();
        }

    }

    public String getPath() {
        if (this.isBuiltIn) {
            // Example: a built-in type with folder "f" and productId 7 gives "f/7", while fonts
            // use name instead of the id; non-built-ins get the TemplateFiles type directory plus
            // productId.
            return this.productType == ProductType.FONT ? this.productType.folder + "/" + this.name : this.productType.folder + "/" + this.productId;
        } else {
            return TemplateFiles.typeDir(this.productType) + this.productId;
        }
    }

    public final boolean isAvailable() {
        // The id -4 answers true without any check.
        if (this.productId == -4) {
            return true;
        } else {
            // Non-local types count as available; local ones need a loadable config, and the cast
            // means an object of a local type must be a CollageTemplate, otherwise a
            // ClassCastException is thrown.
            return !this.productType.isLocal() || ((CollageTemplate) this).loadConfig(AppContextHolder.context) != null;
        }
    }

    @Override
    public final int compareTo(Object other) {
        ProductInformation another = (ProductInformation) other;
        long time1 = this.lastModified;
        long time2 = another.lastModified;
        // Example: this at 200 and other at 100 gives -1, so an ascending sort puts newer items
        // first.
        if (time1 != 0 && time2 != 0) {
            if (time1 > time2) {
                return -1;
            } else {
                return time1 >= time2 ? 0 : 1;
            }
        } else {
            // A zero time puts this item first; two zero times compare as equal.
            return time1 == 0 ? (time2 == 0 ? 0 : -1) : 1;
        }
    }

    @Override
    public final boolean equals(Object obj) {
        // An Integer argument matches by value against productId; any ProductInformation,
        // including a subclass instance, matches on productId alone.
        if (obj instanceof Integer) {
            return obj.equals(this.productId);
        } else {
            return obj instanceof ProductInformation && ((ProductInformation) obj).productId == productId;
        }
    }

    @Override
    public final int hashCode() {
        // Equal ids give equal hashes, which keeps hashCode consistent with equals.
        return this.productId;
    }

    @Override
    public final String toString() {
        return "ProductInformation [mProductId=" + this.productId + ", mProductType=" + this.productType + ", mGoogleId=" + this.googleId + ", mProductName=" + this.name + ", mIsFree=" + this.isFree + ", mLastModified=" + this.lastModified + "]";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The order here must match the Parcel constructor field for field; CollageTemplate
        // appends its own fields after these.
        parcel.writeInt(this.productId);
        parcel.writeString(this.googleId);
        parcel.writeString(this.name);
        parcel.writeString(this.iconUrl);
        parcel.writeString(this.thumbnailUrl);
        parcel.writeStringArray(this.tags);
        parcel.writeStringArray(this.imageUrls);
        parcel.writeString(this.category);
        parcel.writeInt(this.version);
        parcel.writeParcelable(this.author, flags);
        parcel.writeInt(this.downloadCount);
        parcel.writeString(this.checksum);
        parcel.writeByte((byte) (this.isFree ? 1 : 0));
        parcel.writeByte((byte) (this.isDownloaded ? 1 : 0));
        parcel.writeByte((byte) (this.isNew ? 1 : 0));
        parcel.writeLong(this.lastModified);
        parcel.writeByte((byte) (this.isLocked ? 1 : 0));
        Boolean v = this.isDefault;
        // false is written as 2 so that 0 can stand for null.
        parcel.writeByte((byte) (v == null ? 0 : (v ? 1 : 2)));
        parcel.writeByte((byte) (this.isEnabled ? 1 : 0));
        parcel.writeByte((byte) (this.isHot ? 1 : 0));
        parcel.writeByte((byte) (this.isBuiltIn ? 1 : 0));
        parcel.writeByte((byte) (this.isExternal ? 1 : 0));
        parcel.writeByte((byte) (this.isVisible ? 1 : 0));
        // layoutType goes out through IntEnumMapper.ordinal and comes back through
        // IntEnumMapper.values(4) in the Parcel constructor.
        parcel.writeInt(IntEnumMapper.ordinal(this.layoutType));
        // A null productType is written as -1, which reads back as null.
        parcel.writeInt(this.productType == null ? -1 : this.productType.ordinal());
    }

    public static final Creator<ProductInformation> CREATOR = new Creator<ProductInformation>() {
        @Override
        public ProductInformation createFromParcel(Parcel in) {
            return new ProductInformation(in);
        }

        @Override
        public ProductInformation[] newArray(int size) {
            return new ProductInformation[size];
        }
    };
}

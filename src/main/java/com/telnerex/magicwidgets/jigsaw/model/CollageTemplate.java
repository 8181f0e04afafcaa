/*
 * Describes a collage template on top of the inherited product fields: a background fill, three
 * lists of layers and a JSON config text kept in configJson. loadConfig reads that text from app
 * assets for built-in items or through TemplateFiles otherwise, and caches it. getPath,
 * hasConfigFor and getImageNums call loadConfig, parse the result and look up entries keyed by a
 * template id written as a string. getLayerWidth and getLayerHeight only parse when configJson is
 * already set, so loadConfig has to run first. The Parcel constructor and writeToParcel share one
 * field order that follows the superclass's own.
 */
package com.telnerex.magicwidgets.jigsaw.model;

import android.content.Context;
import android.os.Parcel;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;

import layers.DecorationLayerCreator;
import layers.ImageLayerCreator;
import layers.TextLayerCreator;

import templates.TemplateFiles;

import com.telnerex.magicwidgets.jigsaw.model.layer.DecorationLayer;
import com.telnerex.magicwidgets.jigsaw.model.layer.FillLayer;
import com.telnerex.magicwidgets.jigsaw.model.layer.ImageLayer;
import com.telnerex.magicwidgets.jigsaw.model.layer.TextLayer;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import appcontext.AppContextHolder;

public class CollageTemplate extends ProductInformation {
    public FillLayer background;
    public ArrayList<ImageLayer> imageLayers = new ArrayList<ImageLayer>();
    public ArrayList<DecorationLayer> decorationLayers = new ArrayList<DecorationLayer>();
    public ArrayList<TextLayer> textLayers = new ArrayList<TextLayer>();
    public String label;
    public int templateId;
    public int previewIndex = -1;
    public String basePath;
    /**
     * Cached config text, filled by loadConfig or carried across a Parcel, so a parcelled copy
     * needs no second read.
     */
    public String configJson;

    public CollageTemplate() {
    }

    public CollageTemplate(Parcel parcel) {
        super(parcel);
        this.basePath = parcel.readString();
        this.configJson = parcel.readString();
        this.background = parcel.readParcelable(FillLayer.class.getClassLoader());
        // Each layer list is rebuilt through a creator that is handed this template, at a point
        // where basePath and configJson are already filled in.
        this.imageLayers = parcel.createTypedArrayList(new ImageLayerCreator(this));
        this.decorationLayers = parcel.createTypedArrayList(new DecorationLayerCreator(this));
        this.textLayers = parcel.createTypedArrayList(new TextLayerCreator(this));
        this.label = parcel.readString();
        this.templateId = parcel.readInt();
        this.previewIndex = parcel.readInt();
    }

    @Override
    public final String getPath() {
        // templateId 0 means the product's own location: an asset path under collage/ for
        // built-ins, basePath for external items, and the TemplateFiles type directory plus
        // productId otherwise.
        if (this.templateId == 0) {
            return this.isBuiltIn ? "collage/" + this.productType.folder + "/" + this.productId : (this.isExternal ? this.basePath : TemplateFiles.typeDir(this.productType) + this.productId);
        } else {
            String thumbPath = null;
            Context context = AppContextHolder.context;
            if (this.templateId != 0) {
                try {
                    String loaded = this.loadConfig(context);
                    if (loaded == null) {
                        return null;
                    }

                    // Example: templateId 3 with config {"3":{"thumb":"t.png"}} and basePath
                    // "/d/5" gives "/d/5/t.png"; an absent key leaves thumbPath null.
                    JSONObject config = new JSONObject(loaded);
                    if (config.has(String.valueOf(this.templateId))) {
                        JSONObject templateConfig = config.getJSONObject(String.valueOf(this.templateId));
                        String thumb = templateConfig.getString("thumb");
                        thumbPath = this.basePath + "/" + thumb;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed config shows a toast and yields null, the same result as a
                    // missing one.
                    Toast.makeText(context, "Oh no, template config parse error", 1).show();
                }
            }

            return thumbPath;
        }
    }

    public final boolean isConfigMissing(Context context) {
        // Uses the same path rules as loadConfig but leaves configJson untouched, so it reads
        // again on every call; an IOException also counts as missing.
        String config = null;

        try {
            if (!this.isBuiltIn) {
                if (this.basePath == null) {
                    // A non-built-in item with no basePath gets the type directory plus productId,
                    // and that value stays set for later calls.
                    this.basePath = TemplateFiles.typeDirOf(this.productType, true) + this.productId;
                }

                String configPath = this.basePath + "/config";
                if (this.isExternal) {
                    String base = this.basePath;
                    // External items keep their config beside their folder rather than inside it:
                    // basePath "/a/b/12" with productId 12 gives "/a/b/config/12/config". basePath
                    // must contain a slash, since lastIndexOf returning -1 makes substring throw,
                    // and only IOException is caught here.
                    configPath = base.substring(0, base.lastIndexOf("/")) + "/config/" + this.productId;
                    configPath = configPath + "/" + "config";
                }

                config = TemplateFiles.readText(configPath);
            } else {
                // Built-in configs are opened from app assets relative to basePath.
                InputStream stream = context.getAssets().open(this.basePath + "/config");
                config = TemplateFiles.readStream(stream);
                if (stream != null) {
                    stream.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return config == null;
    }

    public final boolean hasConfigFor(Context context, int id) {
        // Id 0 needs no config entry and answers true without reading anything.
        if (id == 0) {
            return true;
        } else {
            try {
                String config = this.loadConfig(context);
                if (config == null) {
                    return false;
                }

                JSONObject configObj = new JSONObject(config);
                // Only the key's presence is checked, not the entry's content.
                return configObj.has(String.valueOf(id));
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(context, "Oh no, template config parse error", 1).show();
                return false;
            }
        }
    }

    @NonNull
    public final ArrayList<Integer> getImageNums(Context context) {
        ArrayList<Integer> imageNums = new ArrayList<Integer>();

        try {
            String config = this.loadConfig(context);
            if (config == null) {
                return imageNums;
            }

            JSONObject configObj = new JSONObject(config);
            // A missing ImageNums key or a non-integer element throws JSONException; numbers added
            // before that stay in the returned list, and the list is never null.
            JSONArray nums = configObj.getJSONArray("ImageNums");

            for(int i = 0; i < nums.length(); ++i) {
                int num = nums.getInt(i);
                imageNums.add(num);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(context, "Oh no, template config parse error", 1).show();
        }

        return imageNums;
    }

    // Reads the config once and caches it in configJson.
    public final String loadConfig(Context context) {
        String config = null;
        try {
            // isEmpty treats an empty string like null, so an empty cached config is read again on
            // each call.
            if (TextUtils.isEmpty(this.configJson)) {
                if (!this.isBuiltIn) {
                    if (this.basePath == null) {
                        this.basePath = TemplateFiles.typeDirOf(this.productType, true) + this.productId;
                    }

                    String configPath = this.basePath + "/config";
                    if (this.isExternal) {
                        String base = this.basePath;
                        configPath = base.substring(0, base.lastIndexOf("/")) + "/config/" + this.productId;
                        configPath = configPath + "/" + "config";
                    }

                    config = TemplateFiles.readText(configPath);
                } else {
                    InputStream stream = context.getAssets().open(this.basePath + "/config");
                    config = TemplateFiles.readStream(stream);
                    if (stream != null) {
                        stream.close();
                    }
                }

                this.configJson = config;
            }
        } catch (IOException e) {
            e.printStackTrace();
            // config already holds the text if the read succeeded and only close() threw, so that
            // text is still cached; if the read itself failed it is null.
            this.configJson = config;
        }

        return this.configJson;
    }

    public final int getLayerWidth(int id) {
        // Looks up the width only when configJson is already loaded, and otherwise returns 0.
        // Example: {"2":{"width":300}} gives 300 for id 2, while a missing id or width key prints
        // the JSONException and returns 0.
        if (this.configJson != null) {
            try {
                JSONObject configObj = new JSONObject(this.loadConfig(AppContextHolder.context));
                int width = configObj.getJSONObject(String.valueOf(id)).getInt("width");
                return width;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return 0;
    }

    public final int getLayerHeight(int id) {
        // Same rules as getLayerWidth, reading the height key.
        if (this.configJson != null) {
            try {
                JSONObject configObj = new JSONObject(this.loadConfig(AppContextHolder.context));
                int height = configObj.getJSONObject(String.valueOf(id)).getInt("height");
                return height;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // Superclass fields go first, then these in the order the Parcel constructor reads them;
        // changing either side alone shifts every later field.
        super.writeToParcel(parcel, flags);
        parcel.writeString(this.basePath);
        parcel.writeString(this.configJson);
        parcel.writeParcelable(this.background, flags);
        parcel.writeTypedList(this.imageLayers);
        parcel.writeTypedList(this.decorationLayers);
        parcel.writeTypedList(this.textLayers);
        parcel.writeString(this.label);
        parcel.writeInt(this.templateId);
        parcel.writeInt(this.previewIndex);
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    /**
     * Android looks up CREATOR on the concrete class, so a parcelled CollageTemplate comes back as
     * this type rather than as ProductInformation.
     */
    public static final Creator<CollageTemplate> CREATOR = new Creator<CollageTemplate>() {
        @Override
        public CollageTemplate createFromParcel(Parcel in) {
            return new CollageTemplate(in);
        }

        @Override
        public CollageTemplate[] newArray(int size) {
            return new CollageTemplate[size];
        }
    };

    /**
     * Fills only the inherited fields from a registry entry; the layer lists stay empty,
     * templateId stays 0 and configJson stays unset until loadConfig runs.
     */
    public CollageTemplate(JSONObject registryObj) {
        super(registryObj);
    }
}

/*
 * Describes a collage template and reads its JSON config only when needed. The config maps page
 * numbers to objects with thumb, width and height, and also holds an ImageNums array. loadConfig
 * fills in basePath when it is unset, reads the config from a file or, for font products, from app
 * assets, and caches the text in configJson. getResourceKey, getImageNums and isValidPage all read
 * through loadConfig, while getWidth and getHeight parse only a config that is already cached. The
 * template's elements, stickers and text widgets travel with it through a Parcel in a fixed field
 * order.
 */
package app.jigsaw;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.widget.Toast;

import app.base.WidgetApplication;
import app.collage.CollageImage;
import app.collage.CollageImageCreator;
import app.collage.ColorItem;
import app.collage.ImageItem;
import app.collage.ImageItemCreator;
import app.collage.TextItem;
import app.collage.TextItemCreator;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Wraps template properties. */
public final class Template extends ProductInfo {

	/**
	 * Folder holding the template's files; when null, loadConfig or isConfigMissing sets it to the
	 * image dir plus productId. For font products it is used as an asset path.
	 */
	public String basePath;
	/**
	 * Cached config text; once it is non-empty, loadConfig returns it without reading again.
	 */
	public String configJson;
	public ColorItem backgroundInfo;
	public ArrayList<CollageImage> elements = new ArrayList<>();
	public ArrayList<ImageItem> stickers = new ArrayList<>();
	public ArrayList<TextItem> widgets = new ArrayList<>();

	public String sourceId;
	/**
	 * 0 selects the template's main resource key; any other value is looked up as a page key in
	 * the config.
	 */
	public int pageIndex;
	public int layoutIndex = -1;

    public Template() {}

	@Override
	public final String getResourceKey() {
    	// Page 0 needs no config: font products use an asset path under collage/, hidden ones use
    	// basePath itself, and the rest use the material dir plus productId.
    	if (this.pageIndex == 0) {
    		if (this.isFontProduct) {
    			return "collage/" + this.productType.assetPath + "/" + this.productId;
			} else if (isHidden){
				return basePath;
			} else {
    			return MaterialLoader.getMaterialDir(this.productType) + this.productId;
			}
    	}
    	WidgetApplication context = WidgetApplication.instance;
    	if (this.pageIndex != 0) {
    		try {
    			// For pageIndex 3 the config's "3" object supplies thumb, giving basePath + "/" +
    			// thumb; a null config or a missing page key yields null.
    			String configText = loadConfig(context);
    			if (configText == null) {
    				return null;
    			}
    			JSONObject config = new JSONObject(configText);
    			String pageKey = String.valueOf(this.pageIndex);
    			if (config.has(pageKey)) {
	    			JSONObject object = config.getJSONObject(pageKey);
	    			String thumb = object.getString("thumb");
					return basePath + "/" + thumb;
	    		}
	    	} catch (JSONException e) {
	    		// A parse error is shown to the user as a toast and the method then returns null.
	    		e.printStackTrace();
	    		Toast.makeText(context, "Oh no, template config parse error", Toast.LENGTH_LONG).show();
	    	}
    	}
    	return null;
    }

    public final String loadConfig(Context context) {
		String content = null;
		try {
			// A null or empty cache triggers a read; a non-empty one is returned as is.
			if (TextUtils.isEmpty(this.configJson)) {
				if (!this.isFontProduct) {
					if (this.basePath == null) {
						String imageFolder = MaterialLoader.getImageDir(productType, true);
						this.basePath = imageFolder + this.productId;
					}
					String filePath = this.basePath + "/config";
					// Hidden templates keep their config beside their folder: basePath a/b/42 with
					// productId 42 becomes a/b/config/42/config.
					if (isHidden) {
						filePath = this.basePath.substring(0, basePath.lastIndexOf("/")) + "/config/" + productId + "/config";
					}
					content = MaterialLoader.readFileText(filePath);
				} else {
					// Font products read from app assets, so basePath must already be set for
					// them.
					InputStream input = context.getAssets().open(this.basePath + "/config");
					content = MaterialLoader.readStreamText(input);
					if (input != null) {
						input.close();
					}
				}
				this.configJson = content;
			}
		} catch (IOException e) {
			e.printStackTrace();
			// After an IO failure the cache takes whatever was read before it; if that is null,
			// the next call reads again.
			this.configJson = content;
		}
    	return this.configJson;
    }

    /** Returns the "ImageNums" entries of the config. */
    public final ArrayList<Integer> getImageNums(Context context) {
    	// Returns an empty list when no config can be read; on a parse error, any entries added
    	// before the error stay in the list.
    	ArrayList<Integer> imageNums = new ArrayList<>();
    	try {
    		String config = this.loadConfig(context);
    		if (config == null) {
    			return imageNums;
    		}
    		JSONObject json = new JSONObject(config);
    		JSONArray jsonArray = json.getJSONArray("ImageNums");
    		for (int i = 0; i < jsonArray.length(); i++) {
    			imageNums.add(jsonArray.getInt(i));
    		}
    	} catch (JSONException e) {
    		e.printStackTrace();
    		Toast.makeText(context, "Oh no, template config parse error", Toast.LENGTH_LONG).show();
    	}
    	return imageNums;
    }

	public final int getHeight(int pageId) {
		// Parses only a config already cached by loadConfig; with no cache, or when the page or
		// its height key is missing, the result is 0.
		if (this.configJson != null) {
			try {
				JSONObject json = new JSONObject(loadConfig(WidgetApplication.instance));
    			JSONObject page = json.getJSONObject(String.valueOf(pageId));
    			return page.getInt("height");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return 0;
	}

	public final int getWidth(int pageId) {
		// Same rules as getHeight, but reads the page's "width" key.
		if (this.configJson != null) {
			try {
				JSONObject json = new JSONObject(loadConfig(WidgetApplication.instance));
    			JSONObject page = json.getJSONObject(String.valueOf(pageId));
    			return page.getInt("width");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return 0;
	}

	public final boolean isValidPage(int pageId, Context context) {
		// Page 0 is valid without any config; any other page is valid only when the config has a
		// key equal to its number.
		if (pageId == 0) {
			return true;
		}
		try {
			String config = this.loadConfig(context);
			if (config == null) {
				return false;
			}
    		JSONObject json = new JSONObject(config);
			return json.has(String.valueOf(pageId));
    	} catch (JSONException e) {
    		e.printStackTrace();
    		Toast.makeText(context, "Oh no, template config parse error", Toast.LENGTH_LONG).show();
    	}
		return false;
	}

	public final boolean isConfigMissing(Context context) {
		// Reads the config fresh with the same path rules as loadConfig, but neither uses nor
		// updates configJson; it does set basePath when that is null.
		String content = null;
		try {
			if (!this.isFontProduct) {
				if (this.basePath == null) {
					String imageFolder = MaterialLoader.getImageDir(productType, true);
					this.basePath = imageFolder + this.productId;
				}
				String filePath = this.basePath + "/config";
				if (isHidden) {
					filePath = this.basePath.substring(0, basePath.lastIndexOf("/")) + "/config/" + productId + "/config";
				}
				content = MaterialLoader.readFileText(filePath);
			} else {
				InputStream input = context.getAssets().open(this.basePath + "/config");
				content = MaterialLoader.readStreamText(input);
				if (input != null) {
					input.close();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// True when the read gave null or threw before any text was read.
		return content == null;
	}

	@Override
	public final void writeToParcel(Parcel dest, int flags) {
		// The Parcel constructor must read fields in exactly this order, after the superclass's
		// own fields.
		super.writeToParcel(dest, flags);
		dest.writeString(this.basePath);
		dest.writeString(this.configJson);
		dest.writeParcelable(this.backgroundInfo, flags);
		dest.writeTypedList(elements);
		dest.writeTypedList(stickers);
		dest.writeTypedList(widgets);
		dest.writeString(this.sourceId);
		dest.writeInt(this.pageIndex);
		dest.writeInt(this.layoutIndex);
	}

	/**
	 * Fields the superclass does not set keep their defaults here: empty lists and layoutIndex -1.
	 */
	public Template(JSONObject object) {
		super(object);
	}

	public Template(Parcel in) {
		super(in);
		this.basePath = in.readString();
		this.configJson = in.readString();
		this.backgroundInfo = in.readParcelable(ColorItem.class.getClassLoader());
		// Each list creator is given this template as it rebuilds the elements, stickers and
		// widgets.
		this.elements = in.createTypedArrayList(new CollageImageCreator(this));
		this.stickers = in.createTypedArrayList(new ImageItemCreator(this));
		this.widgets = in.createTypedArrayList(new TextItemCreator(this));
		this.sourceId = in.readString();
		this.pageIndex = in.readInt();
		this.layoutIndex = in.readInt();
	}

	@Override
	public final int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<Template> CREATOR = new Parcelable.Creator<Template>() {
		@Override
		public final Template createFromParcel(Parcel source) {
			return new Template(source);
		}
		@Override
		public final Template[] newArray(int size) {
			return new Template[size];
		}
	};
}

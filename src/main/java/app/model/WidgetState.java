package app.model;

import android.content.Context;
import android.text.TextUtils;

import com.telnerex.magicwidgets.db.converttype.WidgetExtra;
import com.telnerex.magicwidgets.module.photoframe.data.PhotoFrameRepository;
import com.telnerex.magicwidgets.shortcut.AppInfo;

import analytics2.FileUtils;
import app.font.FontInfo;
import app.font.FontManager;
import app.model2.WidgetStyle;
import app.model2.WidgetType;
import gradient.GradientSpec;
import maps.ListMap;
import widget3.WidgetHelper;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public final class WidgetState {
	public long widgetId;
	public boolean locked;
	public String imageUrl = "";
	public GradientSpec color = GradientSpec.WHITE;
	public boolean pinned = false;
	public Date lastUpdate = new Date();
	public String key;
	public boolean ready = false;
	public int state = 0;
	public Date createdAt = new Date();
	public Date expireDate = new Date();
	public TimeUnit timeUnit = TimeUnit.DAYS;
	public int repeatInterval = 1;
	public String defaultImage = "file:///android_asset/bg/default.png";
	public String previewImage = "file:///android_asset/bg/default.png";
	public String thumbImage = "file:///android_asset/bg/default.png";
	public String bgImage = "file:///android_asset/bg/default.png";
	public String backgroundImage = "file:///android_asset/bg/default.png";
	public String fontPath;
	public String photoPath;
	public WidgetExtra extra;
	public Map<String, List<Integer>> indexMap = new ListMap<>();
	public int styleId = 0;
	public WidgetStyle template;
	public boolean visible = true;
	public WidgetType widgetType;
	public GradientSpec category;

	// The template as the lists, the database and the renderers read it

	/** The style again, set with template by setTemplate. */
	public WidgetStyle style;
	public String text;
	public String content;
	public String fontName;
	public GradientSpec primaryColor;
	public GradientSpec bgColor;
	public String backgroundPath;
	public String bgPath;
	public String image;
	public String photoKey;
	public String photoFrameName;
	public String photoFramePreviewImage;
	/** Count down (else up) to countTime. */
	public boolean countDown;
	public Date countTime;
	public boolean useSecondaryDate;
	public Date primaryDate;
	public int repeatCount = 1;
	public int mode;
	public boolean vip;
	public boolean needSubscribe;
	public int weight;
	public int sortOrder;
	public int version;
	public int styleVersion;
	public Date createTime = new Date();
	public Date updateTime = new Date();
	/** Frame indexes of a gif, by its path. */
	public Map<String, List<Integer>> frameIndexes;
	public String previewSmall;
	public String previewMedium;
	public String previewLarge;
	public String previewExtra;
	public String bgImagePreview;
	public String bgImageMidPreview;
	public String bgImagePreviewEn;
	public String bgImageMidPreviewEn;
	public String previewUrl;
	public String primaryPreview;
	public String fallbackPreview;
	public String primaryPath;
	public String fallbackPath;
	/**
	 * Whether a feed ad may sit next to this template in a list; the home grid clears it for the
	 * template whose preview it opens.
	 */
	public boolean adEnabled = true;
	/**
	 * Raw map, so values need a cast on read, as in getAppInfo.
	 */
	public final HashMap appInfoMap;


	public WidgetState() {
		this.appInfoMap = new HashMap();
	}

	/** The 1:1 preview (2x2) of the domestic server (bg_image_preview). */
	public final String getSquareUrl() {
		return bgImagePreview;
	}

	/** The 1:1 preview (2x2) of the other server (bg_image_preview_en). */
	public final String getSquareFallbackUrl() {
		return bgImagePreviewEn;
	}

	/** The 2:1 preview (4x2) of the domestic server (bg_image_mid_preview). */
	public final String getWideUrl() {
		return bgImageMidPreview;
	}

	/** The 2:1 preview (4x2) of the other server (bg_image_mid_preview_en). */
	public final String getWideFallbackUrl() {
		return bgImageMidPreviewEn;
	}

	/** The small picture of an image template: thumbImage. */
	public final String getThumbnail() {
		return thumbImage;
	}

	/** The preview of the domestic server: primaryPreview. */
	public final String getPreviewImageDomestic() {
		return primaryPreview;
	}

	public final String getImagePath() {
		// Photo frames use the photo path. Other types use imageUrl, or defaultImage when imageUrl
		// is empty, with the extension stripped.
		return this.widgetType == WidgetType.PhotoFrame ? this.getPhotoPath() : FileUtils.getFileNameWithoutExtension(TextUtils.isEmpty(this.imageUrl) ? this.defaultImage : this.imageUrl);
	}

	/**
	 * Checks run in this order and any one returns true: ready, vip template, vip font for a
	 * supported widget type, vip photo frame.
	 */
	public final boolean isAvailable(final Context ctx) {
		if (this.ready) {
			return true;
		}
		final WidgetStyle widgetStyle = this.template;
		if (widgetStyle != null && widgetStyle.vip) {
			return true;
		}
		if (!TextUtils.isEmpty(this.fontPath) && WidgetHelper.isSupportedWidgetType(this.widgetType)) {
			final FontInfo fontInfo = FontManager.findFontByPath(ctx, this.fontPath);
			if (fontInfo != null && fontInfo.vipFont) {
				return true;
			}
		}
		return !TextUtils.isEmpty(this.getPhotoPath()) && PhotoFrameRepository.getInstance().isVipFrame(this.getPhotoPath());
	}

	/**
	 * A null template leaves styleId at its previous value.
	 */
	public final void setTemplate(final WidgetStyle widgetStyle) {
		this.template = widgetStyle;
		this.style = widgetStyle;
		if (widgetStyle != null) {
			this.styleId = widgetStyle.styleId;
		}
	}

	/** The style under the name the renderers read it by (= template). */
	public final WidgetStyle getWidgetStyle() {
		return this.template;
	}

	/** The font colour under the name the renderers use (kept in category). */
	public final GradientSpec getFontColor() {
		return this.category;
	}

	public final void setFontColor(final GradientSpec fontColor) {
		this.category = fontColor;
	}

	public final AppInfo getAppInfo(final int key) {
		// The int key is autoboxed to Integer, so entries stored under other key types, such as
		// Long, are never found.
		return (AppInfo) this.appInfoMap.get(key);
	}

	public final String getPhotoPath() {
		return FileUtils.getFileNameWithoutExtension(this.photoPath);
	}
}

/*
 * Base for per-type widget converters. Subclasses supply getWidgetType, getWidgetStyle and the two
 * renderer builders, and may override the background, extra and font-color hooks. convertTemplate
 * turns a downloaded template into a WidgetState, filling in text, colors, style and background
 * with defaults where the template leaves them out. toRenderData then maps a WidgetState onto the
 * WidgetData a renderer consumes. buildAssetUrl joins the asset root, an optional folder and a
 * resource name into one file URL.
 */
package app.model2;

import android.text.TextUtils;

import com.telnerex.magicwidgets.R;
import com.telnerex.magicwidgets.db.converttype.WidgetExtra;
import com.telnerex.magicwidgets.db.entity.BgInfo;
import com.telnerex.magicwidgets.retrofit.response.templates.TemplatesResponse;

import app.base.WidgetApplication;
import app.battery.DateRangeUtil;
import app.font.FontManager;
import app.model.WidgetData;
import app.model.WidgetState;
import app.zenbevan.MuyuTemplateConverter;
import gradient.GradientSpec;
import gradient.PaletteRegistry;

import java.util.Collections;

public abstract class WidgetRenderer {

    /**
     * The root has no trailing slash, so buildAssetUrl adds separators itself.
     */
    public final String assetRoot = "file:///android_asset";

    public abstract BaseWidget buildRenderer(WidgetData widgetData);

    public abstract BaseWidget buildRendererFromData(WidgetState widgetState);

    /** The widget of saved widget data (buildRenderer under the names its callers use). */
    public BaseWidget createWidget(WidgetData widgetData) {
        return buildRenderer(widgetData);
    }

    /**
     * Same as createWidget: both only delegate to buildRenderer.
     */
    public BaseWidget create(WidgetData widgetData) {
        return buildRenderer(widgetData);
    }

    /**
     * For example, an assetPath of either "fonts" or "/fonts" with resId "a.ttf" gives the root
     * followed by /fonts/a.ttf. An empty or null assetPath gives the root followed by /a.ttf.
     */
    public final String buildAssetUrl(final String assetPath, final String resId) {
        final StringBuilder destination = new StringBuilder(assetRoot);
        if (!TextUtils.isEmpty(assetPath) && assetPath.startsWith("/")) {
            destination.append(assetPath);
        } else if (!TextUtils.isEmpty(assetPath) && !assetPath.startsWith("/")) {
            destination.append("/");
            destination.append(assetPath);
        }
        // This also fires when assetPath is empty, supplying the slash between the root and resId;
        // a path that already ends in a slash gets none added.
        if (!destination.toString().endsWith("/")) {
            destination.append("/");
        }
        destination.append(resId);
        return destination.toString();
    }

    /**
     * Returns null for a null template. It writes a default text back into template.text, so the
     * caller's template object is changed.
     */
    public WidgetState convertTemplate(final TemplatesResponse.Template template) {
        if (null == template) return null;
        final WidgetState widgetState = new WidgetState();
        widgetState.widgetId = template.id;
        widgetState.widgetType = getWidgetType();
        widgetState.bgImage = template.bgImage;
        // A template without a font gets a random font name, so two conversions of the same
        // template can differ.
        widgetState.fontName = null != template.font ? template.font : FontManager.pickRandomFontName();

        // Resolve the text color: the preset spec first, then both palettes, white as fallback
        final int textColor = template.textColor;
        final PaletteRegistry registry = PaletteRegistry.getInstance();
        final GradientSpec preset = GradientSpec.WHITE;
        GradientSpec textSpec;
        if (textColor == preset.getPrimaryColor()) {
            textSpec = preset;
        } else {
            textSpec = PaletteRegistry.findById(textColor, registry.palettes);
            if (null == textSpec) {
                textSpec = PaletteRegistry.findById(textColor, registry.singleColorPalettes);
            }
        }
        // This category is provisional: it is replaced by fontColor further down.
        widgetState.category = null == textSpec ? GradientSpec.WHITE : textSpec;
        widgetState.vip = template.isVipWidget;
        // The template is set to this converter's default style first because the default-text
        // lookup below reads widgetState.template's countdown and count-up resources. It is set
        // again once template.widgetStyle is checked.
        widgetState.setTemplate(getWidgetStyle());
        widgetState.countDown = template.isCountDown;
        widgetState.countTime = DateRangeUtil.boundaryDate(template.countTime, widgetState.countDown);
        widgetState.weight = template.weight;
        widgetState.createTime = template.createTime;
        widgetState.updateTime = template.updateTime;

        // Fill in a default text when the template has none
        if (TextUtils.isEmpty(template.text) || TextUtils.equals("nil", template.text)) {
            // A Timer picks the countdown or count-up string from the default style set above, and
            // a Text widget gets a fixed default. Other types keep the empty or "nil" text as
            // their key.
            if (getWidgetType() == WidgetType.Timer) {
                final int resId = template.isCountDown ? widgetState.template.countdownTextRes : widgetState.template.countupTextRes;
                template.text = WidgetApplication.instance.getString(resId);
            } else if (getWidgetType() == WidgetType.Text) {
                template.text = WidgetApplication.instance.getString(R.string.mw_text_default_text_life);
            }
        }
        widgetState.key = template.text;

        // The template's own style wins when present; from here on widgetState.template holds the
        // final style.
        widgetState.setTemplate(null == template.widgetStyle ? getWidgetStyle() : template.widgetStyle);

        // An explicit fontColor wins. Otherwise textColor is resolved as above, but a zero color
        // or a miss in both palettes falls back to defaultFontColor(style) rather than white.
        // style can be null here, since template.widgetStyle is passed as it is.
        GradientSpec fontColor = template.fontColor;
        if (null == fontColor) {
            final WidgetStyle style = template.widgetStyle;
            final int color = template.textColor;
            if (color != 0) {
                final PaletteRegistry palettes = PaletteRegistry.getInstance();
                GradientSpec found = preset;
                if (color != preset.getPrimaryColor()) {
                    found = PaletteRegistry.findById(color, palettes.palettes);
                    if (null == found) {
                        found = PaletteRegistry.findById(color, palettes.singleColorPalettes);
                    }
                }
                fontColor = null != found ? found : defaultFontColor(style);
            } else {
                fontColor = defaultFontColor(style);
            }
        }
        widgetState.category = fontColor;

        // Each conversion gets a fresh WidgetExtra unless a subclass overrides createExtra.
        widgetState.extra = createExtra();

        // The template's bgImage is used directly only when the style supports images and bgImage
        // is non-empty. Otherwise an explicit bgColor wins, then findBgInfo (image before color),
        // and finally the template's bgImage anyway. bgImage set earlier is not cleared when a
        // color is chosen.
        if (!supportsBgImage(widgetState.template) || TextUtils.isEmpty(template.bgImage)) {
            if (null != template.bgColor) {
                widgetState.bgColor = template.bgColor;
            } else {
                final BgInfo bgInfo = findBgInfo(template.widgetStyle);
                if (null != bgInfo && bgInfo.isImgBg()) {
                    widgetState.bgImage = bgInfo.getImgPath();
                } else if (null != bgInfo && bgInfo.isColorBg()) {
                    widgetState.bgColor = bgInfo.getBgColor();
                } else {
                    widgetState.bgImage = template.bgImage;
                }
            }
        } else {
            widgetState.bgImage = template.bgImage;
        }

        widgetState.bgImagePreview = template.zhPreview;
        widgetState.bgImageMidPreview = template.zhMediumPreview;
        widgetState.bgImagePreviewEn = template.enPreview;
        widgetState.bgImageMidPreviewEn = template.enMediumPreview;

        return widgetState;
    }

    /**
     * Returns null for a null state. The field names differ between the two models (fontName to
     * packageName, vip to finished, countDown to useSecondaryDate, template to widgetType,
     * widgetType to contentType), so follow these pairs when adding fields.
     */
    public WidgetData toRenderData(final WidgetState widgetState) {
        if (null == widgetState) return null;
        final WidgetData widget = new WidgetData();
        widget.widgetId = widgetState.widgetId;
        widget.contentType = widgetState.widgetType;
        // The background becomes a one-element list built from bgImage.
        widget.bgInfos = Collections.singletonList(BgInfo.createImageBg(widgetState.bgImage));
        widget.useSecondaryDate = widgetState.countDown;
        widget.setExpiryDate(DateRangeUtil.boundaryDate(widgetState.countTime, widget.useSecondaryDate));
        widget.packageName = widgetState.fontName;
        widget.style = widgetState.category;
        widget.widgetType = widgetState.template;
        widget.finished = widgetState.vip;
        widget.flagMask = 0xF;
        widget.timeUnit = widgetState.timeUnit;
        widget.repeatCount = widgetState.repeatCount;
        widget.extra = widgetState.extra;
        widget.photoFrameId = widgetState.getPhotoPath();
        // Gif widgets also reuse bgImage as their single gif path, with bgPaths and gifPaths
        // sharing one list, and take frameIndexes as bgPathMap.
        if (WidgetType.Gif == widget.contentType) {
            widget.bgPaths = widget.gifPaths = Collections.singletonList(widgetState.bgImage);
            widget.bgPathMap = widgetState.frameIndexes;
        }
        return widget;
    }

    public abstract WidgetType getWidgetType();

    public abstract WidgetStyle getWidgetStyle();

    /**
     * Default hook: returning null makes convertTemplate fall back to template.bgImage when it
     * gets this far.
     */
    public BgInfo findBgInfo(final WidgetStyle style) {
        return null;
    }

    /**
     * Every converter except MuyuTemplateConverter and its subclasses accepts a template bgImage;
     * this base version does not read the style argument.
     */
    public boolean supportsBgImage(final WidgetStyle style) {
        return !(this instanceof MuyuTemplateConverter);
    }

    public WidgetExtra createExtra() {
        return new WidgetExtra();
    }

    /**
     * Fallback used when the template gives no usable font color; this base version returns white
     * for any style.
     */
    public GradientSpec defaultFontColor(final WidgetStyle style) {
        return GradientSpec.WHITE;
    }
}

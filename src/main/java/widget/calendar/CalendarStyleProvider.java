/*
 * Supplies the calendar widget type's styles, default backgrounds and font colours, and builds
 * CalendarWidget renderers from render data or from saved state. The Christmas style gets special
 * handling throughout. A default Christmas background, meaning colour 157 or an image path
 * containing shengdantihuan.jpeg, is replaced by the local Christmas asset only while
 * DateAndZipUtils.isChristmas() holds. Otherwise that background is left as it is. Saved state and
 * templates are first converted by the WidgetRenderer base class, and this class then overrides
 * the background, style or font.
 */
package widget.calendar;

import app.pay.PayHelper;
import android.text.TextUtils;

import analytics2.DateAndZipUtils;

import app.model.WidgetData;
import app.model.WidgetState;
import app.model2.BaseWidget;
import app.model2.WidgetRenderer;
import app.model2.WidgetStyle;
import app.model2.WidgetType;

import com.telnerex.magicwidgets.db.entity.BgInfo;
import com.telnerex.magicwidgets.retrofit.response.templates.TemplatesResponse;

import config.AppConfig;

import gradient.GradientSpec;
import gradient.PaletteRegistry;

import java.util.Collections;
import java.util.Random;

public final class CalendarStyleProvider extends WidgetRenderer {
    /**
     * Pool for getWidgetStyle; adding or removing an entry changes the odds of every style,
     * including Calendar_Christmas.
     */
    public static final WidgetStyle[] styles = {
            WidgetStyle.Calendar_Time_Default,
            WidgetStyle.Calendar_Time_Center,
            WidgetStyle.Calendar_Time_Left,
            WidgetStyle.Calendar_Time_LeftBottom,
            WidgetStyle.Calendar_Time_WeekTopTimeLeft,
            WidgetStyle.Calendar_Time_6,
            WidgetStyle.Calendar_Time_7,
            WidgetStyle.Calendar_Time_8,
            WidgetStyle.Calendar_Time_9,
            WidgetStyle.Calendar_Time_10,
            WidgetStyle.Calendar_Christmas,
    };
    /**
     * One shared generator, so every call to getWidgetStyle draws from the same sequence.
     */
    public static final Random random = new Random();

    @Override
    public WidgetType getWidgetType() {
        return WidgetType.Calendar;
    }

    @Override
    public WidgetStyle getWidgetStyle() {
        // nextInt(11) yields 0 to 10, so each of the 11 styles is picked with equal chance, about
        // 9% each.
        return styles[random.nextInt(styles.length)];
    }

    @Override
    public BgInfo findBgInfo(WidgetStyle style) {
        // Only the Christmas style has a built-in background; every other style returns null here.
        if (style == WidgetStyle.Calendar_Christmas) {
            if (DateAndZipUtils.isChristmas()) {
                return BgInfo.createImageBg(buildAssetUrl("bg", "mw_local_calendar_christmas_bg.png"));
            }

            // Outside Christmas the fallback is colour 157, the same value buildRenderer checks
            // for when deciding whether a background is the default one.
            return BgInfo.createColorBg(157);
        }

        return null;
    }

    @Override
    public BaseWidget buildRenderer(WidgetData data) {
        CalendarWidget widget = new CalendarWidget();
        widget.sizeType = data.widgetType;
        widget.timestamp = data.timestamp;
        widget.setTextColorAll(data.style);
        widget.setTypefaceByName(data.packageName);

        // Only a Christmas widget with exactly one background is checked for swapping. Zero or
        // several backgrounds are passed through unchanged.
        if (data.widgetType == WidgetStyle.Calendar_Christmas) {
            if (data.bgInfos.size() == 1) {
                BgInfo bg = data.bgInfos.get(0);
                boolean ok = false;
                // A null single background leaves ok false, so setBgs receives a one-element list
                // holding null.
                if (bg != null) {
                    if ((bg.isColorBg() && bg.getBgColor().type == 157)
                            || (bg.isImgBg() && bg.getImgPath().contains("shengdantihuan.jpeg"))) {
                        ok = true;
                    }
                }

                // Example: colour background 157 on a Christmas date is replaced by the asset
                // image. The same background on any other date is kept.
                if (ok && DateAndZipUtils.isChristmas()) {
                    widget.setBgs(Collections.singletonList(BgInfo.createImageBg(buildAssetUrl("bg", "mw_local_calendar_christmas_bg.png"))));
                } else {
                    widget.setBgs(Collections.singletonList(bg));
                }
            } else {
                widget.setBgs(data.bgInfos);
            }
        } else {
            widget.setBgs(data.bgInfos);
        }

        widget.putFlipInterval(data.layoutId);
        widget.setFramePackages(data.photoFramePackages);
        // Each flag bit (1, 2, 4, 8) is tested on its own and passed as a separate boolean.
        widget.onSetFlags(data.hasFlag(1), data.hasFlag(2), data.hasFlag(4), data.hasFlag(8));
        widget.setShadowAll(data.shadow);
        return widget;
    }

    @Override
    public GradientSpec defaultFontColor(WidgetStyle style) {
        if (style == WidgetStyle.Calendar_Christmas) {
            // The Christmas style takes its colour from palette entry 156; every other style is
            // white.
            return PaletteRegistry.getInstance().getById(156);
        }

        return GradientSpec.WHITE;
    }

    @Override
    public WidgetData toRenderData(WidgetState info) {
        WidgetData data = super.toRenderData(info);

        // bgPath is applied after bgColor, so an image path wins when both are set. If neither is
        // set, bgInfos keeps whatever super.toRenderData produced.
        if (info.bgColor != null) {
            data.bgInfos = Collections.singletonList(BgInfo.createColorBg(info.bgColor));
        }

        if (!TextUtils.isEmpty(info.bgPath)) {
            data.bgInfos = Collections.singletonList(BgInfo.createImageBg(info.bgPath));
        }

        return data;
    }

    @Override
    public BaseWidget buildRendererFromData(WidgetState info) {
        // Returns null for null state. Unlike buildRenderer, all four flags are forced on here.
        CalendarWidget enabaledWidget = null;
        if (info != null) {
            enabaledWidget = new CalendarWidget();
            enabaledWidget.sizeType = info.template;
            enabaledWidget.setTextColorAll(info.category);
            enabaledWidget.setTypefaceByName(info.fontName);

            if (info.bgColor != null) {
                // As in toRenderData, the image background set next replaces this colour
                // background when both exist.
                enabaledWidget.setBgs(Collections.singletonList(BgInfo.createColorBg(info.bgColor)));
            }
            if (!TextUtils.isEmpty(info.bgPath)) {
                enabaledWidget.setBgs(Collections.singletonList(BgInfo.createImageBg(info.bgPath)));
            }
            enabaledWidget.onSetFlags(true, true, true, true);
        }
        return enabaledWidget;
    }

    @Override
    public WidgetState convertTemplate(TemplatesResponse.Template template) {
        WidgetState state = super.convertTemplate(template);

        if (!TextUtils.isEmpty(template.bgImage)) {
            // A template whose image names this asset is forced to Calendar_Time_10 whatever its
            // own style.
            if (template.bgImage.contains("mw_local_calendar_template_bg_5_1")) {
                state.setTemplate(WidgetStyle.Calendar_Time_10);
            }
        }

        if (template.widgetStyle == WidgetStyle.Calendar_Christmas) {
            // Premium status picks the font, and the template's font is replaced.
            if (PayHelper.isVip()) {
                state.fontName = "MuYao_Softbrush_Limit";

            } else {
                state.fontName = "JamesStroker";
            }

            if (!TextUtils.isEmpty(template.bgImage)) {
                if (template.bgImage.contains("shengdantihuan.jpeg")) {
                    // Outside Christmas the bgPath from super.convertTemplate is kept.
                    if (DateAndZipUtils.isChristmas()) {
                        state.bgPath = buildAssetUrl("bg", "mw_local_calendar_christmas_bg.png");
                    }
                }
            }
        }

        return state;
    }
}

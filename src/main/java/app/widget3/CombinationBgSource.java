/*
 * Renderer source for combination widgets. It turns either stored render data or saved widget
 * state into a configured CombinationWidget, converts state into render data, supplies preset
 * backgrounds for the VIP styles and picks a random style. Both state paths choose the background
 * the same way: a non-empty gradient color wins, otherwise the saved image is used, always as a
 * one-element list. The random style choice asks StepCounter, so step-based styles are offered
 * only when a usable step sensor is reported.
 */
package app.widget3;

import app.base.WidgetApplication;
import app.font.FontManager;
import app.model.WidgetData;
import app.model.WidgetState;
import app.model2.BaseWidget;
import app.model2.WidgetRenderer;
import app.model2.WidgetStyle;
import app.model2.WidgetType;

import com.telnerex.magicwidgets.db.entity.BgInfo;

import gradient.GradientSpec;

import java.util.Collections;
import java.util.Random;

public final class CombinationBgSource extends WidgetRenderer {

    /**
     * Shared by getWidgetStyle for uniform picks.
     */
    public static final Random random = new Random();

    /**
     * Fourteen styles: ten step styles followed by the four VIP styles, which are also listed in
     * vipStyles.
     */
    public static final WidgetStyle[] allStyles = new WidgetStyle[] {
            WidgetStyle.Combination_Step_1,
            WidgetStyle.Combination_Step_2,
            WidgetStyle.Combination_Step_3,
            WidgetStyle.Combination_Step_4,
            WidgetStyle.Combination_Step_5,
            WidgetStyle.Combination_Step_6,
            WidgetStyle.Combination_Step_7,
            WidgetStyle.Combination_Step_8,
            WidgetStyle.Combination_Step_9,
            WidgetStyle.Combination_Step_10,
            WidgetStyle.Combination_VIP_1,
            WidgetStyle.Combination_VIP_2,
            WidgetStyle.Combination_VIP_3,
            WidgetStyle.Combination_VIP_4,
    };

    public static final WidgetStyle[] vipStyles = new WidgetStyle[] {
            WidgetStyle.Combination_VIP_1,
            WidgetStyle.Combination_VIP_2,
            WidgetStyle.Combination_VIP_3,
            WidgetStyle.Combination_VIP_4,
    };

    @Override
    public final BaseWidget buildRenderer(WidgetData data) {
        // Copies size, timestamp, text color, backgrounds, flip interval, frame packages, font and
        // shadow from the render data; the typeface is looked up by packageName through the
        // application instance.
        CombinationWidget widget = new CombinationWidget();
        widget.setSizeType(data.widgetType);
        widget.timestamp = data.timestamp;

        widget.setTextColorAll(data.style);
        widget.setBgs(data.bgInfos);
        widget.putFlipInterval(data.layoutId);
        widget.setFramePackages(data.photoFramePackages);
        widget.setDateWeekTypeface(FontManager.getTypeface(WidgetApplication.instance, data.packageName));
        widget.setShadowAll(data.shadow);
        return widget;
    }

    @Override
    public final BaseWidget buildRendererFromData(WidgetState data) {
        // Null state yields a null widget instead of throwing.
        if (data == null) {
            return null;
        }
        CombinationWidget widget = new CombinationWidget();
        widget.setSizeType(data.template);
        // Only size, timestamp, text color, background and font are set on this path; flip
        // interval, frame packages and shadow are not.
        widget.timestamp = data.widgetId;

        widget.setTextColorAll(data.category);
        GradientSpec bgColor = data.bgColor;
        // a set color wins over the background image
        if (bgColor != null && bgColor.type != GradientSpec.EMPTY.type) {
            widget.setBgs(Collections.singletonList(BgInfo.createColorBg(bgColor)));
        } else {
            widget.setBgs(Collections.singletonList(BgInfo.createImageBg(data.bgImage)));
        }
        widget.setDateWeekTypeface(FontManager.getTypeface(WidgetApplication.instance, data.fontName));
        return widget;
    }

    @Override
    public final WidgetData toRenderData(WidgetState data) {
        if (data == null) {
            return null;
        }
        // Starts from the base conversion and replaces only the background list, using the same
        // color-or-image choice as buildRendererFromData.
        WidgetData widgetData = super.toRenderData(data);
        GradientSpec bgColor = data.bgColor;
        if (bgColor != null && bgColor.type != GradientSpec.EMPTY.type) {
            widgetData.bgInfos = Collections.singletonList(BgInfo.createColorBg(bgColor));
        } else {
            widgetData.bgInfos = Collections.singletonList(BgInfo.createImageBg(data.bgImage));
        }
        return widgetData;
    }

    @Override
    public final BgInfo findBgInfo(WidgetStyle nextStyle) {
        BgInfo bgInfo = null;
        if (nextStyle == WidgetStyle.Combination_VIP_1) {
            bgInfo = BgInfo.createColorBg(116);
        } else if (nextStyle == WidgetStyle.Combination_VIP_2) {
            bgInfo = BgInfo.createColorBg(117);
        } else if (nextStyle == WidgetStyle.Combination_VIP_3) {
            bgInfo = BgInfo.createImageBg(buildAssetUrl("bg", "mw_local_combination_bg_vip_3.png"));
        } else if (nextStyle == WidgetStyle.Combination_VIP_4) {
            bgInfo = BgInfo.createColorBg(118);
        }
        return bgInfo;
    }

    @Override
    public final WidgetStyle getWidgetStyle() {
        // With a sensor each of the fourteen styles has a 1 in 14 chance; without one only the
        // four VIP styles can be chosen, each 1 in 4. The check does a real sensor registration on
        // every call.
        boolean hasSensor = StepCounter.getInstance().isSensorAvailable();
        if (hasSensor) {
            int index = random.nextInt(allStyles.length);
            return allStyles[index];
        } else {
            int index = random.nextInt(vipStyles.length);
            return vipStyles[index];
        }
    }

    @Override
    public final WidgetType getWidgetType() {
        return WidgetType.Combination;
    }
}

/*
 * Renders clock widgets: it picks a random clock style for new widgets, turns saved widget state
 * into render data, and builds a widget instance from either form. Styles in dynamicStyles (the
 * three Clock_dynamic ones, loaded lazily) get a ClockWidget, and all others get a
 * ClockWidgetBase. The refreshDays value and the variant are both derived from the mode: 2 for
 * mode 1, otherwise 3. recentStyles records dynamic-group styles already handed out so
 * getWidgetStyle can avoid repeating them.
 */
package app.clock;

import android.text.TextUtils;

import app.model.WidgetData;
import app.model.WidgetState;

import com.telnerex.magicwidgets.db.entity.BgInfo;

import app.model2.BaseWidget;
import app.model2.WidgetRenderer;
import app.model2.WidgetStyle;
import app.model2.WidgetType;

import gradient.PaletteRegistry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

public final class ClockItemFactory extends WidgetRenderer {
    /**
     * One Random is shared by every instance.
     */
    public static final Random random;
    public static final WidgetStyle[] clockStyles;
    public static final WidgetStyle[] dynamicClockStyles;
    /**
     * Empty until initDynamicStyles fills it on first use.
     */
    public final ArrayList dynamicStyles;
    /**
     * Each dynamic-group style returned by getWidgetStyle is appended here. Nothing in this class
     * removes entries, and 5 is only the initial capacity.
     */
    public final ArrayList recentStyles;

    static {
        random = new Random();
        clockStyles = new WidgetStyle[]{WidgetStyle.Clock_1, WidgetStyle.Clock_2, WidgetStyle.Clock_3, WidgetStyle.Clock_4, WidgetStyle.Clock_5, WidgetStyle.Clock_6};
        dynamicClockStyles = new WidgetStyle[]{WidgetStyle.Clock_7, WidgetStyle.Clock_8, WidgetStyle.Clock_9, WidgetStyle.Clock_10, WidgetStyle.Clock_11, WidgetStyle.Clock_dynamic_1, WidgetStyle.Clock_dynamic_2, WidgetStyle.Clock_dynamic_3};
    }

    public ClockItemFactory() {
        super();
        this.dynamicStyles = new ArrayList();
        this.recentStyles = new ArrayList(5);
    }

    @Override
    public BgInfo findBgInfo(WidgetStyle widgetStyle) {
        // Dynamic_1 and dynamic_3 get a transparent image background, dynamic_2 gets a palette
        // color looked up by the style's colorId, and every other style gets null.
        if (widgetStyle == WidgetStyle.Clock_dynamic_1 || widgetStyle == WidgetStyle.Clock_dynamic_3) {
            return BgInfo.createImageBg(buildAssetUrl("bg", "transparent.png"));
        }
        return widgetStyle == WidgetStyle.Clock_dynamic_2
                ? BgInfo.createColorBg(PaletteRegistry.getInstance().getById(widgetStyle.colorId))
                : null;
    }

    @Override
    public BaseWidget buildRenderer(WidgetData widgetData) {
        // Loads the dynamic list before the contains check, otherwise every style would get a
        // ClockWidgetBase.
        initDynamicStyles();
        ClockWidgetBase instance;
        WidgetStyle widgetStyle = widgetData.widgetType;
        if (dynamicStyles.contains(widgetStyle)) {
            instance = new ClockWidget();
        } else {
            instance = new ClockWidgetBase();
        }
        instance.sizeType = widgetStyle;
        instance.timestamp = widgetData.timestamp;
        instance.setTextColorAll(widgetData.style);
        instance.setBgs(widgetData.bgInfos);
        instance.putFlipInterval(widgetData.layoutId);
        instance.setFramePackages(widgetData.photoFramePackages);
        instance.mode = widgetData.repeatCount;
        instance.setShadowAll(widgetData.shadow);
        instance.variant = widgetData.refreshDays;
        return instance;
    }

    @Override
    public WidgetStyle getWidgetStyle() {
        Random random = ClockItemFactory.random;
        WidgetStyle[] widgetStyle = clockStyles;
        int length = widgetStyle.length;
        WidgetStyle[] dynamicClockStyles = ClockItemFactory.dynamicClockStyles;
        int dynamicLength = dynamicClockStyles.length;
        ArrayList<WidgetStyle> recentStyles = this.recentStyles;
        // The bound is 8 minus the recent count plus 6. With nothing recent, nextInt(14) maps 0–5
        // to a plain style and 6–13 to the dynamic branch, so each recent pick lowers the dynamic
        // branch's chance.
        int nextInt = random.nextInt(dynamicLength - recentStyles.size() + length);
        if (nextInt < clockStyles.length) {
            return clockStyles[nextInt];
        }
        // Up to 15 tries to pick a dynamic style that was not used recently
        int attempts = 0;
        WidgetStyle candidate;
        // Draws up to 15 times and stops at the first style not in recentStyles. After 15 draws
        // the last one is used even if it was recent.
        do {
            candidate = dynamicClockStyles[random.nextInt(dynamicClockStyles.length)];
        } while (++attempts < 15 && (candidate == null || recentStyles.contains(candidate)));
        if (candidate == null) {
            return clockStyles[random.nextInt(clockStyles.length)];
        }
        recentStyles.add(candidate);
        return candidate;
    }

    @Override
    public WidgetData toRenderData(WidgetState widgetState) {
        WidgetData widgetData = super.toRenderData(widgetState);
        // A null state yields null whatever super returned.
        if (widgetState == null) {
            return null;
        }
        if (widgetState.mode == 1) {
            widgetData.refreshDays = 2;
        } else {
            widgetData.refreshDays = 3;
        }
        // A null or empty bgImage gives a color background, otherwise an image background. Either
        // way the list holds exactly one entry.
        if (TextUtils.isEmpty(widgetState.bgImage)) {
            widgetData.bgInfos = Collections.singletonList(BgInfo.createColorBg(widgetState.bgColor));
        } else {
            widgetData.bgInfos = Collections.singletonList(BgInfo.createImageBg(widgetState.bgImage));
        }
        return widgetData;
    }

    @Override
    public BaseWidget buildRendererFromData(WidgetState widgetState) {
        ClockWidgetBase instance;
        if (widgetState == null) {
            return null;
        }
        initDynamicStyles();
        WidgetStyle widgetStyle = widgetState.template;
        if (dynamicStyles.contains(widgetStyle)) {
            instance = new ClockWidget();
        } else {
            instance = new ClockWidgetBase();
        }
        instance.sizeType = widgetStyle;
        instance.timestamp = widgetState.widgetId;
        instance.setTextColorAll(widgetState.category);
        if (TextUtils.isEmpty(widgetState.bgImage)) {
            instance.setBgs(Collections.singletonList(BgInfo.createColorBg(widgetState.bgColor)));
        } else {
            instance.setBgs(Collections.singletonList(BgInfo.createImageBg(widgetState.bgImage)));
        }
        instance.mode = widgetState.mode;
        if (widgetState.mode == 1) {
            instance.variant = 2;
        } else {
            instance.variant = 3;
        }
        return instance;
    }

    /**
     * Fills the list only when it is empty, so repeated calls do not add duplicates.
     */
    public final void initDynamicStyles() {
        ArrayList arrayList = this.dynamicStyles;
        if (!arrayList.isEmpty()) {
            return;
        }
        arrayList.add(WidgetStyle.Clock_dynamic_1);
        arrayList.add(WidgetStyle.Clock_dynamic_2);
        arrayList.add(WidgetStyle.Clock_dynamic_3);
    }

    @Override
    public WidgetType getWidgetType() {
        return WidgetType.Clock;
    }

    @Override
    public boolean supportsBgImage(WidgetStyle widgetStyle) {
        // Dynamic_2 draws its background from a palette color, so it is the one style that refuses
        // an image.
        return widgetStyle != WidgetStyle.Clock_dynamic_2;
    }
}

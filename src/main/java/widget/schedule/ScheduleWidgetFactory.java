/*
 * Registers the schedule widget type and turns saved widget data or template state into a
 * ScheduleWidgetRenderer. getWidgetStyle returns one of three schedule styles at random on every
 * call. toRenderData extends the base conversion with a background, and buildRendererFromData
 * builds a renderer straight from template state. In both, an image path wins over a colour
 * because it is applied second.
 */
package widget.schedule;

import android.text.TextUtils;

import java.util.Collections;
import java.util.Random;

import app.model.WidgetData;
import app.model.WidgetState;
import app.model2.BaseWidget;
import app.model2.WidgetRenderer;
import app.model2.WidgetStyle;
import app.model2.WidgetType;
import com.telnerex.magicwidgets.db.entity.BgInfo;

/**
 * The schedule kind's renderer: builds a ScheduleWidgetRenderer from a saved widget or a template
 * (the schedule editor, ScheduleEditTool, edits it; its rows are today's schedules).
 */
public final class ScheduleWidgetFactory extends WidgetRenderer {
    /**
     * The pool that getWidgetStyle draws from; a style added here becomes a candidate.
     */
    public static final WidgetStyle[] styles = {
            WidgetStyle.Schedule_First, WidgetStyle.Schedule_Second, WidgetStyle.Schedule_Third,
    };
    /**
     * One shared Random with no fixed seed, so the styles picked differ from run to run.
     */
    public static final Random random = new Random();

    @Override
    public WidgetType getWidgetType() {
        return WidgetType.SCHEDULE;
    }

    @Override
    public WidgetStyle getWidgetStyle() {
        // nextInt(3) picks index 0, 1 or 2, so two calls can return different styles.
        return styles[random.nextInt(styles.length)];
    }

    @Override
    public BaseWidget buildRenderer(WidgetData data) {
        ScheduleWidgetRenderer widget = new ScheduleWidgetRenderer();
        // Each saved field feeds one renderer setting, with no defaults filled in, so null fields
        // reach the setters unchanged.
        widget.sizeType = data.widgetType;
        widget.timestamp = data.timestamp;
        widget.setTextColorAll(data.style);
        widget.setTypefaceByName(data.packageName);
        widget.setBgs(data.bgInfos);
        widget.setFramePackages(data.photoFramePackages);
        widget.setShadowAll(data.shadow);
        return widget;
    }

    @Override
    public WidgetData toRenderData(WidgetState info) {
        // The base conversion runs first, and the lines below overwrite bgInfos only when the
        // template has a background.
        WidgetData data = super.toRenderData(info);
        if (info.bgColor != null) {
            data.bgInfos = Collections.singletonList(BgInfo.createColorBg(info.bgColor));
        }
        // This runs after the colour check, so a template with both a colour and an image path
        // ends up with only the image background.
        if (!TextUtils.isEmpty(info.bgPath)) {
            data.bgInfos = Collections.singletonList(BgInfo.createImageBg(info.bgPath));
        }
        return data;
    }

    @Override
    public BaseWidget buildRendererFromData(WidgetState info) {
        // A null template gives no renderer instead of a default one.
        if (info == null) {
            return null;
        }
        ScheduleWidgetRenderer widget = new ScheduleWidgetRenderer();
        // Here the template field supplies the size type and the category field supplies the text
        // colour.
        widget.sizeType = info.template;
        widget.setTextColorAll(info.category);
        widget.setTypefaceByName(info.fontName);
        // The order is the same colour-then-image order as toRenderData, so an image path wins;
        // with neither, no background is set.
        if (info.bgColor != null) {
            widget.setBgs(Collections.singletonList(BgInfo.createColorBg(info.bgColor)));
        }
        if (!TextUtils.isEmpty(info.bgPath)) {
            widget.setBgs(Collections.singletonList(BgInfo.createImageBg(info.bgPath)));
        }
        return widget;
    }
}

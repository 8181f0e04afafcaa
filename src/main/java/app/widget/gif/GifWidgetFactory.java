/*
 * Builds GifWidget instances from stored widget data and turns server templates into saved state
 * for GIF widgets. Both builders wrap a list of background paths and a path-to-frame-index map
 * into the single pair that GifWidget.putFrames stores. convertTemplate chooses which frame
 * indexes to keep, spacing a few samples evenly across at most the first 50 frames.
 */
package app.widget.gif;

import android.util.Pair;

import app.model.WidgetData;
import app.model.WidgetState;

import com.telnerex.magicwidgets.retrofit.response.templates.TemplatesResponse;

import java.util.ArrayList;
import java.util.Collections;

import app.model2.BaseWidget;
import app.model2.WidgetRenderer;
import app.model2.WidgetStyle;
import app.model2.WidgetType;

import androidx.collection.ArrayMap;

public final class GifWidgetFactory extends WidgetRenderer {

    @Override
    public final BaseWidget buildRenderer(WidgetData itemWidget) {
        GifWidget gifWidget = new GifWidget();
        gifWidget.sizeType = itemWidget.widgetType;
        gifWidget.timestamp = itemWidget.timestamp;
        gifWidget.putFrames(Pair.create(itemWidget.bgPaths, itemWidget.getBgPathMap()));
        return gifWidget;
    }

    @Override
    public final BaseWidget buildRendererFromData(WidgetState widgetData) {
        // Returns null when there is no saved state to build from.
        GifWidget widget = null;
        if (widgetData != null) {
            widget = new GifWidget();
            widget.sizeType = widgetData.template;
            widget.timestamp = widgetData.widgetId;
            // A saved state has a single path, its bgImage, paired with its stored frame indexes.
            widget.putFrames(Pair.create(Collections.singletonList(widgetData.bgImage), widgetData.frameIndexes));
        }
        return widget;
    }

    @Override
    public final WidgetStyle getWidgetStyle() {
        return WidgetStyle.Gif_Default;
    }

    @Override
    public final WidgetType getWidgetType() {
        return WidgetType.Gif;
    }

    @Override
    public final WidgetState convertTemplate(TemplatesResponse.Template template) {
        WidgetState widgetData = super.convertTemplate(template);
        if (widgetData == null) {
            return null;
        }
        TemplatesResponse.Template.Optional item = template.optional;
        if (item == null) {
            // A template with no optional data, or with no positive gifFrameCount, yields no state
            // at all.
            return null;
        }
        int gifFrameCount = item.gifFrameCount;
        if (gifFrameCount <= 0) {
            return null;
        }
        final int maskFrameCount = 10;
        final int maskFrameMinCount = 5;
        // 限定gif的总帧数不超过50，小于20帧时最多取5帧，大于等于20帧时取10帧掩码帧
        int totalFrameCount = Math.min(gifFrameCount, 50);
        // Up to 4 frames keeps all of them, 5 to 19 frames keeps 5, and 20 or more keeps 10.
        int maskCount = totalFrameCount < 20 ? totalFrameCount < maskFrameMinCount ? totalFrameCount : maskFrameMinCount : maskFrameCount;
        int interval;
        if (totalFrameCount < maskCount) {
            interval = 0;
        } else {
            double lastIndex = totalFrameCount - 1;
            double step = lastIndex / maskCount;
            double ceilStep = Math.ceil(step);
            // The rounded-up step is used only if maskCount-1 such steps stay within the last
            // index; otherwise the step rounds down. For 30 frames: lastIndex 29, step 2.9, ceil
            // 3, and 3 ≤ 29/9, so interval is 3. For 12 frames: step 11/5 = 2.2, and ceil 3
            // exceeds 11/4 = 2.75, so interval is 2.
            interval = (int) (!(ceilStep <= lastIndex / (maskCount - 1)) ? Math.floor(step) : ceilStep);
        }
        // 保证范围
        ArrayList<Integer> frames = new ArrayList<>();
        int maskIndex = 0;
        // For a single frame the computed step is 0, and the minimum of 1 makes every pass move on
        // to a new index.
        interval = Math.max(1, interval);
        // Indexes are picked from 0 in steps of interval until maskCount are taken or the frames
        // run out. 30 frames gives 0, 3, …, 27, and 12 frames gives 0, 2, 4, 6, 8.
        while (maskIndex < totalFrameCount && frames.size() < maskCount) {
            frames.add(maskIndex);
            maskIndex += interval;
        }
        ArrayMap map = new ArrayMap<>(1);
        // A single entry keyed by bgImage, the same key buildRendererFromData reads back as its
        // only path.
        map.put(widgetData.bgImage, frames);
        widgetData.frameIndexes = map;
        return widgetData;
    }
}

/*
 * Maps each WidgetType to the one WidgetRenderer that builds its widgets, either from saved
 * WidgetData (buildRenderer) or from a template's WidgetState (buildRendererFromData,
 * toRenderData). The map is filled once, when the lazily created singleton is first requested, and
 * is only read after that. Every lookup, whether by type, type key or style, ends in
 * find(WidgetType); styles reach a type through the name prefixes in typeOf. The text, timer and
 * shortcut renderers live here too: the timer reuses the text renderer's steps through its
 * newWidget hook, and textOf and bgsOf turn a template's key, text, colour and picture into widget
 * input.
 */
package app.model2;

import android.content.Context;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.base.WidgetApplication;
import app.battery.DateRangeUtil;
import app.date.CountTimeWidget;
import app.model.WidgetData;
import app.model.WidgetState;
import app.widget.render2.ShortcutWidgetRenderer;
import com.telnerex.magicwidgets.R;
import com.telnerex.magicwidgets.db.converttype.WidgetExtra;
import com.telnerex.magicwidgets.db.entity.BgInfo;
import gradient.GradientSpec;
import widget.text.WidgetHost;

import app.clock.ClockItemFactory;
import app.constellation2.ConstellationWidgetProvider;
import app.gobbler.WorkTemplateHandler;
import app.lorbetia.MimeTecFactory;
import app.task.widget.TaskWidgetFactory;
import app.widget.gif.GifWidgetFactory;
import app.widget.mood.MoodWidgetFactory;
import app.widget.provider.LoverAvatarProvider;
import app.widget.render.ImageBgConverter;
import app.widget.suit3.FixedSuitStrategy;
import app.widget.suit3.IosSuitStrategy;
import app.widget2.WidgetFactory;
import app.widget3.CombinationBgSource;
import app.zenbevan.MuyuTemplateConverter;
import com.telnerex.magicwidgets.module.panel.PanelTemplate;
import dashboard.DashboardWidgetProvider;
import historytoday.HistoryTodayProvider;
import interactive.FavorWidgetFactory;
import widget.calendar.CalendarStyleProvider;
import zenterix.ZenteRixFactory;

/**
 * The renderer of each widget type: it builds the widget of a saved widget or of a template.
 * A type without a renderer has no templates and no widgets.
 */
public final class TemplateRegistry {

    /**
     * Created on the first getInstance call; getInstance is synchronized so two threads never
     * build two registries.
     */
    private static TemplateRegistry instance;

    /**
     * One renderer per type; a type missing from the map gets null from every lookup.
     */
    private final Map<WidgetType, WidgetRenderer> renderers = new HashMap<>();

    private TemplateRegistry() {
        // Every renderer is built here at once, even if its type is never requested. Each reports
        // its own type, and put keeps the last one, so if two entries report the same type the
        // later one in this array is found.
        WidgetRenderer[] all = {
                new CalendarStyleProvider(), new ImageBgConverter(), new ClockItemFactory(),
                new CombinationBgSource(), new LoverAvatarProvider(), new GifWidgetFactory(),
                new MimeTecFactory(), new TaskWidgetFactory(), new PanelTemplate(),
                new DashboardWidgetProvider(), new ZenteRixFactory(),
                new app.widget.image.JalteRioFactory(), new ConstellationWidgetProvider(),
                new app.jalterio.JalteRioFactory(), new HistoryTodayProvider(), new MoodWidgetFactory(),
                new WorkTemplateHandler(), new MuyuTemplateConverter(), new FavorWidgetFactory(),
                new WidgetFactory(), new FixedSuitStrategy(), new IosSuitStrategy(),
                new widget.schedule.ScheduleWidgetFactory(),
                new TimerRenderer(), new TextRenderer(), new ShortcutRenderer()
        };
        for (WidgetRenderer renderer : all) {
            renderers.put(renderer.getWidgetType(), renderer);
        }
        // A photo frame is an image widget with its frame (the editor's PhotoFrameWidget is the
        // ImageWidget): the image renderer builds it.
        renderers.put(WidgetType.PhotoFrame, renderers.get(WidgetType.Image));
    }

    public static synchronized TemplateRegistry getInstance() {
        if (instance == null) {
            instance = new TemplateRegistry();
        }
        return instance;
    }

    /**
     * The same singleton under the other name callers use.
     */
    public static TemplateRegistry instance() {
        return getInstance();
    }

    public WidgetRenderer find(WidgetType type) {
        // A null type gives null without touching the map.
        return type == null ? null : renderers.get(type);
    }

    /** By the type's key ("calendar", ...). */
    public WidgetRenderer find(String key) {
        // Walks the types in declaration order and stops at the first whose key equals the given
        // one; a null or unknown key gives null. Every type's key must be non-null, or equals
        // throws here.
        for (WidgetType type : WidgetType.values()) {
            if (type.key.equals(key)) {
                return find(type);
            }
        }
        return null;
    }

    /** The renderer of the type whose widgets take this style. */
    public WidgetRenderer find(WidgetStyle style) {
        // A null style gives a null type and so null. A style with no matching prefix gives
        // NOT_FOUND, which finds a renderer only if one reports that type.
        return find(typeOf(style));
    }

    /**
     * get, findRenderer, getRenderer, getFactory and factoryFor are all find under the names
     * different callers use.
     */
    public WidgetRenderer get(WidgetType type) {
        return find(type);
    }

    public WidgetRenderer findRenderer(WidgetType type) {
        return find(type);
    }

    public WidgetRenderer getRenderer(WidgetType type) {
        return find(type);
    }

    public WidgetRenderer getFactory(WidgetType type) {
        return find(type);
    }

    public WidgetRenderer getFactory(WidgetStyle style) {
        return find(style);
    }

    public WidgetRenderer factoryFor(WidgetType type) {
        return find(type);
    }

    public WidgetRenderer factoryFor(WidgetStyle style) {
        return find(style);
    }

    /** The widget type of a style, from the style's name. */
    public static WidgetType typeOf(WidgetStyle style) {
        if (style == null) {
            return null;
        }
        String name = style.name();
        // Prefixes are tried in this order and the first that starts the name wins. Each second
        // entry must match a WidgetType constant name exactly, including case (as SCHEDULE), or
        // valueOf throws IllegalArgumentException. Daily_Word_3 gives MimeTec, and GetOffWork_1,
        // Gobbler_1 and WORKERS_2 all give Work. Combination has no underscore, so
        // CombinationRemoteFirst matches it, and SUIT_IOS_TIME_1 matches SUIT_IOS_ and gives
        // Suit_IOS.
        String[][] prefixes = {
                {"Calendar_", "Calendar"}, {"Timer_", "Timer"}, {"Text_", "Text"}, {"Image_", "Image"},
                {"PhotoFrame_", "PhotoFrame"}, {"Clock_", "Clock"}, {"Combination", "Combination"},
                {"Schedule_", "SCHEDULE"}, {"Task_", "Task"}, {"Gif_", "Gif"}, {"Shortcut_", "Shortcut"},
                {"Panel_", "Panel"}, {"Astronomy_", "Astronomy"}, {"Pixel_", "Pixel"},
                {"Interactive_", "Interactive"}, {"Constellation_", "Constellation"}, {"Drink_", "Drink"},
                {"History_Today_", "HistoryToday"}, {"Dashboard_", "Dashboard"}, {"Mood_", "Mood"},
                {"Daily_Word_", "MimeTec"}, {"WORKERS_", "Work"}, {"GetOffWork_", "Work"},
                {"Gobbler_", "Work"}, {"Muyu_", "Muyu"}, {"SUIT_IOS_", "Suit_IOS"},
                {"SUIT_FIXED_", "Suit_FIXED"}, {"Lover_Avatar_", "LoverAvatar"}, {"Release_", "Release"}
        };
        for (String[] prefix : prefixes) {
            if (name.startsWith(prefix[0])) {
                return WidgetType.valueOf(prefix[1]);
            }
        }
        // Among the styles, only Not_FOUND starts with none of the prefixes and ends here.
        return WidgetType.NOT_FOUND;
    }

    /** The template's text: its key (server templates) or its text (the local templates). */
    static String textOf(WidgetState state) {
        // A non-null key wins even when text is also set; with both null, the text renderers write
        // no text.
        return state.key != null ? state.key : state.text;
    }

    /** A template's one background: its colour when it has one, else its picture. */
    static List<BgInfo> bgsOf(WidgetState state, GradientSpec color) {
        // Always a one-element list, which singletonList makes unmodifiable; a null colour picks
        // the picture.
        return Collections.singletonList(color != null ? BgInfo.createColorBg(color) : BgInfo.createImageBg(state.bgImage));
    }

    /** The text widget, widget.text.WidgetHost: the user's text (the data's title) in mw_text. */
    static class TextRenderer extends WidgetRenderer {
        /**
         * The only place the text renderer creates its widget. TimerRenderer overrides it so that
         * every other step of this class builds a CountTimeWidget instead.
         */
        BaseWidget newWidget() {
            return new WidgetHost();
        }

        @Override
        public BaseWidget buildRenderer(WidgetData data) {
            // Unlike buildRendererFromData there is no null check here, so data must be non-null;
            // putText is skipped for a null title.
            BaseWidget widget = newWidget();
            widget.sizeType = data.widgetType;
            widget.timestamp = data.timestamp;
            widget.setBgs(data.bgInfos);
            widget.putFlipInterval(data.layoutId);
            widget.setFramePackages(data.photoFramePackages);
            widget.setTypefaceByName(data.packageName);
            widget.setTextColorAll(data.style);
            widget.setShadowAll(data.shadow);
            if (data.title != null) {
                widget.putText(R.id.mw_text, data.title);
            }
            return widget;
        }

        @Override
        public BaseWidget buildRendererFromData(WidgetState state) {
            // A null template gives null, which TimerRenderer checks before it adds the count.
            if (state == null) {
                return null;
            }
            BaseWidget widget = newWidget();
            widget.sizeType = state.template;
            widget.timestamp = state.widgetId;
            widget.setBgs(bgsOf(state, state.bgColor));
            widget.setTypefaceByName(state.fontName);
            widget.setTextColorAll(state.category);
            if (textOf(state) != null) {
                widget.putText(R.id.mw_text, textOf(state));
            }
            return widget;
        }

        @Override
        public WidgetData toRenderData(WidgetState state) {
            // Fills the title and the backgrounds into what the base class builds; a null from the
            // base class is returned as is.
            WidgetData data = super.toRenderData(state);
            if (data != null) {
                data.title = textOf(state);
                data.bgInfos = bgsOf(state, state.bgColor);
            }
            return data;
        }

        @Override
        public WidgetType getWidgetType() {
            return WidgetType.Text;
        }

        @Override
        public WidgetStyle getWidgetStyle() {
            return WidgetStyle.Text_1;
        }
    }

    /**
     * The timer (count-time) widget, app.date.CountTimeWidget: the text widget's parts and the count
     * from or to the date (countdown when useSecondaryDate, as the base class writes it) in its unit.
     */
    static final class TimerRenderer extends TextRenderer {
        @Override
        BaseWidget newWidget() {
            return new CountTimeWidget();
        }

        @Override
        public BaseWidget buildRenderer(WidgetData data) {
            // The cast holds because super.buildRenderer builds through newWidget, which here
            // returns a CountTimeWidget.
            CountTimeWidget widget = (CountTimeWidget) super.buildRenderer(data);
            widget.setCountDown(data.getExpiryDate(), data.useSecondaryDate);
            // A missing unit counts in days.
            widget.setUnit(data.timeUnit != null ? data.timeUnit : TimeUnit.DAYS);
            return widget;
        }

        @Override
        public BaseWidget buildRendererFromData(WidgetState state) {
            CountTimeWidget widget = (CountTimeWidget) super.buildRendererFromData(state);
            // Null only when the template was null, so the count is skipped with it.
            if (widget != null) {
                widget.setCountDown(DateRangeUtil.boundaryDate(state.countTime, state.countDown), state.countDown);
                widget.setUnit(state.timeUnit != null ? state.timeUnit : TimeUnit.DAYS);
            }
            return widget;
        }

        @Override
        public WidgetType getWidgetType() {
            return WidgetType.Timer;
        }

        @Override
        public WidgetStyle getWidgetStyle() {
            return WidgetStyle.Timer_Time_TopLeft;
        }
    }

    /**
     * The shortcut widget, app.widget.render2.ShortcutWidgetRenderer: a colour background (the
     * one it draws) and the apps of the four slots kept in the data's extra.
     */
    static final class ShortcutRenderer extends WidgetRenderer {
        @Override
        public BaseWidget buildRenderer(WidgetData data) {
            ShortcutWidgetRenderer widget = new ShortcutWidgetRenderer();
            widget.sizeType = data.widgetType;
            widget.timestamp = data.timestamp;
            widget.setBgs(data.bgInfos);
            WidgetExtra extra = data.extra;
            // The application's context, not a caller's, resolves the four apps; with no extra,
            // every slot is set to null.
            Context context = WidgetApplication.instance;
            widget.setApp(R.id.mw_first_app, extra == null ? null : extra.getFirstAppInfo(context));
            widget.setApp(R.id.mw_second_app, extra == null ? null : extra.getSecondAppInfo(context));
            widget.setApp(R.id.mw_third_app, extra == null ? null : extra.getThirdAppInfo(context));
            widget.setApp(R.id.mw_four_app, extra == null ? null : extra.getFourAppInfo(context));
            return widget;
        }

        @Override
        public BaseWidget buildRendererFromData(WidgetState state) {
            if (state == null) {
                return null;
            }
            ShortcutWidgetRenderer widget = new ShortcutWidgetRenderer();
            widget.sizeType = state.template;
            widget.timestamp = state.widgetId;
            // From a template only the size, id and background are set; no app slot is filled.
            widget.setBgs(bgsOf(state, colorOf(state)));
            return widget;
        }

        /** The background colour: the template's, or the local template's (primaryColor). */
        static GradientSpec colorOf(WidgetState state) {
            // With both null, bgsOf falls back to the template's picture.
            return state.bgColor != null ? state.bgColor : state.primaryColor;
        }

        @Override
        public WidgetData toRenderData(WidgetState state) {
            WidgetData data = super.toRenderData(state);
            if (data != null) {
                data.bgInfos = bgsOf(state, colorOf(state));
            }
            return data;
        }

        @Override
        public WidgetType getWidgetType() {
            return WidgetType.Shortcut;
        }

        @Override
        public WidgetStyle getWidgetStyle() {
            return WidgetStyle.Shortcut_One;
        }
    }
}

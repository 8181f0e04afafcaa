package app.model2;

import java.util.HashMap;
import java.util.Map;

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

    private static TemplateRegistry instance;

    private final Map<WidgetType, WidgetRenderer> renderers = new HashMap<>();

    private TemplateRegistry() {
        WidgetRenderer[] all = {
                new CalendarStyleProvider(), new ImageBgConverter(), new ClockItemFactory(),
                new CombinationBgSource(), new LoverAvatarProvider(), new GifWidgetFactory(),
                new MimeTecFactory(), new TaskWidgetFactory(), new PanelTemplate(),
                new DashboardWidgetProvider(), new ZenteRixFactory(),
                new app.widget.image.JalteRioFactory(), new ConstellationWidgetProvider(),
                new app.jalterio.JalteRioFactory(), new HistoryTodayProvider(), new MoodWidgetFactory(),
                new WorkTemplateHandler(), new MuyuTemplateConverter(), new FavorWidgetFactory(),
                new WidgetFactory(), new FixedSuitStrategy(), new IosSuitStrategy(),
                new widget.schedule.ScheduleWidgetFactory()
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

    public static TemplateRegistry instance() {
        return getInstance();
    }

    public WidgetRenderer find(WidgetType type) {
        return type == null ? null : renderers.get(type);
    }

    /** By the type's key ("calendar", ...). */
    public WidgetRenderer find(String key) {
        for (WidgetType type : WidgetType.values()) {
            if (type.key.equals(key)) {
                return find(type);
            }
        }
        return null;
    }

    /** The renderer of the type whose widgets take this style. */
    public WidgetRenderer find(WidgetStyle style) {
        return find(typeOf(style));
    }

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
        return WidgetType.NOT_FOUND;
    }
}

/*
 * Builds and caches the app's built-in widget templates as WidgetState objects, one static list
 * per widget type, each made by a factory method on top of createTemplate. reloadIfChanged
 * rebuilds every list whenever AppConfig's user id differs from the cached one. findById and
 * getTemplatesByType call it before reading, so they see lists built for the current user.
 * templatesByType maps each WidgetType to those same list objects, and its New entry gathers
 * states whose style version is listed by StyleVersionManager. VIP status, read through PayHelper
 * during a rebuild, picks fonts and decides which templates are included.
 */
package app.templates;

import app.pay.PayHelper;
import android.text.TextUtils;

import androidx.collection.ArrayMap;
import config.AppConfig;
import app.font.FontManager;
import app.font.FontType;
import gradient.GradientSpec;
import gradient.PaletteRegistry;
import app.base.WidgetApplication;
import app.constellation2.ConstellationConfig;
import app.model.WidgetState;
import app.model2.WidgetStyle;
import app.model2.StyleVersionManager;
import app.model2.WidgetType;
import app.pack.Lazy;
import app.util.StringUtils;
import app.widget3.StepCounter;

import com.telnerex.magicwidgets.R;
import com.telnerex.magicwidgets.db.converttype.WidgetExtra;
import com.telnerex.magicwidgets.module.panel.PanelWidgetInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public final class WidgetTemplates {

    /**
     * Holds the very list objects declared below, not copies, so filling a list in reloadIfChanged
     * also fills its map entry. recommendTemplates is filled but never put here, so findById and
     * getTemplatesByType cannot reach it.
     */
    public static final HashMap<WidgetType, List<WidgetState>> templatesByType = new HashMap<>();

    /**
     * 日历
     */
    public static final ArrayList<WidgetState> calendarTemplates = new ArrayList<>();

    /**
     * 计时器
     */
    public static final ArrayList<WidgetState> timerTemplates = new ArrayList<>();

    /**
     * 文本
     */
    public static final ArrayList<WidgetState> textTemplates = new ArrayList<>();

    /**
     * 图片
     */
    public static final ArrayList<WidgetState> imageTemplates = new ArrayList<>();

    /**
     * 时钟
     */
    public static final ArrayList<WidgetState> clockTemplates = new ArrayList<>();

    /**
     * 组合
     */
    public static final ArrayList<WidgetState> combinationTemplates = new ArrayList<>();

    //相框
    public static final ArrayList<WidgetState> photoFrameTemplates = new ArrayList<>();

    //情侣头像
    public static final ArrayList<WidgetState> loverAvatarTemplates = new ArrayList<>();

    /**
     * Like the lists above, these are cleared and refilled on each rebuild; newTemplates only
     * holds states that already sit in one of the per-type lists.
     */
    public static final ArrayList<WidgetState> gifTemplates = new ArrayList<>();
    public static final ArrayList<WidgetState> scheduleTemplates = new ArrayList<>();
    public static final ArrayList<WidgetState> recommendTemplates = new ArrayList<>();

    /**
     * 每日文字
     */
    public static final ArrayList<WidgetState> mimeTecTemplates = new ArrayList<>();

    public static final ArrayList<WidgetState> shortcutTemplates = new ArrayList<>();

    public static final ArrayList<WidgetState> taskTemplates = new ArrayList<>();

    public static final ArrayList<WidgetState> panelTemplates = new ArrayList<>();

    public static final ArrayList<WidgetState> dashboardTemplates = new ArrayList<>();

    public static final ArrayList<WidgetState> pixelTemplates = new ArrayList<>();

    public static final ArrayList<WidgetState> constellationTemplates = new ArrayList<>();
    public static final ArrayList<WidgetState> newTemplates = new ArrayList<>();

    /**
     * 喝水
     */
    public static final ArrayList<WidgetState> drinkTemplates = new ArrayList<>();
    public static final ArrayList<WidgetState> historyTodayTemplates = new ArrayList<>();
    public static final ArrayList<WidgetState> moodTemplates = new ArrayList<>();


    /**
     * 加班
     */
    public static final ArrayList<WidgetState> workTemplates = new ArrayList<>();
    /**
     * User id the lists were last built for; reloadIfChanged compares it with
     * AppConfig.getUserId() to decide whether a rebuild is needed.
     */
    public static String cachedUserId = null;

    /**
     * The third argument is the background asset name passed to createTemplate; state becomes 1
     * when the text is hidden and 0 when it is shown.
     */
    public static WidgetState createClock(long widgetId, WidgetStyle type, String name, boolean showText) {
        WidgetState widgetState = WidgetTemplates.createTemplate(widgetId, WidgetType.Clock, type, name, FontType.AlibabaPuHuiTi_Heavy, FontType.YouSheBiaoTiHei);
        widgetState.state = !showText ? 1 : 0;
        return widgetState;
    }


    /**
     * primaryColor comes from the palette id colorType; category is replaced only when the style's
     * category id is positive, otherwise createTemplate's default stays.
     */
    public static WidgetState createCombination(long widgetId, WidgetStyle type, int colorType) {
        WidgetState widgetState = WidgetTemplates.createTemplate(widgetId, WidgetType.Combination, type, "", FontType.YouSheBiaoTiHei, FontType.ExcludedItalic);
        widgetState.primaryColor = PaletteRegistry.getInstance().getById(colorType);
        if (type.category > 0) {
            widgetState.category = PaletteRegistry.getInstance().getById(type.category);
        }
        return widgetState;
    }
    /**
     * Unlike createCombination, primaryColor is left as createTemplate set it, and the caller's
     * font is the non-VIP choice while VIP users get YouSheBiaoTiHei.
     */
    public static WidgetState createCombinationWithText(long widgetId, WidgetStyle type, String photo, FontType fontType) {
        WidgetState widgetState = WidgetTemplates.createTemplate(widgetId, WidgetType.Combination, type, photo, FontType.YouSheBiaoTiHei, fontType);
        if (type.category > 0) {
            widgetState.category = PaletteRegistry.getInstance().getById(type.category);
        }
        return widgetState;
    }

    /**
     * Makes a countdown whose target is now plus 4 * 792 = 3168 hours, which is 132 days, so a
     * fresh template always shows a future date counting down.
     */
    public static WidgetState createTimer(long widgetId, String photo, TimeUnit timeUnit) {
        WidgetState widgetState = WidgetTemplates.createTemplate(widgetId, WidgetType.Timer, WidgetStyle.Timer_Time_TopLeft, photo, FontType.AlibabaPuHuiTi_Heavy, FontType.KaushanScript_Regular);
        widgetState.countDown = true;
        widgetState.timeUnit = timeUnit;
        long startTime = System.currentTimeMillis();
        widgetState.countTime = new Date(startTime + TimeUnit.HOURS.toMillis(4 * 792L));
        widgetState.text = WidgetApplication.instance.getString(R.string.mw_time_countdown_default_text_travel);

        return widgetState;
    }

    /**
     * Same 132-day countdown as createTimer, but the text is the string resource whose id is
     * stored in the style's color field, and category comes from the palette id colorType.
     */
    public static WidgetState createTimerWithBackground(long widgetId, WidgetStyle type, String photo, int colorType, TimeUnit timeUnit) {
        WidgetState widgetState = WidgetTemplates.createTemplate(widgetId, WidgetType.Timer, type, photo, FontType.AlibabaPuHuiTi_Heavy, FontType.KaushanScript_Regular);
        widgetState.countDown = true;
        widgetState.timeUnit = timeUnit;
        long startTime = System.currentTimeMillis();
        widgetState.countTime = new Date(startTime + TimeUnit.HOURS.toMillis(4 * 792L));
        widgetState.text = WidgetApplication.instance.getString(type.color);
        widgetState.category = PaletteRegistry.getInstance().getById(colorType);

        return widgetState;
    }

    /**
     * An empty background makes createTemplate set bgImage to the bare bg folder, which is then
     * cleared to null, so the widget is drawn only from the text palette and the bg palette.
     */
    public static WidgetState createTimerWithColors(long widgetId, WidgetStyle type, int textColor, int bgColor, TimeUnit timeUnit) {
        WidgetState widgetState = WidgetTemplates.createTemplate(widgetId, WidgetType.Timer, type, "", FontType.AlibabaPuHuiTi_Heavy, FontType.KaushanScript_Regular);
        widgetState.countDown = true;
        widgetState.timeUnit = timeUnit;
        long startTime = System.currentTimeMillis();
        widgetState.countTime = new Date(startTime + TimeUnit.HOURS.toMillis(4 * 792L));
        widgetState.text = WidgetApplication.instance.getString(type.color);
        widgetState.primaryColor = PaletteRegistry.getInstance().getById(textColor);
        widgetState.bgImage = null;
        widgetState.category = PaletteRegistry.getInstance().getById(bgColor);

        return widgetState;
    }

    /**
     * A photo frame template from the server (the image renderer converted it): it names its pack
     * by the pack's zip url (photoPath, whose file name is the pack name, as createPhotoFrame's
     * folder), and shows the frame's content image. Gives the frame's row of mw_photo_frame_db
     * (pack name, previews, zip url, VIP flag), where the store and PhotoFrameRepository.loadPhoto
     * look the pack up; null without a zip url.
     */
    public static app.model.BackgroundStyle fromServerPhotoFrame(WidgetState state,
            com.telnerex.magicwidgets.retrofit.response.templates.TemplatesResponse.Template template) {
        // The type is set even when null is returned, so the caller's state is changed either way.
        state.widgetType = WidgetType.PhotoFrame;
        if (template.optional == null || TextUtils.isEmpty(template.optional.photoFrameZipUrl)) {
            return null;
        }
        state.photoPath = template.optional.photoFrameZipUrl;
        state.photoFramePreviewImage = template.optional.photoFramePreviewImage;
        app.model.BackgroundStyle frame = new app.model.BackgroundStyle();
        frame.name = state.getPhotoPath();
        frame.backgroundImage = template.zhPreview;
        frame.backgroundPreview = template.zhMediumPreview;
        frame.backgroundThumb = state.photoFramePreviewImage;
        frame.extra = state.photoPath;
        frame.selected = template.isVipWidget;
        return frame;
    }

    /**
     * localPhotoPath names a folder under photo_frame_package; the whole folder path is kept in
     * photoPath.
     */
    public static WidgetState createPhotoFrame(long widgetId, String localPhotoPath) {
        String path = "file:///android_asset/photo_frame_package/".concat(localPhotoPath);
        WidgetState widgetState = WidgetTemplates.createTemplate(widgetId, WidgetType.PhotoFrame, WidgetStyle.PhotoFrame_Default, StringUtils.concatString(path, "/bg.png"), null, null);
        widgetState.photoPath = path;
        // Overwrites the bg-folder path that createTemplate built, pointing at the frame's own
        // bg.png instead.
        widgetState.bgImage = StringUtils.concatString(path, "/bg.png");
        widgetState.previewSmall = StringUtils.concatString(path, "/preview_small.png");
        widgetState.previewMedium = StringUtils.concatString(path, "/preview_medium.png");
        // The large and extra previews reuse preview_medium.png; the folder is only read for three
        // image names.
        widgetState.previewLarge = StringUtils.concatString(path, "/preview_medium.png");
        widgetState.previewExtra = StringUtils.concatString(path, "/preview_medium.png");

        return widgetState;
    }

    /**
     * bg is a file name in the shared bg asset folder; both avatar images default to the pair
     * under avatar1.
     */
    public static WidgetState createLoverAvatar(long widgetId, WidgetStyle type, String bg, TimeUnit unit) {
        WidgetState widgetState = WidgetTemplates.createTemplate(widgetId, WidgetType.LoverAvatar, type, bg, null, null);
        WidgetExtra widgetExtra = new WidgetExtra();
        widgetExtra.setImage1("file:///android_asset/lover_avatar_package/avatar1/avatar_1.png");
        widgetExtra.setImage2("file:///android_asset/lover_avatar_package/avatar1/avatar_2.png");
        widgetState.extra = widgetExtra;
        // Counts up rather than down: the start date is set 3168 hours (132 days) in the past, so
        // a new template already shows 132 elapsed days.
        widgetState.countDown = false;
        widgetState.timeUnit = unit;
        long startTime = System.currentTimeMillis();
        widgetState.countTime = new Date(startTime - TimeUnit.HOURS.toMillis(4 * 792L));
        return widgetState;
    }

    /**
     * position picks the constellation and must be a valid index into
     * ConstellationConfig.getCategoryNames(); the layout is chosen at random, so each rebuild can
     * give another style.
     */
    public static WidgetState createConstellation(int position, long widgetId) {
        Lazy layouts = ConstellationConfig.layouts;
        WidgetStyle type = ((WidgetStyle[]) layouts.getValue())[ConstellationConfig.random.nextInt(((WidgetStyle[]) layouts.getValue()).length)];
        WidgetState widgetState = WidgetTemplates.createTemplate(widgetId, WidgetType.Constellation, type, null, FontType.AlibabaPuHuiTi_Heavy, FontType.RobotoSlab_Bold);
        WidgetExtra widgetExtra = new WidgetExtra();
        widgetExtra.setConstellationCategory(position);
        widgetState.extra = widgetExtra;
        // bgImage is replaced by the category name at that position rather than an asset path.
        widgetState.bgImage = ConstellationConfig.getCategoryNames()[position];
        widgetState.category = PaletteRegistry.getInstance().getById(type.category);
        return widgetState;
    }

    /**
     * bgColor sets primaryColor and textColor sets category, both by palette id.
     */
    public static WidgetState createPanel(long widgetId, WidgetStyle type, int bgColor, int textColor) {
        Random random = new Random();
        WidgetState widgetState = WidgetTemplates.createTemplate(widgetId, WidgetType.Panel, type, "default.png", null, null);
        widgetState.primaryColor = PaletteRegistry.getInstance().getById(bgColor);
        widgetState.category = PaletteRegistry.getInstance().getById(textColor);
        WidgetExtra widgetExtra = new WidgetExtra();
        // The panel info is generated at random with 4 entries for Panel_Three and 3 for every
        // other style.
        widgetExtra.setPanelWidgetInfo(PanelWidgetInfo.createByRandom(type == WidgetStyle.Panel_Three ? 4 : 3));
        widgetState.extra = widgetExtra;
        return widgetState;
    }

    /**
     * photoPath names a folder under the schedule assets; the style is always Schedule_Second.
     */
    public static WidgetState createSchedule(long widgetId, String photoPath) {
        WidgetStyle type = WidgetStyle.Schedule_Second;
        photoPath = "file:///android_asset/schedule/".concat(photoPath);
        WidgetState widgetState = WidgetTemplates.createTemplate(widgetId, WidgetType.SCHEDULE, type, "default.png", null, null);
        // English previews go to the extra and large slots, Chinese ones to the medium and small
        // slots; createTask uses the same mapping.
        widgetState.previewExtra = StringUtils.concatString(photoPath, "/middle_en.png");
        widgetState.previewLarge = StringUtils.concatString(photoPath, "/small_en.png");
        widgetState.previewMedium = StringUtils.concatString(photoPath, "/middle_zh.png");
        widgetState.previewSmall = StringUtils.concatString(photoPath, "/small_zh.png");
        return widgetState;
    }

    public static WidgetState createTask(long widgetId, WidgetStyle type, String photoPath) {
        photoPath = "file:///android_asset/task/".concat(photoPath);
        WidgetState widgetState = WidgetTemplates.createTemplate(widgetId, WidgetType.Task, type, "default.png", null, null);
        // Only these three styles get a bg.png from their own task folder and a black category;
        // the others keep the default.png bg and default category.
        if (type == WidgetStyle.Task_Six || type == WidgetStyle.Task_Seven || type == WidgetStyle.Task_Eight) {
            widgetState.bgImage = StringUtils.concatString(photoPath, "/bg.png");
            widgetState.category = GradientSpec.BLACK;
        }
        widgetState.previewExtra = StringUtils.concatString(photoPath, "/middle_en.png");
        widgetState.previewLarge = StringUtils.concatString(photoPath, "/small_en.png");
        widgetState.previewMedium = StringUtils.concatString(photoPath, "/middle_zh.png");
        widgetState.previewSmall = StringUtils.concatString(photoPath, "/small_zh.png");
        return widgetState;
    }

    public static WidgetState createDashboard(long widgetId, WidgetStyle type, String fontName, String backgroundPath) {
        new Random();
        // A missing backgroundPath falls back to default.png in the bg folder; fontName is set
        // from the argument at the end, replacing the random font createTemplate chose.
        WidgetState widgetState = WidgetTemplates.createTemplate(widgetId, WidgetType.Dashboard, type, TextUtils.isEmpty(backgroundPath) ? "default.png" : backgroundPath, null, null);
        // With a positive style color id, a plain dashboard takes that palette and one with its
        // own background gets EMPTY; with no color id primaryColor keeps createTemplate's value.
        if(type.color > 0){
            if(TextUtils.isEmpty(backgroundPath)){
                widgetState.primaryColor = PaletteRegistry.getInstance().getById(type.color);
            }else {
                widgetState.primaryColor = GradientSpec.EMPTY;
            }
        }
        widgetState.category = PaletteRegistry.getInstance().getById(type.category);
        widgetState.fontName = fontName;
        return widgetState;
    }

    public static WidgetState createDrink(long widgetId, WidgetStyle type, String theme) {
        WidgetState widgetState = WidgetTemplates.createTemplate(widgetId, WidgetType.Drink, type, null, null, null);
        // A positive style color wins: the background is dropped and the palette fills it. Only
        // Drink_Two with a non-empty theme gets a themed background image; every other path sets
        // primaryColor to EMPTY.
        if (type.color > 0) {
            widgetState.bgImage = null;
            widgetState.primaryColor = PaletteRegistry.getInstance().getById(type.color);
        } else if (!TextUtils.isEmpty(theme)) {
            if (type == WidgetStyle.Drink_Two) {
                widgetState.bgImage = androidx.activity.p_2.e("file:///android_asset/drink/2/", theme);
            } else {
                widgetState.primaryColor = GradientSpec.EMPTY;
            }
        } else {
            widgetState.primaryColor = GradientSpec.EMPTY;
        }
        widgetState.category = PaletteRegistry.getInstance().getById(type.category);
        return widgetState;
    }

    /**
     * With a name, bgImage points into the history assets; without one, primaryColor is set to
     * EMPTY instead. Text always uses the black category.
     */
    public static WidgetState createHistoryToday(long widgetId, WidgetStyle type, String name) {
        WidgetState widgetState = WidgetTemplates.createTemplate(widgetId, WidgetType.HistoryToday, type, null, FontType.AlibabaPuHuiTi_Heavy, FontType.RobotoSlab_Bold);
        if (!TextUtils.isEmpty(name)) {
            widgetState.bgImage = "file:///android_asset/history/".concat(name);
        } else {
            widgetState.primaryColor = GradientSpec.EMPTY;
        }
        widgetState.category = GradientSpec.BLACK;
        WidgetExtra widgetExtra = new WidgetExtra();
        // History entries rotate every 60000 ms, that is once a minute.
        widgetExtra.setHistoryCarouselMs(60000);
        widgetState.extra = widgetExtra;
        return widgetState;
    }

    /**
     * Same background rule as createHistoryToday, but category changes only when the style's
     * category id is positive.
     */
    public static WidgetState createMood(long widgetId, WidgetStyle type, String name) {
        WidgetState widgetState = WidgetTemplates.createTemplate(widgetId, WidgetType.Mood, type, null, null, null);
        if (!TextUtils.isEmpty(name)) {
            widgetState.bgImage = "file:///android_asset/mood/".concat(name);
        } else {
            widgetState.primaryColor = GradientSpec.EMPTY;
        }
        if(type.category > 0){
            widgetState.category = PaletteRegistry.getInstance().getById(type.category);
        }
        return widgetState;
    }

    /**
     * primaryColor is the style's palette when its color id is positive and EMPTY otherwise;
     * category always comes from the style's category id.
     */
    public static WidgetState createPixel(long widgetId, WidgetStyle type) {
        WidgetState widgetState = WidgetTemplates.createTemplate(widgetId, WidgetType.Pixel, type, null, null, null);
        if(type.color > 0){
            widgetState.primaryColor = PaletteRegistry.getInstance().getById(type.color);
        }else {
            widgetState.primaryColor = GradientSpec.EMPTY;
        }
        widgetState.category = PaletteRegistry.getInstance().getById(type.category);
        return widgetState;
    }

    /**
     * primaryColor comes from the caller's palette id; the style's color id, when positive, sets
     * category, not primaryColor.
     */
    public static WidgetState createWork(long widgetId, WidgetStyle type,  int color) {
        WidgetState widgetState = WidgetTemplates.createTemplate(widgetId, WidgetType.Work, type, null, null, null);
        widgetState.primaryColor = PaletteRegistry.getInstance().getById(color);
        if(type.color > 0) {
            widgetState.category = PaletteRegistry.getInstance().getById(type.color);
        }
        return widgetState;
    }

    /**
     * Background order: a non-empty bgPhoto from the work folder first, then GetOffWork_1 takes
     * the palette of its category id, and anything else gets EMPTY.
     */
    public static WidgetState createWorkWithBackground(long widgetId, WidgetStyle type, String bgPhoto) {
        WidgetState widgetState = WidgetTemplates.createTemplate(widgetId, WidgetType.Work, type, null, null, null);
        if(!TextUtils.isEmpty(bgPhoto)){
            widgetState.bgImage = "file:///android_asset/work/".concat(bgPhoto);
        }else if(type == WidgetStyle.GetOffWork_1){
            widgetState.primaryColor = PaletteRegistry.getInstance().getById(type.category);
        }else {
            widgetState.primaryColor = GradientSpec.EMPTY;
        }
        if(type.color > 0) {
            widgetState.category = PaletteRegistry.getInstance().getById(type.color);
        }
        return widgetState;
    }

    /**
     * Base for every template. background is appended to the bg asset folder as is, so callers
     * that want another path overwrite bgImage afterwards.
     */
    public static WidgetState createTemplate(long widgetId, WidgetType widgetType, WidgetStyle layoutType, String background, FontType typeA, FontType typeB) {
        WidgetState templateState = new WidgetState();
        templateState.widgetType = widgetType;
        templateState.widgetId = widgetId;
        templateState.setTemplate(layoutType);
        // A null background is concatenated as the text null, so the path ends in bg/null unless
        // the caller replaces bgImage afterwards.
        templateState.bgImage = "file:///android_asset/bg/" + background;
        PaletteRegistry registry = PaletteRegistry.getInstance();
        // look up the spec with id -1, falling back to white
        GradientSpec category = GradientSpec.EMPTY;
        // The lookup runs only when EMPTY's type is not -1; otherwise category stays EMPTY. It
        // searches palettes first, then single-color palettes.
        if (-1 != category.type) {
            category = PaletteRegistry.findById(-1, registry.palettes);
            if (category == null) {
                category = PaletteRegistry.findById(-1, registry.singleColorPalettes);
            }
        }
        templateState.category = category == null ? GradientSpec.WHITE : category;


        // With either font missing a random font name is used; with both given, VIP users get
        // typeA and others typeB, so the choice is fixed at build time for the current VIP status.
        if (typeA == null || typeB == null) {
            templateState.fontName = FontManager.pickRandomFontName();
        } else {
            templateState.fontName = PayHelper.isVip() ? typeA.fontName : typeB.fontName;
        }
        return templateState;
    }

    /**
     * Searches every registered list in turn and returns the first state with this id, or null.
     * States in New are the same objects as in their own lists, so a match is the same object
     * either way.
     */
    public static WidgetState findById(long id) {
        reloadIfChanged();
        for (List<WidgetState> group : templatesByType.values()) {
            for (WidgetState state : group) {
                if (id == state.widgetId) {
                    return state;
                }
            }
        }
        return null;
    }

    /**
     * Returns a fresh shallow copy, so callers can reorder or trim it without touching the cache;
     * the WidgetState objects are shared. A type with no map entry gives null, not an empty list.
     */
    public static ArrayList<WidgetState> getTemplatesByType(WidgetType widgetType) {
        reloadIfChanged();
        List<WidgetState> widgetStates = templatesByType.get(widgetType);
        ArrayList<WidgetState> widgetState = null;
        if (widgetStates != null) {
            widgetState = new ArrayList<>(widgetStates.size());
            widgetState.addAll(widgetStates);
        }
        return widgetState;
    }

    /**
     * TextUtils.equals treats two nulls as equal, so while getUserId returns null and nothing is
     * cached the lists are never built and stay empty.
     */
    public static void reloadIfChanged() {
        final String userId = cachedUserId;
        if (TextUtils.equals(AppConfig.getUserId(), userId)) {
            return;
        }
        // The id is cached before the lists are filled, so calls made during the build return at
        // once instead of rebuilding again.
        cachedUserId = AppConfig.getUserId();
        calendarTemplates.clear();
        timerTemplates.clear();
        textTemplates.clear();
        imageTemplates.clear();
        clockTemplates.clear();
        combinationTemplates.clear();
        photoFrameTemplates.clear();
        loverAvatarTemplates.clear();
        gifTemplates.clear();
        scheduleTemplates.clear();
        recommendTemplates.clear();
        mimeTecTemplates.clear();
        shortcutTemplates.clear();
        taskTemplates.clear();
        panelTemplates.clear();
        dashboardTemplates.clear();
        pixelTemplates.clear();
        constellationTemplates.clear();
        drinkTemplates.clear();
        historyTodayTemplates.clear();
        moodTemplates.clear();
        workTemplates.clear();
        newTemplates.clear();


        // The map is cleared and refilled with the same list objects; New is left out until the
        // end, after the other lists are filled.
        templatesByType.clear();
        templatesByType.put(WidgetType.Calendar, calendarTemplates);
        templatesByType.put(WidgetType.Timer, timerTemplates);
        templatesByType.put(WidgetType.Text, textTemplates);
        templatesByType.put(WidgetType.Image, imageTemplates);
        templatesByType.put(WidgetType.Clock, clockTemplates);
        templatesByType.put(WidgetType.Combination, combinationTemplates);
        templatesByType.put(WidgetType.PhotoFrame, photoFrameTemplates);
        templatesByType.put(WidgetType.LoverAvatar, loverAvatarTemplates);
        templatesByType.put(WidgetType.Gif, gifTemplates);
        templatesByType.put(WidgetType.SCHEDULE, scheduleTemplates);
        templatesByType.put(WidgetType.MimeTec, mimeTecTemplates);
        templatesByType.put(WidgetType.Shortcut, shortcutTemplates);
        templatesByType.put(WidgetType.Task, taskTemplates);
        templatesByType.put(WidgetType.Panel, panelTemplates);
        templatesByType.put(WidgetType.Dashboard, dashboardTemplates);
        templatesByType.put(WidgetType.Pixel, pixelTemplates);
        templatesByType.put(WidgetType.Constellation, constellationTemplates);
        templatesByType.put(WidgetType.Drink, drinkTemplates);
        templatesByType.put(WidgetType.HistoryToday, historyTodayTemplates);
        templatesByType.put(WidgetType.Mood, moodTemplates);
        templatesByType.put(WidgetType.Work, workTemplates);



        //日历
        WidgetState calendarState = createTemplate(-2, WidgetType.Calendar, WidgetStyle.Calendar_Time_LeftBottom, "mw_local_calendar_template_bg_1_1.png", FontType.AlibabaPuHuiTi_Heavy, FontType.RobotoSlab_Bold);
        calendarTemplates.add(calendarState);
        WidgetState calendarState2 = createTemplate(-3, WidgetType.Calendar, WidgetStyle.Calendar_Time_Default, "mw_local_calendar_template_bg_2_1.png", FontType.AlibabaPuHuiTi_Heavy, FontType.ExcludedItalic);
        calendarTemplates.add(calendarState2);
        //计时器 0
        WidgetState timerState1 = createTimerWithBackground(-4, WidgetStyle.Timer_COUNT_DOWN_1, "mw_local_timer_template_bg_6.jpg", 142, TimeUnit.DAYS);
        timerTemplates.add(timerState1);
        //计时器 1
        WidgetState timerState2 = createTimerWithBackground(-5, WidgetStyle.Timer_COUNT_DOWN_2, "mw_local_timer_template_bg_7.png", 134, TimeUnit.DAYS);
        timerTemplates.add(timerState2);
        //计时器 2
        WidgetState timerState3 = createTimerWithBackground(-6, WidgetStyle.Timer_COUNT_DOWN_3, "mw_local_timer_template_bg_8.jpg", 1, TimeUnit.DAYS);
        timerTemplates.add(timerState3);
        //计时器
        WidgetState timerState4 = createTimerWithColors(-7, WidgetStyle.Timer_COUNT_DOWN_4, 137, 140, TimeUnit.DAYS);
        timerTemplates.add(timerState4);
        //计时器
        WidgetState timerState5 = createTimerWithColors(-8, WidgetStyle.Timer_COUNT_DOWN_5, 138, 143, TimeUnit.DAYS);
        timerTemplates.add(timerState5);
        //计时器
        WidgetState timerState6 = createTimerWithColors(-9, WidgetStyle.Timer_COUNT_DOWN_6, 139, 2, TimeUnit.DAYS);
        timerTemplates.add(timerState6);
        //计时器 3
        WidgetState timerState31 = createTimer(-10, "mw_local_timer_template_bg_1_3.png", TimeUnit.DAYS);
        timerTemplates.add(timerState31);
        //计时器 4
        WidgetState timerState41 = createTimer(-11, "mw_local_timer_template_bg_1_4.png", TimeUnit.DAYS);
        timerTemplates.add(timerState41);

        //文本 0
        WidgetState textState = createTemplate(-12, WidgetType.Text, WidgetStyle.Text_1, "mw_local_texts_template_bg_1_1.png", FontType.AlibabaPuHuiTi_Heavy, FontType.ExcludedItalic);
        textState.text = WidgetApplication.instance.getString(R.string.mw_text_default_text_life);
        textTemplates.add(textState);

        //文本1
        WidgetState textState1 = createTemplate(-13, WidgetType.Text, WidgetStyle.Text_1, "mw_local_texts_template_bg_1_2.png", FontType.YouSheBiaoTiHei, FontType.KaushanScript_Regular);
        textState1.text = WidgetApplication.instance.getString(R.string.mw_text_default_text_life);
        textTemplates.add(textState1);

        //时钟聚合

        WidgetState clockState = createClock(-14,WidgetStyle.Clock_1, "mw_local_clock_template_bg_1_1.jpg", false);
        clockTemplates.add(clockState);

        WidgetState clockState1 = createClock(-15,WidgetStyle.Clock_1, "mw_local_clock_template_bg_1_2.jpg", false);
        clockTemplates.add(clockState1);

        WidgetState clockState2 = createClock(-16,WidgetStyle.Clock_7, null, true);
        clockTemplates.add(clockState2);

        //组合窗
        boolean isSensorAvailable = StepCounter.getInstance().isSensorAvailable();
        if (isSensorAvailable) {
            combinationTemplates.add(createCombinationWithText(-17, WidgetStyle.Combination_Step_1, "mw_local_combination_template_bg_1_1.png", FontType.KaushanScript_Regular));
            combinationTemplates.add(createCombinationWithText(-18, WidgetStyle.Combination_Step_2, "mw_local_combination_template_bg_1_2.png", FontType.ExcludedItalic));
        }

        combinationTemplates.add(createCombination(-19, WidgetStyle.Combination_VIP_1, 116));
        combinationTemplates.add(createCombination(-20, WidgetStyle.Combination_VIP_2, 117));
        combinationTemplates.add(createCombinationWithText(-21, WidgetStyle.Combination_VIP_3, "mw_local_combination_bg_vip_3.png", FontType.ExcludedItalic));
        combinationTemplates.add(createCombination(-22, WidgetStyle.Combination_VIP_4, 118));

        //图片组件
        WidgetState imageState1 = createTemplate(-23, WidgetType.Image, WidgetStyle.Image_Default, "mw_local_image_template_bg_3.png", (FontType) null, (FontType) null);
        imageTemplates.add(imageState1);
        WidgetState imageState2 = createTemplate(-24, WidgetType.Image, WidgetStyle.Image_Default, "mw_local_image_template_bg_5.png", (FontType) null, (FontType) null);
        imageTemplates.add(imageState2);


        // The frames are built in one order but added ins1, zazhi1, chunse1, so ins1 comes first
        // in the list.
        WidgetState frameState1 = createPhotoFrame(-25, "zazhi1");
        WidgetState frameState2 = createPhotoFrame(-26, "chunse1");
        WidgetState frameState3 = createPhotoFrame(-27, "ins1");
        photoFrameTemplates.add(frameState3);
        photoFrameTemplates.add(frameState1);
        photoFrameTemplates.add(frameState2);

        WidgetState loverAvatarState1 = createLoverAvatar(-28, WidgetStyle.Lover_Avatar_Love, "mw_local_lover_avatar_bg_1.png", TimeUnit.DAYS);
        loverAvatarTemplates.add(loverAvatarState1);
        WidgetState loverAvatarState2 = createLoverAvatar(-29, WidgetStyle.Lover_Avatar_Star_Trails, "mw_local_lover_avatar_bg_2.png", TimeUnit.DAYS);
        loverAvatarTemplates.add(loverAvatarState2);


        // Eight frame indexes, 0 to 49 in steps of 7, stored for the gif under the same URL it
        // uses as bgImage.
        Integer[] checkedDays = {0, 7, 14, 21, 28, 35, 42, 49};
        WidgetState gifState = WidgetTemplates.createTemplate(-30, WidgetType.Gif, WidgetStyle.Gif_Default, "6.gif", null, null);
        ArrayMap<String, List<Integer>> frameIndexes = new ArrayMap<>(1);
        // The key is the same asset URL that is set as bgImage below.
        frameIndexes.put("file:///android_asset/gif/6.gif", Arrays.asList(checkedDays));
        gifState.frameIndexes = frameIndexes;
        // Replaces the bg-folder path from createTemplate with the gif's own asset path, so it
        // matches the frameIndexes key.
        gifState.bgImage = "file:///android_asset/gif/6.gif";
        gifTemplates.add(gifState);

        //recommend
        recommendTemplates.add(createClock(-31, WidgetStyle.Clock_5, "mw_loacl_clock_recommend.png", false));
        recommendTemplates.add(createTemplate(-32, WidgetType.Calendar, WidgetStyle.Calendar_Time_WeekTopTimeLeft, "mw_local_canendar_recommend.png", FontType.YouSheBiaoTiHei, FontType.Mechanical_g5Y5));
        recommendTemplates.add(createTemplate(-33, WidgetType.Image, WidgetStyle.Image_Default, "mw_local_image_recommend.png", (FontType) null, (FontType) null));
        recommendTemplates.add(createCombinationWithText(-34, WidgetStyle.Combination_Style_1, "mw_local_combination_recommend.png", FontType.ExcludedItalic));

        //课程表
        scheduleTemplates.add(createSchedule(-35, "6"));
        scheduleTemplates.add(createSchedule(-36, "7"));

        //每日文字
        WidgetState mimeTecState = WidgetTemplates.createTemplate(-37, WidgetType.MimeTec, WidgetStyle.Daily_Word_1, "mw_local_combination_template_bg_1_2.png", FontType.YouSheBiaoTiHei, FontType.KaushanScript_Regular);
        mimeTecState.text = WidgetApplication.instance.getString(R.string.mw_text_default_text_life);
        mimeTecTemplates.add(mimeTecState);

        WidgetState shortcutState = WidgetTemplates.createTemplate(-38, WidgetType.Shortcut, WidgetStyle.Shortcut_One, "default.png", null, null);
        // Palette id 36 replaces the default primaryColor of the only shortcut template.
        shortcutState.primaryColor = PaletteRegistry.getInstance().getById(36);
        shortcutTemplates.add(shortcutState);

        taskTemplates.add(createTask(-39, WidgetStyle.Task_Four, "4"));
        taskTemplates.add(createTask(-40, WidgetStyle.Task_Five, "5"));
        taskTemplates.add(createTask(-41, WidgetStyle.Task_Six, "6"));
        taskTemplates.add(createTask(-42, WidgetStyle.Task_Seven, "7"));
        taskTemplates.add(createTask(-43, WidgetStyle.Task_Eight, "8"));

        // Panel_Three alone gets four random entries; the other panels get three.
        panelTemplates.add(createPanel(-44, WidgetStyle.Panel_One, 82, 1));
        panelTemplates.add(createPanel(-45, WidgetStyle.Panel_Two, 83, 1));
        panelTemplates.add(createPanel(-46, WidgetStyle.Panel_Three, 35, 2));
        panelTemplates.add(createPanel(-47, WidgetStyle.Panel_Four, 84, 1));
        panelTemplates.add(createPanel(-48, WidgetStyle.Panel_Five, 113, 112));

        dashboardTemplates.add(createDashboard(-49, WidgetStyle.Dashboard_One, "YouSheBiaoTiHei", null));
        dashboardTemplates.add(createDashboard(-50, WidgetStyle.Dashboard_Four, "YouSheBiaoTiHei", null));
        dashboardTemplates.add(createDashboard(-51, WidgetStyle.Dashboard_Two, "AlibabaPuHuiTi-Heavy", null));
        dashboardTemplates.add(createDashboard(-52, WidgetStyle.Dashboard_Three, "YouSheBiaoTiHei", null));
        // Only Dashboard_Five has its own background, so its primaryColor becomes EMPTY if its
        // style has a color id.
        dashboardTemplates.add(createDashboard(-53, WidgetStyle.Dashboard_Five, "AlibabaPuHuiTi-Heavy","mw_dashboard_bg_5.png"));
        dashboardTemplates.add(createDashboard(-54, WidgetStyle.Dashboard_Six, "AlibabaPuHuiTi-Heavy",null));

        pixelTemplates.add(createPixel(-55, WidgetStyle.Pixel_One));
        pixelTemplates.add(createPixel(-56, WidgetStyle.Pixel_Two));
        pixelTemplates.add(createPixel(-57, WidgetStyle.Pixel_Three));
        pixelTemplates.add(createPixel(-58, WidgetStyle.Pixel_Four));

        // Positions 0 to 11 give twelve templates, one per category name, each with a randomly
        // drawn layout.
        constellationTemplates.add(createConstellation(0, -59));
        constellationTemplates.add(createConstellation(1, -60));
        constellationTemplates.add(createConstellation(2, -61));
        constellationTemplates.add(createConstellation(3, -62));
        constellationTemplates.add(createConstellation(4, -63));
        constellationTemplates.add(createConstellation(5, -64));
        constellationTemplates.add(createConstellation(6, -65));
        constellationTemplates.add(createConstellation(7, -66));
        constellationTemplates.add(createConstellation(8, -67));
        constellationTemplates.add(createConstellation(9, -68));
        constellationTemplates.add(createConstellation(10, -69));
        constellationTemplates.add(createConstellation(11, -70));


        drinkTemplates.add(createDrink(-71, WidgetStyle.Drink_One, null));
        // Only Drink_Two gets a theme; the others pass null and end on the palette or EMPTY
        // branch.
        drinkTemplates.add(createDrink(-72, WidgetStyle.Drink_Two, "bg.png"));
        drinkTemplates.add(createDrink(-73, WidgetStyle.Drink_Three, null));
        drinkTemplates.add(createDrink(-74, WidgetStyle.Drink_Four, null));
        historyTodayTemplates.add(createHistoryToday(-75, WidgetStyle.History_Today_EVENTS, "mw_bg_history_big_event.png"));
        historyTodayTemplates.add(createHistoryToday(-76, WidgetStyle.History_Today_BIRTH, "mw_bg_history_birth.png"));
        historyTodayTemplates.add(createHistoryToday(-77, WidgetStyle.History_Today_DEATH, "mw_bg_history_death.png"));

        //非会员加入节日
        if (!PayHelper.isVip()) {
            historyTodayTemplates.add(createHistoryToday(-78, WidgetStyle.History_Today_FESTERVAL, "mw_bg_history_festival.png"));
        }
        moodTemplates.add(createMood(-79, WidgetStyle.Mood_One, "mw_bg_mood_big_one.png"));
        moodTemplates.add(createMood(-80, WidgetStyle.Mood_Two, "mw_bg_mood_big_two.png"));

        workTemplates.add(createWorkWithBackground(-81, WidgetStyle.Gobbler_1, "mw_gobbler_bg.png"));

        workTemplates.add(createWork(-82, WidgetStyle.WORKERS_1, 153));
        workTemplates.add(createWork(-83, WidgetStyle.WORKERS_2, 154));
        workTemplates.add(createWorkWithBackground(-84, WidgetStyle.WORKERS_3, "mw_bg_rabbit_week.png"));
        workTemplates.add(createWorkWithBackground(-85, WidgetStyle.WORKERS_4, "mw_bg_people_week.png"));
        // An empty bgPhoto sends GetOffWork_1 to its own branch, taking primaryColor from its
        // category palette id.
        workTemplates.add(createWorkWithBackground(-86, WidgetStyle.GetOffWork_1, ""));

        List<Integer> versions = StyleVersionManager.INSTANCE.getVersions();
        // Collects every built state whose version is in the current version list; newTemplates is
        // not in the map during this loop, so adding to it never changes a list being walked.
        for (List<WidgetState> widgetStateList : templatesByType.values()) {
            for (WidgetState state : widgetStateList) {
                if (state == null || state.template == null) {
                    continue;
                }

                if (versions.contains(state.version)) {
                    // For VIP users constellation and festival states are left out of New, even
                    // when their version is listed.
                    if (PayHelper.isVip() && (state.widgetType == WidgetType.Constellation || state.template == WidgetStyle.History_Today_FESTERVAL)) {
                        continue;
                    }
                    newTemplates.add(state);
                }
            }
        }
        // Registered last so the New group is complete before findById or getTemplatesByType can
        // reach it.
        templatesByType.put(WidgetType.New, newTemplates);
    }
}

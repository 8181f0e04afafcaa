/*
 * Builds, for each widget category, the ordered list of selectable styles, and looks styles up in
 * such a list. Each style pairs a preview drawable with a WidgetStyle and, for some categories,
 * default-text string resources. getStyles and getTitleRes map a WidgetType by its ordinal to a
 * list builder and a title string, and throw RuntimeException for ordinals with no mapping.
 * findStylePosition, findStyle and getIconRes scan any of these lists by the style's numeric id.
 * Every builder makes a new list on each call, and list order is both the display order and the
 * order that positions are counted in.
 */
package com.telnerex.magicwidgets.edit.ui;

import com.telnerex.magicwidgets.R;

import config.AppConfig;
import app.model2.WidgetStyle;
import app.model2.WidgetType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps no state: each call works only from its arguments, the resource constants and, for the
 * history-today list, AppConfig's limited-mode flag.
 */
public final class WidgetStyles
{
    /**
     * One-item list, so findStylePosition returns 1 for Astronomy_One's id and -1 for any other.
     */
    public static ArrayList getAstronomyStyles ()
    {
        ArrayList items = new ArrayList(1);
        items.add(new StyleItem(R.drawable.mw_astronomy_default_style, WidgetStyle.Astronomy_One));
        return items;
    }

    /**
     * Order differs from the drawable numbering: the Christmas style is first, so
     * findStylePosition gives 1 for it and 5 for Calendar_Time_Default.
     */
    public static ArrayList getCalendarStyles ()
    {
        ArrayList items = new ArrayList(11);
        items.add(new StyleItem(R.drawable.mw_calendar_style_christmas, WidgetStyle.Calendar_Christmas));
        items.add(new StyleItem(R.drawable.mw_calendar_style_2, WidgetStyle.Calendar_Time_Center));
        items.add(new StyleItem(R.drawable.mw_calendar_style_6, WidgetStyle.Calendar_Time_6));
        items.add(new StyleItem(R.drawable.mw_calendar_style_7, WidgetStyle.Calendar_Time_7));
        items.add(new StyleItem(R.drawable.mw_calendar_style_1, WidgetStyle.Calendar_Time_Default));
        items.add(new StyleItem(R.drawable.mw_calendar_style_10, WidgetStyle.Calendar_Time_10));
        items.add(new StyleItem(R.drawable.mw_calendar_style_3, WidgetStyle.Calendar_Time_Left));
        items.add(new StyleItem(R.drawable.mw_calendar_style_9, WidgetStyle.Calendar_Time_9));
        items.add(new StyleItem(R.drawable.mw_calendar_style_5, WidgetStyle.Calendar_Time_LeftBottom));
        items.add(new StyleItem(R.drawable.mw_calendar_style_8, WidgetStyle.Calendar_Time_8));
        items.add(new StyleItem(R.drawable.mw_calendar_style_4, WidgetStyle.Calendar_Time_WeekTopTimeLeft));
        return items;
    }

    /**
     * The three dynamic styles lead, then Clock_7 to Clock_11, then Clock_1 to Clock_6, fourteen
     * entries in all; Clock_1 therefore sits at position 9.
     */
    public static ArrayList getClockStyles ()
    {
        ArrayList items = new ArrayList(11);
        items.add(new StyleItem(R.drawable.mw_clock_dynamic_style_1, WidgetStyle.Clock_dynamic_1));
        items.add(new StyleItem(R.drawable.mw_clock_dynamic_style_2, WidgetStyle.Clock_dynamic_2));
        items.add(new StyleItem(R.drawable.mw_clock_dynamic_style_3, WidgetStyle.Clock_dynamic_3));
        items.add(new StyleItem(R.drawable.mw_clock_style_7, WidgetStyle.Clock_7));
        items.add(new StyleItem(R.drawable.mw_clock_style_8, WidgetStyle.Clock_8));
        items.add(new StyleItem(R.drawable.mw_clock_style_9, WidgetStyle.Clock_9));
        items.add(new StyleItem(R.drawable.mw_clock_style_10, WidgetStyle.Clock_10));
        items.add(new StyleItem(R.drawable.mw_clock_style_11, WidgetStyle.Clock_11));
        items.add(new StyleItem(R.drawable.mw_clock_style_1, WidgetStyle.Clock_1));
        items.add(new StyleItem(R.drawable.mw_clock_style_2, WidgetStyle.Clock_2));
        items.add(new StyleItem(R.drawable.mw_clock_style_3, WidgetStyle.Clock_3));
        items.add(new StyleItem(R.drawable.mw_clock_style_4, WidgetStyle.Clock_4));
        items.add(new StyleItem(R.drawable.mw_clock_style_5, WidgetStyle.Clock_5));
        items.add(new StyleItem(R.drawable.mw_clock_style_6, WidgetStyle.Clock_6));
        return items;
    }

    /**
     * The four VIP styles lead with drawables 12 to 15, so Combination_Style_1 sits at position 5
     * of the fifteen entries.
     */
    public static ArrayList getCombinationStyles ()
    {
        ArrayList items = new ArrayList(11);
        items.add(new StyleItem(R.drawable.mw_combination_style_12, WidgetStyle.Combination_VIP_1));
        items.add(new StyleItem(R.drawable.mw_combination_style_13, WidgetStyle.Combination_VIP_2));
        items.add(new StyleItem(R.drawable.mw_combination_style_14, WidgetStyle.Combination_VIP_3));
        items.add(new StyleItem(R.drawable.mw_combination_style_15, WidgetStyle.Combination_VIP_4));
        items.add(new StyleItem(R.drawable.mw_combination_style_1, WidgetStyle.Combination_Style_1));
        items.add(new StyleItem(R.drawable.mw_combination_style_2, WidgetStyle.Combination_Style_2));
        items.add(new StyleItem(R.drawable.mw_combination_style_3, WidgetStyle.Combination_Date_Right_Top));
        items.add(new StyleItem(R.drawable.mw_combination_style_4, WidgetStyle.Combination_Style_4));
        items.add(new StyleItem(R.drawable.mw_combination_style_5, WidgetStyle.Combination_Style_5));
        items.add(new StyleItem(R.drawable.mw_combination_style_6, WidgetStyle.Combination_Style_6));
        items.add(new StyleItem(R.drawable.mw_combination_style_7, WidgetStyle.Combination_Style_7));
        items.add(new StyleItem(R.drawable.mw_combination_style_8, WidgetStyle.Combination_Style_8));
        items.add(new StyleItem(R.drawable.mw_combination_style_9, WidgetStyle.Combination_Style_9));
        items.add(new StyleItem(R.drawable.mw_combination_style_10, WidgetStyle.Combination_Style_10));
        items.add(new StyleItem(R.drawable.mw_combination_style_11, WidgetStyle.Combination_Style_11));
        return items;
    }

    /**
     * Six entries built without default-text resources, so each item's titleRes is an empty array.
     */
    public static ArrayList getConstellationStyles ()
    {
        ArrayList items = new ArrayList(6);
        items.add(new StyleItem(R.drawable.mw_constellation_style_profession, WidgetStyle.Constellation_Profession));
        items.add(new StyleItem(R.drawable.mw_constellation_style_life, WidgetStyle.Constellation_Life));
        items.add(new StyleItem(R.drawable.mw_constellation_style_health, WidgetStyle.Constellation_Health));
        items.add(new StyleItem(R.drawable.mw_constellation_style_travel, WidgetStyle.Constellation_Travel));
        items.add(new StyleItem(R.drawable.mw_constellation_style_emotion, WidgetStyle.Constellation_Emotion));
        items.add(new StyleItem(R.drawable.mw_constellation_style_fortune, WidgetStyle.Constellation_Fortune));
        return items;
    }

    /**
     * Reached through ordinal 11; each of the four entries carries one string resource in
     * titleRes, the same one for all of them and also used by the text styles.
     */
    public static ArrayList getMimeTecStyles ()
    {
        ArrayList arraylist = new ArrayList(4);
        arraylist.add(new StyleItem(R.drawable.mw_daily_word_style_1, WidgetStyle.Daily_Word_1, new int[] {
            R.string.mw_text_default_text_life
        }));
        arraylist.add(new StyleItem(R.drawable.mw_daily_word_style_2, WidgetStyle.Daily_Word_2, new int[] {
            R.string.mw_text_default_text_life
        }));
        arraylist.add(new StyleItem(R.drawable.mw_daily_word_style_3, WidgetStyle.Daily_Word_3, new int[] {
            R.string.mw_text_default_text_life
        }));
        arraylist.add(new StyleItem(R.drawable.mw_daily_word_style_4, WidgetStyle.Daily_Word_4, new int[] {
            R.string.mw_text_default_text_life
        }));
        return arraylist;
    }

    /**
     * Dashboard_One to Dashboard_Six are added in order, so each sits at the position its name
     * counts.
     */
    public static ArrayList getDashboardStyles ()
    {
        ArrayList items = new ArrayList(6);
        items.add(new StyleItem(R.drawable.mw_dashboard_style_1, WidgetStyle.Dashboard_One));
        items.add(new StyleItem(R.drawable.mw_dashboard_style_2, WidgetStyle.Dashboard_Two));
        items.add(new StyleItem(R.drawable.mw_dashboard_style_3, WidgetStyle.Dashboard_Three));
        items.add(new StyleItem(R.drawable.mw_dashboard_style_4, WidgetStyle.Dashboard_Four));
        items.add(new StyleItem(R.drawable.mw_dashboard_style_5, WidgetStyle.Dashboard_Five));
        items.add(new StyleItem(R.drawable.mw_dashboard_style_6, WidgetStyle.Dashboard_Six));
        return items;
    }

    /**
     * Four entries, Drink_One to Drink_Four at positions 1 to 4.
     */
    public static ArrayList getDrinkStyles ()
    {
        ArrayList items = new ArrayList(6);
        items.add(new StyleItem(R.drawable.mw_drink_style_1, WidgetStyle.Drink_One));
        items.add(new StyleItem(R.drawable.mw_drink_style_2, WidgetStyle.Drink_Two));
        items.add(new StyleItem(R.drawable.mw_drink_style_3, WidgetStyle.Drink_Three));
        items.add(new StyleItem(R.drawable.mw_drink_style_4, WidgetStyle.Drink_Four));
        return items;
    }

    // Returns the 1-based position of the style in the list, or -1
    public static int findStylePosition (int styleId, List list)
    {
        // Scans in list order and returns at the first matching id, so if two items share an id
        // only the earlier one counts; an empty list gives -1, and 0 is never returned.
        for (int i = 0; i < list.size(); i++)
        {
            // Every element must be a StyleItem or StyleEntry, or this cast throws
            // ClassCastException. Example: in getCalendarStyles(), Calendar_Time_Center's id
            // matches at index 1, so the method returns 2.
            if (((StyleItem) list.get(i)).style.id == styleId)
            {
                return i + 1;
            }
        }

        return -1;
    }

    /**
     * The mapping follows WidgetType's declaration order through ordinal(), so inserting or
     * reordering constants there changes which list each type gets; for example, ordinal 5 gets
     * the fourteen clock styles.
     */
    public static List<StyleItem> getStyles (WidgetType widgetType)
    {
        switch (widgetType.ordinal())
        {
        case 1:
            return getCalendarStyles();
        case 2:
            return getTimerStyles();
        case 3:
            return getTextStyles();
        case 4:
            return getSingleImageStyles();
        case 5:
            return getClockStyles();
        case 6:
            return getCombinationStyles();
        case 7:
            return getLoverAvatarStyles();
        case 8:
            return getPhotoFrameStyles();
        case 9:
            return getImageStyles();
        case 10:
            return getScheduleStyles();
        case 11:
            return getMimeTecStyles();
        case 12:
            return getShortcutStyles();
        case 13:
            return getTaskStyles();
        case 14:
            return getPanelStyles();
        case 15:
            return getDashboardStyles();
        case 16:
            return getPixelStyles();
        case 17:
            return getAstronomyStyles();
        case 18:
            return getConstellationStyles();
        // Ordinal 20 has a title in getTitleRes but no case here, so getStyles throws for a type
        // that getTitleRes accepts.
        case 21:
            return getDrinkStyles();
        case 22:
            return getHistoryTodayStyles();
        case 23:
            return getMoodStyles();
        case 26:
            return getWorkerStyles();
        case 27:
            return getMuyuStyles();
        case 28:
            return getInteractiveStyles();
        case 30:
            return getReleaseStyles();
        // Ordinals 0, 19, 20, 24, 25, 29 and anything above 30 have no style list and end here.
        // A null type throws NullPointerException before the switch is reached.
        default:
            // The message holds widgetType's string form. The exception is unchecked, so callers
            // that may pass unmapped types must catch it themselves.
            throw new RuntimeException("Not found widget type [" + widgetType + "] CategoryRes ");
        }
    }

    /**
     * Uses the same first-match scan as findStylePosition but returns the style itself. A miss
     * returns the Not_FOUND constant instead of null, so callers detect a miss by comparing with
     * Not_FOUND.
     */
    public static WidgetStyle findStyle (int styleId, List list)
    {
        for (int i = 0; i < list.size(); i++)
        {
            if (((StyleItem) list.get(i)).style.id == styleId)
            {
                return ((StyleItem) list.get(i)).style;
            }
        }

        return WidgetStyle.Not_FOUND;
    }

    public static int getIconRes (int styleId, List items)
    {
        // Walks with an iterator rather than get(i), so each step is constant time even on a
        // linked list. It returns the first match's drawable id, or -1 if no item has the id.
        for (Iterator iterator = items.iterator(); iterator.hasNext();)
        {
            StyleItem item = (StyleItem)iterator.next();
            if (item.style.id == styleId)
            {
                return item.iconRes;
            }
        }

        return -1;
    }

    public static ArrayList getHistoryTodayStyles ()
    {
        ArrayList arraylist = new ArrayList(4);
        arraylist.add(new StyleItem(R.drawable.mw_history_big_event, WidgetStyle.History_Today_EVENTS));
        arraylist.add(new StyleItem(R.drawable.mw_history_born, WidgetStyle.History_Today_BIRTH));
        arraylist.add(new StyleItem(R.drawable.mw_history_death, WidgetStyle.History_Today_DEATH));
        // The flag is read on every call, and the festival entry is added last and only outside
        // limited mode. So the first three positions are the same in both modes, and in limited
        // mode findStylePosition gives -1 for History_Today_FESTERVAL.
        if (!AppConfig.isLimitedMode())
        {
            arraylist.add(new StyleItem(R.drawable.mw_history_festerval, WidgetStyle.History_Today_FESTERVAL));
        }
        return arraylist;
    }

    /**
     * Ordinal 9 maps here. The single entry shares its drawable with the single-image and
     * photo-frame lists, so getIconRes gives the same drawable for all three.
     */
    public static ArrayList getImageStyles ()
    {
        ArrayList arraylist = new ArrayList(1);
        arraylist.add(new StyleItem(R.drawable.mw_image_style, WidgetStyle.Gif_Default));
        return arraylist;
    }

    /**
     * Three entries for ordinal 28: distance, favor and steps at positions 1 to 3.
     */
    public static ArrayList getInteractiveStyles ()
    {
        ArrayList items = new ArrayList(3);
        items.add(new StyleItem(R.drawable.mw_icon_interaction_style_1, WidgetStyle.Interactive_DISTANCE));
        items.add(new StyleItem(R.drawable.mw_icon_interaction_style_2, WidgetStyle.Interactive_FAVOR));
        items.add(new StyleItem(R.drawable.mw_icon_interaction_style_3, WidgetStyle.Interactive_STEPS));
        return items;
    }

    /**
     * Eleven entries for ordinal 7, from Lover_Avatar_Center at position 1 to Lover_Avatar_Arrow
     * at 11.
     */
    public static ArrayList getLoverAvatarStyles ()
    {
        ArrayList items = new ArrayList(11);
        items.add(new StyleItem(R.drawable.mw_lover_avatar_style_1, WidgetStyle.Lover_Avatar_Center));
        items.add(new StyleItem(R.drawable.mw_lover_avatar_style_2, WidgetStyle.Lover_Avatar_Heart));
        items.add(new StyleItem(R.drawable.mw_lover_avatar_style_3, WidgetStyle.Lover_Avatar_Balloon));
        items.add(new StyleItem(R.drawable.mw_lover_avatar_style_4, WidgetStyle.Lover_Avatar_Lens));
        items.add(new StyleItem(R.drawable.mw_lover_avatar_style_5, WidgetStyle.Lover_Avatar_Sex));
        items.add(new StyleItem(R.drawable.mw_lover_avatar_style_6, WidgetStyle.Lover_Avatar_Heart_In));
        items.add(new StyleItem(R.drawable.mw_lover_avatar_style_7, WidgetStyle.Lover_Avatar_Bubble));
        items.add(new StyleItem(R.drawable.mw_lover_avatar_style_8, WidgetStyle.Lover_Avatar_Love));
        items.add(new StyleItem(R.drawable.mw_lover_avatar_style_9, WidgetStyle.Lover_Avatar_Heart_Add));
        items.add(new StyleItem(R.drawable.mw_lover_avatar_style_10, WidgetStyle.Lover_Avatar_Star_Trails));
        items.add(new StyleItem(R.drawable.mw_lover_avatar_style_11, WidgetStyle.Lover_Avatar_Arrow));
        return items;
    }

    /**
     * Two entries, Mood_One at position 1 and Mood_Two at 2.
     */
    public static ArrayList getMoodStyles ()
    {
        ArrayList items = new ArrayList(2);
        items.add(new StyleItem(R.drawable.mw_mood_style_1, WidgetStyle.Mood_One));
        items.add(new StyleItem(R.drawable.mw_mood_style_2, WidgetStyle.Mood_Two));
        return items;
    }

    /**
     * Three entries, each carrying the same hint string resource as its only titleRes element.
     */
    public static ArrayList getMuyuStyles ()
    {
        ArrayList arraylist = new ArrayList(2);
        arraylist.add(new StyleItem(R.drawable.mw_icon_muyu_style_1, WidgetStyle.Muyu_1, new int[] {
            R.string.mw_widget_edit_muyu_text_hint
        }));
        arraylist.add(new StyleItem(R.drawable.mw_icon_muyu_style_2, WidgetStyle.Muyu_2, new int[] {
            R.string.mw_widget_edit_muyu_text_hint
        }));
        arraylist.add(new StyleItem(R.drawable.mw_icon_muyu_style_3, WidgetStyle.Muyu_3, new int[] {
            R.string.mw_widget_edit_muyu_text_hint
        }));
        return arraylist;
    }

    /**
     * Panel_Five is placed first, so Panel_One sits at position 2 and Panel_Four at 5.
     */
    public static ArrayList getPanelStyles ()
    {
        ArrayList items = new ArrayList(3);
        items.add(new StyleItem(R.drawable.mw_panel_style_5, WidgetStyle.Panel_Five));
        items.add(new StyleItem(R.drawable.mw_panel_style_1, WidgetStyle.Panel_One));
        items.add(new StyleItem(R.drawable.mw_panel_style_2, WidgetStyle.Panel_Two));
        items.add(new StyleItem(R.drawable.mw_panel_style_3, WidgetStyle.Panel_Three));
        items.add(new StyleItem(R.drawable.mw_panel_style_4, WidgetStyle.Panel_Four));
        return items;
    }

    /**
     * Pixel_One to Pixel_Four at positions 1 to 4, with no default text.
     */
    public static ArrayList getPixelStyles ()
    {
        ArrayList items = new ArrayList(4);
        items.add(new StyleItem(R.drawable.mw_pixel_style_1, WidgetStyle.Pixel_One));
        items.add(new StyleItem(R.drawable.mw_pixel_style_2, WidgetStyle.Pixel_Two));
        items.add(new StyleItem(R.drawable.mw_pixel_style_3, WidgetStyle.Pixel_Three));
        items.add(new StyleItem(R.drawable.mw_pixel_style_4, WidgetStyle.Pixel_Four));
        return items;
    }

    /**
     * Four entries for ordinal 30, in switch, bubble, balloon and glass order, with no default
     * text.
     */
    public static ArrayList getReleaseStyles ()
    {
        ArrayList items = new ArrayList(4);
        items.add(new StyleItem(R.drawable.mw_style_release_switch, WidgetStyle.Release_Switch));
        items.add(new StyleItem(R.drawable.mw_style_release_bubble, WidgetStyle.Release_Bubble));
        items.add(new StyleItem(R.drawable.mw_style_release_balloon, WidgetStyle.Release_Balloon));
        items.add(new StyleItem(R.drawable.mw_style_release_glass, WidgetStyle.Release_Glass));
        return items;
    }

    /**
     * Case order does not affect the result, since every case returns. The default throws for
     * ordinals 0, 19, 24, 25, 29 and any above 30.
     */
    public static int getTitleRes (WidgetType widgetType)
    {
        switch (widgetType.ordinal())
        {
        default:
            // Builds the same kind of message as getStyles, with "title" in place of
            // "CategoryRes".
            throw new RuntimeException((new StringBuilder("Not found widget type [")).append(widgetType).append("] title ").toString());

        case 5:
            return R.string.mw_style_type_clock;

        case 10:
            return R.string.mw_schedule_tabel;

        case 2:
            return R.string.mw_style_type_timer;

        case 6:
            return R.string.mw_style_type_combination;

        case 4:
            return R.string.mw_style_type_image;

        case 9:
            return R.string.mw_style_type_gif;

        case 7:
            return R.string.mw_style_type_lover_avatar;

        case 8:
            return R.string.mw_photo_frame;

        case 1:
            return R.string.mw_style_type_calendar;

        case 12:
            return R.string.mw_quick;

        case 3:
            return R.string.mw_style_type_text;

        case 13:
            return R.string.mw_task;

        case 11:
            return R.string.mw_daily_word;

        case 14:
            return R.string.mw_panel;

        case 15:
            return R.string.mw_dashboard;

        case 16:
            return R.string.mw_pixel;

        case 17:
            return R.string.mw_astronomy;

        case 18:
            return R.string.mw_constellation;

        case 21:
            return R.string.mw_drink;

        case 22:
            return R.string.mw_history_today;

        case 23:
            return R.string.mw_mood;

        case 26:
            return R.string.mw_widget_work;

        case 27:
            return R.string.mw_widget_muyu;

        case 28:
            return R.string.mw_widget_interactive;

        case 30:
            return R.string.mw_release_stress;

        case 20:
            return R.string.mw_recommend;
        }
    }

    /** The style picker's names for getStyles and getTitleRes. */
    public static List<StyleItem> getStylesOf (WidgetType widgetType)
    {
        // Delegates without caching, so each call rebuilds the list and throws for the same
        // ordinals as getStyles.
        return getStyles(widgetType);
    }

    public static int getCategoryTitle (WidgetType widgetType)
    {
        // Accepts and rejects exactly the ordinals that getTitleRes does.
        return getTitleRes(widgetType);
    }

    /**
     * Ordinal 26. Besides the four WORKERS styles, positions 5 and 6 hold Gobbler_1 and
     * GetOffWork_1, so one list spans three WidgetStyle groups.
     */
    public static ArrayList getWorkerStyles ()
    {
        ArrayList items = new ArrayList(2);
        items.add(new StyleItem(R.drawable.mw_icon_work_style_1, WidgetStyle.WORKERS_1));
        items.add(new StyleItem(R.drawable.mw_icon_work_style_2, WidgetStyle.WORKERS_2));
        items.add(new StyleItem(R.drawable.mw_icon_work_style_3, WidgetStyle.WORKERS_3));
        items.add(new StyleItem(R.drawable.mw_icon_work_style_4, WidgetStyle.WORKERS_4));
        items.add(new StyleItem(R.drawable.mw_icon_work_style_5, WidgetStyle.Gobbler_1));
        items.add(new StyleItem(R.drawable.mw_icon_work_style_6, WidgetStyle.GetOffWork_1));
        return items;
    }

    public static List<StyleItem> getSingleImageStyles()
    {
        // Collections.singletonList gives a fixed list: add or remove on it throws
        // UnsupportedOperationException, unlike the ArrayList the other builders return.
        List<StyleItem> arraylist = Collections.singletonList(new StyleItem(R.drawable.mw_image_style, WidgetStyle.Image_Default));
        return arraylist;
    }

    public static List<StyleItem> getPhotoFrameStyles()
    {
        // Ordinal 8 also gets a fixed one-element list, with PhotoFrame_Default at position 1.
        return Collections.singletonList(new StyleItem(R.drawable.mw_image_style, WidgetStyle.PhotoFrame_Default));
    }

    /**
     * Three entries for ordinal 10, Schedule_First to Schedule_Third at positions 1 to 3.
     */
    public static ArrayList getScheduleStyles ()
    {
        ArrayList arraylist = new ArrayList(6);
        arraylist.add(new StyleItem(R.drawable.mw_schedule_style_1, WidgetStyle.Schedule_First));
        arraylist.add(new StyleItem(R.drawable.mw_schedule_style_2, WidgetStyle.Schedule_Second));
        arraylist.add(new StyleItem(R.drawable.mw_schedule_style_3, WidgetStyle.Schedule_Third));
        return arraylist;
    }

    /**
     * Four entries for ordinal 12, Shortcut_One to Shortcut_Four at positions 1 to 4.
     */
    public static ArrayList getShortcutStyles ()
    {
        ArrayList items = new ArrayList(1);
        items.add(new StyleItem(R.drawable.mw_shortcut_style_1, WidgetStyle.Shortcut_One));
        items.add(new StyleItem(R.drawable.mw_shortcut_style_2, WidgetStyle.Shortcut_Two));
        items.add(new StyleItem(R.drawable.mw_shortcut_style_3, WidgetStyle.Shortcut_Three));
        items.add(new StyleItem(R.drawable.mw_shortcut_style_4, WidgetStyle.Shortcut_Four));
        return items;
    }

    /**
     * No case in getStyles leads here, so this list is obtained only by calling this method by
     * name. It has six entries, SUIT_IOS_TIME_1 to SUIT_IOS_TIME_6.
     */
    public static ArrayList getSuitStyles ()
    {
        ArrayList items = new ArrayList(6);
        items.add(new StyleItem(R.drawable.mw_suit_time_1, WidgetStyle.SUIT_IOS_TIME_1));
        items.add(new StyleItem(R.drawable.mw_suit_time_2, WidgetStyle.SUIT_IOS_TIME_2));
        items.add(new StyleItem(R.drawable.mw_suit_time_3, WidgetStyle.SUIT_IOS_TIME_3));
        items.add(new StyleItem(R.drawable.mw_suit_time_4, WidgetStyle.SUIT_IOS_TIME_4));
        items.add(new StyleItem(R.drawable.mw_suit_time_5, WidgetStyle.SUIT_IOS_TIME_5));
        items.add(new StyleItem(R.drawable.mw_suit_time_6, WidgetStyle.SUIT_IOS_TIME_6));
        return items;
    }

    /**
     * Task_Six to Task_Eight come first, so Task_One sits at position 4 and Task_Five at 8.
     */
    public static ArrayList getTaskStyles ()
    {
        ArrayList items = new ArrayList(8);
        items.add(new StyleItem(R.drawable.mw_task_style_6, WidgetStyle.Task_Six));
        items.add(new StyleItem(R.drawable.mw_task_style_7, WidgetStyle.Task_Seven));
        items.add(new StyleItem(R.drawable.mw_task_style_8, WidgetStyle.Task_Eight));
        items.add(new StyleItem(R.drawable.mw_task_style_1, WidgetStyle.Task_One));
        items.add(new StyleItem(R.drawable.mw_task_style_2, WidgetStyle.Task_Two));
        items.add(new StyleItem(R.drawable.mw_task_style_3, WidgetStyle.Task_Three));
        items.add(new StyleItem(R.drawable.mw_task_style_4, WidgetStyle.Task_Four));
        items.add(new StyleItem(R.drawable.mw_task_style_5, WidgetStyle.Task_Five));
        return items;
    }

    /**
     * Three entries for ordinal 3, each with the same single default-text resource as the
     * daily-word styles.
     */
    public static ArrayList getTextStyles ()
    {
        ArrayList arraylist = new ArrayList(5);
        arraylist.add(new StyleItem(R.drawable.mw_texts_style_1, WidgetStyle.Text_1, new int[] {
            R.string.mw_text_default_text_life
        }));
        arraylist.add(new StyleItem(R.drawable.mw_texts_style_2, WidgetStyle.Text_2, new int[] {
            R.string.mw_text_default_text_life
        }));
        arraylist.add(new StyleItem(R.drawable.mw_texts_style_3, WidgetStyle.Text_3, new int[] {
            R.string.mw_text_default_text_life
        }));
        return arraylist;
    }

    /**
     * Each of the eleven entries carries two string resource ids in titleRes. The six COUNT_DOWN
     * entries repeat one id twice, while the last five each pair two different ids, so
     * Timer_Time_Center sits at position 7.
     */
    public static ArrayList getTimerStyles ()
    {
        ArrayList items = new ArrayList(5);
        items.add(new StyleItem(R.drawable.mw_timer_style_count_down_1, WidgetStyle.Timer_COUNT_DOWN_1, new int[] {
            R.string.mw_this_year_is_over, R.string.mw_this_year_is_over
        }));
        items.add(new StyleItem(R.drawable.mw_timer_style_count_down_2, WidgetStyle.Timer_COUNT_DOWN_2, new int[] {
            R.string.mw_this_year_is_over, R.string.mw_this_year_is_over
        }));
        items.add(new StyleItem(R.drawable.mw_timer_style_count_down_3, WidgetStyle.Timer_COUNT_DOWN_3, new int[] {
            R.string.mw_this_year_is_over, R.string.mw_this_year_is_over
        }));
        items.add(new StyleItem(R.drawable.mw_timer_style_count_down_4, WidgetStyle.Timer_COUNT_DOWN_4, new int[] {
            R.string.mw_this_year_is_over, R.string.mw_this_year_is_over
        }));
        items.add(new StyleItem(R.drawable.mw_timer_style_count_down_5, WidgetStyle.Timer_COUNT_DOWN_5, new int[] {
            R.string.mw_this_year_is_over, R.string.mw_this_year_is_over
        }));
        items.add(new StyleItem(R.drawable.mw_timer_style_count_down_6, WidgetStyle.Timer_COUNT_DOWN_6, new int[] {
            R.string.mw_this_year_is_over, R.string.mw_this_year_is_over
        }));
        items.add(new StyleItem(R.drawable.mw_timer_style_1, WidgetStyle.Timer_Time_Center, new int[] {
            R.string.mw_time_countdown_default_text_newyear, R.string.mw_time_timing_default_text_lovey
        }));
        items.add(new StyleItem(R.drawable.mw_timer_style_2, WidgetStyle.Timer_Time_TopLeft, new int[] {
            R.string.mw_time_countdown_default_text_travel, R.string.mw_time_timing_default_text_study
        }));
        items.add(new StyleItem(R.drawable.mw_timer_style_3, WidgetStyle.Timer_Time_Left, new int[] {
            R.string.mw_time_countdown_default_text_birthday, R.string.mw_time_timing_default_text_lovey
        }));
        items.add(new StyleItem(R.drawable.mw_timer_style_4, WidgetStyle.Timer_Time_MineCenter, new int[] {
            R.string.mw_time_countdown_default_text_exam, R.string.mw_time_timing_default_text_study
        }));
        items.add(new StyleItem(R.drawable.mw_timer_style_5, WidgetStyle.Timer_Hour_Center, new int[] {
            R.string.mw_time_countdown_default_text_marry, R.string.mw_time_timing_default_text_lovey
        }));
        return items;
    }


    /**
     * Links a preview drawable, the WidgetStyle it selects and any default-text string ids; every
     * lookup in this class matches on style.id.
     */
    public static class StyleItem
    {
        public final int iconRes;
        public final WidgetStyle style;
        /**
         * Holds string resource ids in the order the builders pass them: none, one or two in the
         * lists built here.
         */
        public final int titleRes[];

        /**
         * With no trailing ints, Java passes a zero-length array, so titleRes is empty rather than
         * null.
         */
        public StyleItem (int iconRes, WidgetStyle style, int... titleRes)
        {
            this.iconRes = iconRes;
            this.style = style;
            // The array is stored as passed, not copied, so later writes to it show through this
            // item.
            this.titleRes = titleRes;
        }
    }

    /**
     * A style with its preview and no default text (the suit element picker's built-in styles).
     */
    public static final class StyleEntry extends StyleItem
    {
        /**
         * Passes no titleRes, so the item gets an empty array, the same as a StyleItem built with
         * two arguments; being final, this class cannot be subclassed.
         */
        public StyleEntry (int iconRes, WidgetStyle style)
        {
            super(iconRes, style);
        }
    }
}

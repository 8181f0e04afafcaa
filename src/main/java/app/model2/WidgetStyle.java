/*
 * Each constant is built from its id, a kind string and its own name. The kind picks the three
 * size layouts. Patterns in the name set everything else: layoutId, vip, editLevel, the clock
 * group, the constellation category, timer texts, version, suit proportions, the font kind and the
 * index. The private static helpers are lookups on the name or kind, run once per constant when
 * the enum class is initialised, and every field is final, so nothing changes afterwards.
 * TemplateRegistry.typeOf maps the same names, by prefix, to widget types.
 */
package app.model2;

import android.util.Size;

import com.telnerex.magicwidgets.R;

/**
 * Every style (layout) a widget can take. The id is kept in the database, in parcels and in the
 * template JSON, and some callers branch on the ordinal, so constants keep their place and id.
 * The styles of one kind share their layouts (res/layout/mw_widget_layout_SIZE_KIND.xml); what a
 * style has beyond that follows from its name.
 */
public enum WidgetStyle {
    /**
     * Up to SUIT_IOS_3 the id equals the ordinal (0 to 161). Ids 162 to 164 are unused, so from
     * SUIT_IOS_GIF on the id is the ordinal plus 3 (Not_FOUND has ordinal 189 and id 192). From
     * there on, code that branches on the ordinal and code that reads id see different numbers.
     */
    Calendar_Time_Default(0, "calendar"),
    Calendar_Time_Center(1, "calendar"),
    Calendar_Time_Left(2, "calendar"),
    Calendar_Time_WeekTopTimeLeft(3, "calendar"),
    Calendar_Time_LeftBottom(4, "calendar"),
    Calendar_Time_6(5, "calendar"),
    Calendar_Time_7(6, "calendar"),
    Calendar_Time_8(7, "calendar"),
    Calendar_Time_9(8, "calendar"),
    Calendar_Time_10(9, "calendar"),
    /**
     * Calendar_Christmas carries no number and is not one of the five shared-display calendars, so
     * its index is 0 and its kind is 1.
     */
    Calendar_Christmas(10, "calendar"),
    /**
     * Each of the five named timers has its own pair of default texts in timerTexts; none carries
     * a number, so their index is 0.
     */
    Timer_Time_TopLeft(11, "timer"),
    Timer_Time_Center(12, "timer"),
    Timer_Time_Left(13, "timer"),
    Timer_Time_MineCenter(14, "timer"),
    Timer_Hour_Center(15, "timer"),
    /**
     * The count-down timers take mw_this_year_is_over as color and as both default texts; their
     * index runs 0 to 5 from the numbers in their names.
     */
    Timer_COUNT_DOWN_1(16, "timer"),
    Timer_COUNT_DOWN_2(17, "timer"),
    Timer_COUNT_DOWN_3(18, "timer"),
    Timer_COUNT_DOWN_4(19, "timer"),
    Timer_COUNT_DOWN_5(20, "timer"),
    Timer_COUNT_DOWN_6(21, "timer"),
    Text_1(22, "text"),
    Text_2(23, "text"),
    Text_3(24, "text"),
    /**
     * The image, gif and photo frame kinds get kind 0, so no font can be chosen for them.
     */
    Image_Default(25, "image"),
    PhotoFrame_Default(26, "photo_frame"),
    /**
     * Clock_1 to Clock_6 share group 4. Clock_7 to Clock_11 get group 0, since the group pattern
     * takes only one digit from 1 to 6.
     */
    Clock_1(27, "clock"),
    Clock_2(28, "clock"),
    Clock_3(29, "clock"),
    Clock_4(30, "clock"),
    Clock_5(31, "clock"),
    Clock_6(32, "clock"),
    Clock_7(33, "clock"),
    Clock_8(34, "clock"),
    Clock_9(35, "clock"),
    Clock_10(36, "clock"),
    Clock_11(37, "clock"),
    /**
     * The dynamic clocks take their group from the number in the name: Clock_dynamic_1 is group 1,
     * and its index is 0.
     */
    Clock_dynamic_1(38, "clock"),
    Clock_dynamic_2(39, "clock"),
    Clock_dynamic_3(40, "clock"),
    Combination_Style_1(41, "combination"),
    Combination_Style_2(42, "combination"),
    /**
     * Ids follow declaration order, not the names: Schedule_Third is 44 and Schedule_Second is 45.
     * None of the three carries a digit, so all have index 0.
     */
    Schedule_First(43, "schedule"),
    Schedule_Third(44, "schedule"),
    Schedule_Second(45, "schedule"),
    Combination_Date_Right_Top(46, "combination"),
    Combination_Style_4(47, "combination"),
    Combination_Style_5(48, "combination"),
    Combination_Style_6(49, "combination"),
    Combination_Style_7(50, "combination"),
    /**
     * These four are the only styles whose names contain VIP, so only they have vip and
     * needSubscribe set to true.
     */
    Combination_VIP_1(51, "combination"),
    Combination_VIP_2(52, "combination"),
    Combination_VIP_3(53, "combination"),
    Combination_VIP_4(54, "combination"),
    Combination_Style_8(55, "combination"),
    Combination_Style_9(56, "combination"),
    Combination_Style_10(57, "combination"),
    Combination_Style_11(58, "combination"),
    /**
     * Task_Three to Task_One take 59 to 61, and Gif_Default sits between them and Task_Four.
     * Spelled-out numbers are not read, so every task style has index 0.
     */
    Task_Three(59, "task"),
    Task_Two(60, "task"),
    Task_One(61, "task"),
    Gif_Default(62, "gif"),
    Task_Four(63, "task"),
    Task_Five(64, "task"),
    Combination_Step_1(65, "combination"),
    Combination_Step_2(66, "combination"),
    Combination_Step_3(67, "combination"),
    Combination_Step_4(68, "combination"),
    Combination_Step_5(69, "combination"),
    Combination_Step_6(70, "combination"),
    Combination_Step_7(71, "combination"),
    Combination_Step_8(72, "combination"),
    Combination_Step_9(73, "combination"),
    Combination_Step_10(74, "combination"),
    Shortcut_One(75, "shortcut"),
    Shortcut_Two(76, "shortcut"),
    Shortcut_Three(77, "shortcut"),
    Shortcut_Four(78, "shortcut"),
    Combination_Step_Date_1(79, "combination"),
    Combination_Step_Date_2(80, "combination"),
    Combination_Step_Date_3(81, "combination"),
    Combination_Step_Time_1(82, "combination"),
    Combination_Step_Time_2(83, "combination"),
    Combination_Step_Time_3(84, "combination"),
    Combination_Step_Time_4(85, "combination"),
    Combination_Vertical_Time(86, "combination"),
    Panel_One(87, "panel"),
    Panel_Two(88, "panel"),
    Panel_Three(89, "panel"),
    Panel_Four(90, "panel"),
    Panel_Five(91, "panel"),
    Astronomy_One(92, "astronomy"),
    Task_Six(93, "task"),
    Task_Seven(94, "task"),
    Task_Eight(95, "task"),
    Pixel_One(96, "pixel"),
    Pixel_Two(97, "pixel"),
    Pixel_Three(98, "pixel"),
    Pixel_Four(99, "pixel"),
    Interactive_DISTANCE(100, "interactive"),
    Interactive_FAVOR(101, "interactive"),
    Interactive_STEPS(102, "interactive"),
    /**
     * Every Constellation_ style starts with category palette id 121; all other styles start with
     * 0.
     */
    Constellation_Health(103, "constellation"),
    Constellation_Travel(104, "constellation"),
    Constellation_Emotion(105, "constellation"),
    Constellation_Profession(106, "constellation"),
    Constellation_Life(107, "constellation"),
    Constellation_Fortune(108, "constellation"),
    Drink_One(109, "drink"),
    Drink_Two(110, "drink"),
    Drink_Three(111, "drink"),
    Drink_Four(112, "drink"),
    History_Today_EVENTS(113, "history"),
    History_Today_BIRTH(114, "history"),
    History_Today_DEATH(115, "history"),
    History_Today_FESTERVAL(116, "history"),
    Dashboard_One(117, "dashboard"),
    Dashboard_Two(118, "dashboard"),
    Dashboard_Three(119, "dashboard"),
    Dashboard_Four(120, "dashboard"),
    Dashboard_Five(121, "dashboard"),
    Dashboard_Six(122, "dashboard"),
    Mood_One(123, "mood"),
    Mood_Two(124, "mood"),
    Daily_Word_1(125, "daily_word"),
    Daily_Word_2(126, "daily_word"),
    Daily_Word_3(127, "daily_word"),
    Daily_Word_4(128, "daily_word"),
    /**
     * typeOf gives the four WORKERS styles, GetOffWork_1 and Gobbler_1 the Work type. Gobbler_1's
     * kind is gobbler, though, so it takes the gobbler layouts.
     */
    WORKERS_1(129, "work"),
    WORKERS_2(130, "work"),
    WORKERS_3(131, "work"),
    WORKERS_4(132, "work"),
    GetOffWork_1(133, "work"),
    Gobbler_1(134, "gobbler"),
    Muyu_1(135, "muyu"),
    Muyu_2(136, "muyu"),
    Muyu_3(137, "muyu"),
    /**
     * The time elements use one layout for all three sizes and get the 4:2 proportions. Their
     * names don't match SUIT_IOS_[123], so their editLevel is 0.
     */
    SUIT_IOS_TIME_1(138, "suit_ios_time"),
    SUIT_IOS_TIME_2(139, "suit_ios_time"),
    SUIT_IOS_TIME_3(140, "suit_ios_time"),
    SUIT_IOS_TIME_4(141, "suit_ios_time"),
    SUIT_IOS_TIME_5(142, "suit_ios_time"),
    SUIT_IOS_TIME_6(143, "suit_ios_time"),
    /**
     * A fixed suit's layoutId is its own widget_suit_fixed_N layout, not the shared 2x2 one;
     * SUIT_FIXED_1 gets version 138 and proportions 21 by 36.
     */
    SUIT_FIXED_1(144, "suit_fixed"),
    SUIT_FIXED_2(145, "suit_fixed"),
    SUIT_FIXED_3(146, "suit_fixed"),
    SUIT_FIXED_4(147, "suit_fixed"),
    SUIT_FIXED_5(148, "suit_fixed"),
    SUIT_FIXED_6(149, "suit_fixed"),
    SUIT_FIXED_7(150, "suit_fixed"),
    SUIT_FIXED_8(151, "suit_fixed"),
    SUIT_FIXED_9(152, "suit_fixed"),
    SUIT_FIXED_10(153, "suit_fixed"),
    SUIT_FIXED_11(154, "suit_fixed"),
    SUIT_FIXED_12(155, "suit_fixed"),
    SUIT_FIXED_13(156, "suit_fixed"),
    SUIT_FIXED_14(157, "suit_fixed"),
    SUIT_FIXED_15(158, "suit_fixed"),
    /**
     * SUIT_IOS_1 to 3 are the only styles with editLevel 1 and share the 33 by 21 proportions;
     * their layoutId is the 2x2, 4x2 and 4x4 suit_ios layout in turn.
     */
    SUIT_IOS_1(159, "suit_ios"),
    SUIT_IOS_2(160, "suit_ios"),
    SUIT_IOS_3(161, "suit_ios"),
    /**
     * The kind here is suit_ios_gif, not gif, so unlike Gif_Default this style counts as showing
     * text (kind 1). Its name has no RECT, so its proportions are 2:2.
     */
    SUIT_IOS_GIF(165, "suit_ios_gif"),
    SUIT_IOS_TEXT(166, "suit_ios_text"),
    SUIT_IOS_RECT_IMAGE(167, "suit_ios_image"),
    SUIT_IOS_RECT_TEXT(168, "suit_ios_text"),
    /**
     * Names containing RECT get 4:2. SUIT_IOS_POWER_SQUARE_1 has no RECT and gets 2:2, and its
     * trailing 1 makes its index 0.
     */
    SUIT_IOS_POWER_RECT_1(169, "suit_ios_power"),
    SUIT_IOS_POWER_RECT_2(170, "suit_ios_power"),
    SUIT_IOS_POWER_RECT_3(171, "suit_ios_power"),
    SUIT_IOS_POWER_SQUARE_1(172, "suit_ios_power"),
    /**
     * Every lover avatar has both shape holders at -1; none carries a digit, so their index is 0.
     */
    Lover_Avatar_Center(173, "lover_avatar"),
    Lover_Avatar_Heart(174, "lover_avatar"),
    Lover_Avatar_Balloon(175, "lover_avatar"),
    Lover_Avatar_Lens(176, "lover_avatar"),
    Lover_Avatar_Sex(177, "lover_avatar"),
    Lover_Avatar_Heart_In(178, "lover_avatar"),
    Lover_Avatar_Bubble(179, "lover_avatar"),
    Lover_Avatar_Love(180, "lover_avatar"),
    Lover_Avatar_Heart_Add(181, "lover_avatar"),
    Lover_Avatar_Star_Trails(182, "lover_avatar"),
    Lover_Avatar_Arrow(183, "lover_avatar"),
    /**
     * Each release style has a kind of its own and so its own three layouts; typeOf gives all of
     * them the Release type.
     */
    Release_Switch(184, "release_switch"),
    Release_Bubble(185, "release_bubble"),
    Release_Balloon(186, "release_balloon"),
    Release_Glass(187, "release_glass"),
    /**
     * There is no underscore after Combination, but typeOf's Combination prefix still matches. The
     * names end in words, so their index is 0.
     */
    CombinationRemoteFirst(188, "combination"),
    CombinationRemoteSecond(189, "combination"),
    CombinationRemoteThird(190, "combination"),
    CombinationRemoteFourth(191, "combination"),
    /**
     * Kind empty gives the empty layouts, typeOf gives NOT_FOUND, and hasStyle is false.
     */
    Not_FOUND(192, "empty");

    /** The iOS suit's small, medium and large: the same styles under the names the suit factory uses. */
    public static final WidgetStyle SUIT_IOS_S = SUIT_IOS_1;
    /**
     * These are static fields, not constants. values() holds each of these styles once, under
     * SUIT_IOS_1 to 3, and valueOf does not know the S, M and L names. SUIT_IOS_M.name() returns
     * SUIT_IOS_2.
     */
    public static final WidgetStyle SUIT_IOS_M = SUIT_IOS_2;
    public static final WidgetStyle SUIT_IOS_L = SUIT_IOS_3;

    /** The style id; the callers read it under these names too. */
    public final int id;
    public final int code;
    public final int value;
    public final int styleId;

    /**
     * The layouts of the three widget sizes. layoutId is the first, except for the fixed suits
     * (their own layout, res/layout/widget_suit_fixed_N.xml) and the medium and large iOS suits
     * (the second and the third: each iOS suit has its own); layoutId4x2 is the second.
     */
    public final int layout2x2;
    public final int layout4x2;
    public final int layout4x4;
    public final int layoutId;
    public final int layoutId4x2;

    /** A style for subscribers only. */
    public final boolean vip;
    public final boolean needSubscribe;

    /** Above 0 the user may edit the elements of the suit. */
    public final int editLevel;

    /**
     * Clocks: 0 for the clocks drawn offscreen from their own dark/light art (Clock_7 to Clock_11:
     * ClockWidgetView's layouts, a dark/light tool); above 0 for the clocks drawn over background
     * images (Clock_1 to Clock_6, one group: loop interval, background image and hand colour tools)
     * and for the dynamic clocks (each its own group, a palette id). The editor reloads the
     * backgrounds when the group changes.
     */
    public final int group;

    /** Palette ids of the default colours (0: none set, the palette's white). */
    public final int bgColorId;
    public final int cardPaletteId;
    public final int level;
    public final int colorId;
    /**
     * Palette id of the text colour a template of the style starts with (0: none, which the
     * palettes read as EMPTY, no colour); the horoscopes' category and prediction are dark grey.
     */
    public final int category;
    /** Palette id of the style's default font colour (0: none set); fontColor is the same. */
    public final int fontColorId;
    public final int fontColor;
    /** The palette ids of the background and font colours under the pixel editor's names. */
    public final int bgPaletteId;
    public final int fontPaletteId;

    /** A palette id, except for the count-down timers: the string of their default text. */
    public final int color;

    /** Timers: default texts when counting down and up. */
    public final int countdownTextRes;
    public final int countupTextRes;

    /** Lover avatars: shapes of the two photos (-1: no shape). */
    public final int leftShapeHolder;
    public final int rightShapeHolder;

    /** The app version that brought the style. */
    public final int version;

    /**
     * The proportions of a suit (in the units of its modules) or suit element, null for other
     * styles; preview is the same.
     */
    public final Size size;
    public final Size preview;

    /**
     * 1 for the styles that show a text (a font can be chosen), 0 for picture-only styles and for
     * the calendars drawn from their own art (Calendar_Time_6 to 10: their layouts have no view
     * the font reaches).
     */
    public final int kind;

    /**
     * The number in the style's name less one (Clock_7: 6), 0 for a name without one; -1 for the
     * calendars that show the date, week, time and battery of the shared layout, which the calendar
     * editor's display tool turns on and off (the others draw their own art over them).
     */
    public final int index;

    /** False only for Not_FOUND, the stand-in for an unknown style. */
    public final boolean hasStyle;

    /** View type of a template of this style in the home lists (all share one item layout). */
    public final int viewType;

    /**
     * Runs once per constant, in declaration order, while the enum class is initialised. name() is
     * already set by Enum's constructor, so every helper below can test it.
     */
    WidgetStyle(int id, String kind) {
        String name = name();
        this.id = id;
        this.code = id;
        this.value = id;
        this.styleId = id;
        // The three layout fields are assigned first because layoutId reads layout4x2 and
        // layout4x4, and Java allows reading a final field only after it has been assigned.
        int[] layouts = layouts(kind);
        this.layout2x2 = layouts[0];
        this.layout4x2 = layouts[1];
        this.layout4x4 = layouts[2];
        // SUIT_FIXED_3 gets widget_suit_fixed_3, SUIT_IOS_2 the 4x2 suit_ios layout and SUIT_IOS_3
        // the 4x4 one. Every other style, Clock_5 for example, gets its 2x2 layout.
        this.layoutId = name.startsWith("SUIT_FIXED_") ? fixedSuitLayout(name)
                : "SUIT_IOS_2".equals(name) ? layout4x2 : "SUIT_IOS_3".equals(name) ? layout4x4 : layout2x2;
        this.layoutId4x2 = layout4x2;
        this.vip = name.contains("VIP");
        this.needSubscribe = vip;
        // matches needs the whole name to fit the pattern, so SUIT_IOS_TIME_1 and SUIT_IOS_GIF
        // stay at 0.
        this.editLevel = name.matches("SUIT_IOS_[123]") ? 1 : 0;
        // Clock_dynamic_ is 14 characters long, so substring(14) is the number alone:
        // Clock_dynamic_3 gives 3. All other styles go to plainClockGroup.
        this.group = name.startsWith("Clock_dynamic_") ? Integer.parseInt(name.substring(14)) : plainClockGroup(name);
        this.bgColorId = 0;
        this.cardPaletteId = 0;
        // level, fontColor, bgPaletteId and fontPaletteId copy fields set just above them, so like
        // those they are 0 for every style.
        this.level = cardPaletteId;
        this.colorId = 0;
        this.category = name.startsWith("Constellation_") ? 121 : 0;
        this.fontColorId = 0;
        this.fontColor = fontColorId;
        this.bgPaletteId = bgColorId;
        this.fontPaletteId = fontColorId;
        int[] texts = timerTexts(name);
        this.countdownTextRes = texts[0];
        this.countupTextRes = texts[1];
        // For the count-down timers color holds a string resource id; every other style gets 0.
        this.color = name.startsWith("Timer_COUNT_DOWN_") ? R.string.mw_this_year_is_over : 0;
        this.leftShapeHolder = -1;
        this.rightShapeHolder = -1;
        // Only the fixed suits listed in version() get a non-zero value.
        this.version = version(name);
        this.size = size(name);
        this.preview = size;
        // The kind string decides first, then the drawn calendars: Calendar_Time_6 to
        // Calendar_Time_10 get 0, while Calendar_Time_Default keeps 1.
        this.kind = "image".equals(kind) || "gif".equals(kind) || "photo_frame".equals(kind)
                || name.matches("Calendar_Time_([6-9]|10)") ? 0 : 1;
        // Calendar_Time_Left gets -1 from the pattern; Calendar_Time_7 falls through to
        // indexInKind and gets 6.
        this.index = name.matches("Calendar_Time_(Default|Center|Left|WeekTopTimeLeft|LeftBottom)") ? -1 : indexInKind(name);
        this.hasStyle = !"Not_FOUND".equals(name);
        // Every style reports view type 0.
        this.viewType = 0;
    }

    public boolean isVip() {
        return vip;
    }

    /**
     * An unknown kind falls through to the empty layouts, the same as empty. Each suit element
     * kind returns one layout three times, so its layoutId and all three size fields are that one
     * layout.
     */
    private static int[] layouts(String kind) {
        switch (kind) {
            case "calendar":
                return new int[] {R.layout.mw_widget_layout_2x2_calendar, R.layout.mw_widget_layout_4x2_calendar, R.layout.mw_widget_layout_4x4_calendar};
            case "timer":
                return new int[] {R.layout.mw_widget_layout_2x2_timer, R.layout.mw_widget_layout_4x2_timer, R.layout.mw_widget_layout_4x4_timer};
            case "text":
                return new int[] {R.layout.mw_widget_layout_2x2_text, R.layout.mw_widget_layout_4x2_text, R.layout.mw_widget_layout_4x4_text};
            case "image":
                return new int[] {R.layout.mw_widget_layout_2x2_image, R.layout.mw_widget_layout_4x2_image, R.layout.mw_widget_layout_4x4_image};
            case "photo_frame":
                return new int[] {R.layout.mw_widget_layout_2x2_photo_frame, R.layout.mw_widget_layout_4x2_photo_frame, R.layout.mw_widget_layout_4x4_photo_frame};
            case "clock":
                return new int[] {R.layout.mw_widget_layout_2x2_clock, R.layout.mw_widget_layout_4x2_clock, R.layout.mw_widget_layout_4x4_clock};
            case "combination":
                return new int[] {R.layout.mw_widget_layout_2x2_combination, R.layout.mw_widget_layout_4x2_combination, R.layout.mw_widget_layout_4x4_combination};
            case "schedule":
                return new int[] {R.layout.mw_widget_layout_2x2_schedule, R.layout.mw_widget_layout_4x2_schedule, R.layout.mw_widget_layout_4x4_schedule};
            case "task":
                return new int[] {R.layout.mw_widget_layout_2x2_task, R.layout.mw_widget_layout_4x2_task, R.layout.mw_widget_layout_4x4_task};
            case "gif":
                return new int[] {R.layout.mw_widget_layout_2x2_gif, R.layout.mw_widget_layout_4x2_gif, R.layout.mw_widget_layout_4x4_gif};
            case "shortcut":
                return new int[] {R.layout.mw_widget_layout_2x2_shortcut, R.layout.mw_widget_layout_4x2_shortcut, R.layout.mw_widget_layout_4x4_shortcut};
            case "panel":
                return new int[] {R.layout.mw_widget_layout_2x2_panel, R.layout.mw_widget_layout_4x2_panel, R.layout.mw_widget_layout_4x4_panel};
            case "astronomy":
                return new int[] {R.layout.mw_widget_layout_2x2_astronomy, R.layout.mw_widget_layout_4x2_astronomy, R.layout.mw_widget_layout_4x4_astronomy};
            case "pixel":
                return new int[] {R.layout.mw_widget_layout_2x2_pixel, R.layout.mw_widget_layout_4x2_pixel, R.layout.mw_widget_layout_4x4_pixel};
            case "interactive":
                return new int[] {R.layout.mw_widget_layout_2x2_interactive, R.layout.mw_widget_layout_4x2_interactive, R.layout.mw_widget_layout_4x4_interactive};
            case "constellation":
                return new int[] {R.layout.mw_widget_layout_2x2_constellation, R.layout.mw_widget_layout_4x2_constellation, R.layout.mw_widget_layout_4x4_constellation};
            case "drink":
                return new int[] {R.layout.mw_widget_layout_2x2_drink, R.layout.mw_widget_layout_4x2_drink, R.layout.mw_widget_layout_4x4_drink};
            case "history":
                return new int[] {R.layout.mw_widget_layout_2x2_history, R.layout.mw_widget_layout_4x2_history, R.layout.mw_widget_layout_4x4_history};
            case "dashboard":
                return new int[] {R.layout.mw_widget_layout_2x2_dashboard, R.layout.mw_widget_layout_4x2_dashboard, R.layout.mw_widget_layout_4x4_dashboard};
            case "mood":
                return new int[] {R.layout.mw_widget_layout_2x2_mood, R.layout.mw_widget_layout_4x2_mood, R.layout.mw_widget_layout_4x4_mood};
            case "daily_word":
                return new int[] {R.layout.mw_widget_layout_2x2_daily_word, R.layout.mw_widget_layout_4x2_daily_word, R.layout.mw_widget_layout_4x4_daily_word};
            case "work":
                return new int[] {R.layout.mw_widget_layout_2x2_work, R.layout.mw_widget_layout_4x2_work, R.layout.mw_widget_layout_4x4_work};
            case "gobbler":
                return new int[] {R.layout.mw_widget_layout_2x2_gobbler, R.layout.mw_widget_layout_4x2_gobbler, R.layout.mw_widget_layout_4x4_gobbler};
            case "muyu":
                return new int[] {R.layout.mw_widget_layout_2x2_muyu, R.layout.mw_widget_layout_4x2_muyu, R.layout.mw_widget_layout_4x4_muyu};
            case "suit_ios":
                return new int[] {R.layout.mw_widget_layout_2x2_suit_ios, R.layout.mw_widget_layout_4x2_suit_ios, R.layout.mw_widget_layout_4x4_suit_ios};
            // the iOS suits' elements, each drawn on its own into its slot of the suit
            case "suit_ios_time":
                return new int[] {R.layout.mw_suit_ios_element_time, R.layout.mw_suit_ios_element_time, R.layout.mw_suit_ios_element_time};
            case "suit_ios_gif":
                return new int[] {R.layout.mw_widget_layout_images, R.layout.mw_widget_layout_images, R.layout.mw_widget_layout_images};
            case "suit_ios_text":
                return new int[] {R.layout.mw_suit_ios_element_text, R.layout.mw_suit_ios_element_text, R.layout.mw_suit_ios_element_text};
            case "suit_ios_image":
                return new int[] {R.layout.mw_suit_ios_element_image, R.layout.mw_suit_ios_element_image, R.layout.mw_suit_ios_element_image};
            case "suit_ios_power":
                return new int[] {R.layout.mw_suit_ios_element_power, R.layout.mw_suit_ios_element_power, R.layout.mw_suit_ios_element_power};
            case "suit_fixed":
                return new int[] {R.layout.mw_widget_layout_2x2_suit_fixed, R.layout.mw_widget_layout_4x2_suit_fixed, R.layout.mw_widget_layout_4x4_suit_fixed};
            case "lover_avatar":
                return new int[] {R.layout.mw_widget_layout_2x2_lover_avatar, R.layout.mw_widget_layout_4x2_lover_avatar, R.layout.mw_widget_layout_4x4_lover_avatar};
            case "release_switch":
                return new int[] {R.layout.mw_widget_layout_2x2_release_switch, R.layout.mw_widget_layout_4x2_release_switch, R.layout.mw_widget_layout_4x4_release_switch};
            case "release_bubble":
                return new int[] {R.layout.mw_widget_layout_2x2_release_bubble, R.layout.mw_widget_layout_4x2_release_bubble, R.layout.mw_widget_layout_4x4_release_bubble};
            case "release_balloon":
                return new int[] {R.layout.mw_widget_layout_2x2_release_balloon, R.layout.mw_widget_layout_4x2_release_balloon, R.layout.mw_widget_layout_4x4_release_balloon};
            case "release_glass":
                return new int[] {R.layout.mw_widget_layout_2x2_release_glass, R.layout.mw_widget_layout_4x2_release_glass, R.layout.mw_widget_layout_4x4_release_glass};
            case "release":
                return new int[] {R.layout.mw_widget_layout_2x2_release, R.layout.mw_widget_layout_4x2_release, R.layout.mw_widget_layout_4x4_release};
            case "empty":
                return new int[] {R.layout.mw_widget_layout_2x2_empty, R.layout.mw_widget_layout_4x2_empty, R.layout.mw_widget_layout_4x4_empty};
            default:
                return new int[] {R.layout.mw_widget_layout_2x2_empty, R.layout.mw_widget_layout_4x2_empty, R.layout.mw_widget_layout_4x4_empty};
        }
    }

    /** The default texts the style picker lists for each timer. */
    private static int[] timerTexts(String name) {
        // Only the exact names reach the five pairs. The count-down timers are caught by prefix in
        // default, and every other style gets 0 for both texts.
        switch (name) {
            case "Timer_Time_Center":
                return new int[] {R.string.mw_time_countdown_default_text_newyear, R.string.mw_time_timing_default_text_lovey};
            case "Timer_Time_TopLeft":
                return new int[] {R.string.mw_time_countdown_default_text_travel, R.string.mw_time_timing_default_text_study};
            case "Timer_Time_Left":
                return new int[] {R.string.mw_time_countdown_default_text_birthday, R.string.mw_time_timing_default_text_lovey};
            case "Timer_Time_MineCenter":
                return new int[] {R.string.mw_time_countdown_default_text_exam, R.string.mw_time_timing_default_text_study};
            case "Timer_Hour_Center":
                return new int[] {R.string.mw_time_countdown_default_text_marry, R.string.mw_time_timing_default_text_lovey};
            default:
                if (name.startsWith("Timer_COUNT_DOWN_")) {
                    return new int[] {R.string.mw_this_year_is_over, R.string.mw_this_year_is_over};
                }
                return new int[] {0, 0};
        }
    }

    /** The versions of the fixed suits (NorsaBexRegistry maps them back). */
    private static int version(String name) {
        // Only ten fixed suits have a version; SUIT_FIXED_10, 11, 13, 14 and 15 and all other
        // styles get 0. The values don't follow the suit numbers: SUIT_FIXED_7 is 139.
        switch (name) {
            case "SUIT_FIXED_1": return 138;
            case "SUIT_FIXED_7": return 139;
            case "SUIT_FIXED_5": return 140;
            case "SUIT_FIXED_6": return 141;
            case "SUIT_FIXED_8": return 145;
            case "SUIT_FIXED_9": return 146;
            case "SUIT_FIXED_2": return 147;
            case "SUIT_FIXED_3": return 148;
            case "SUIT_FIXED_4": return 149;
            case "SUIT_FIXED_12": return 150;
            default: return 0;
        }
    }

    /**
     * The group of Clock_1 to Clock_6 (ClockItemFactory.clockStyles): above 0 and apart from the
     * dynamic clocks' groups 1 to 3, so a switch from a dynamic clock reloads the backgrounds.
     * Other styles: 0.
     */
    private static int plainClockGroup(String name) {
        // The pattern allows one digit from 1 to 6, so Clock_10 and Clock_11 get 0, as do the
        // dynamic clocks if they ever reached this method.
        return name.matches("Clock_[1-6]") ? 4 : 0;
    }

    /** The number at the end of the name less one, or 0 when there is none. */
    private static int indexInKind(String name) {
        // Walks back from the end over digits: Combination_Step_Date_3 stops before the 3 and
        // gives 2, Clock_10 gives 9, and Lover_Avatar_Arrow, with no digit, gives 0.
        int i = name.length();
        while (i > 0 && Character.isDigit(name.charAt(i - 1))) {
            i--;
        }
        return i < name.length() ? Integer.parseInt(name.substring(i)) - 1 : 0;
    }

    /**
     * Called only for SUIT_FIXED_ names; SUIT_FIXED_15, and any name not listed, gets
     * widget_suit_fixed_15.
     */
    private static int fixedSuitLayout(String name) {
        switch (name) {
            case "SUIT_FIXED_1": return R.layout.widget_suit_fixed_1;
            case "SUIT_FIXED_2": return R.layout.widget_suit_fixed_2;
            case "SUIT_FIXED_3": return R.layout.widget_suit_fixed_3;
            case "SUIT_FIXED_4": return R.layout.widget_suit_fixed_4;
            case "SUIT_FIXED_5": return R.layout.widget_suit_fixed_5;
            case "SUIT_FIXED_6": return R.layout.widget_suit_fixed_6;
            case "SUIT_FIXED_7": return R.layout.widget_suit_fixed_7;
            case "SUIT_FIXED_8": return R.layout.widget_suit_fixed_8;
            case "SUIT_FIXED_9": return R.layout.widget_suit_fixed_9;
            case "SUIT_FIXED_10": return R.layout.widget_suit_fixed_10;
            case "SUIT_FIXED_11": return R.layout.widget_suit_fixed_11;
            case "SUIT_FIXED_12": return R.layout.widget_suit_fixed_12;
            case "SUIT_FIXED_13": return R.layout.widget_suit_fixed_13;
            case "SUIT_FIXED_14": return R.layout.widget_suit_fixed_14;
            default: return R.layout.widget_suit_fixed_15;
        }
    }

    /**
     * Fixed suits: their proportions in the units of their modules (a "time_21_9" module is 21
     * wide); the iOS suits those of their slot. Suit elements: small and square 2:2, medium and
     * the rectangles 4:2, large 4:4.
     */
    private static Size size(String name) {
        // Fixed suits are matched first by exact name. SUIT_FIXED_9 alone is 36 wide; the others
        // are 21 wide and 30 to 40 high.
        switch (name) {
            case "SUIT_FIXED_1": case "SUIT_FIXED_3": case "SUIT_FIXED_4": case "SUIT_FIXED_5":
            case "SUIT_FIXED_7": case "SUIT_FIXED_15":
                return new Size(21, 36);
            case "SUIT_FIXED_2": case "SUIT_FIXED_12":
                return new Size(21, 32);
            case "SUIT_FIXED_6": case "SUIT_FIXED_8":
                return new Size(21, 40);
            case "SUIT_FIXED_9":
                return new Size(36, 40);
            case "SUIT_FIXED_10": case "SUIT_FIXED_11": case "SUIT_FIXED_13": case "SUIT_FIXED_14":
                return new Size(21, 30);
            default:
                break;
        }
        if (name.matches("SUIT_IOS_[123]")) {
            // the iOS suits: the proportions of their slot (MelneTixProvider2.createView's bitmap)
            return new Size(33, 21);
        }
        // Every non-suit style gets null here, since all fixed suits have already returned above.
        if (!name.startsWith("SUIT_IOS_")) {
            return null;
        }
        if (name.equals("SUIT_IOS_L")) {
            return new Size(4, 4);
        }
        // RECT names and the time elements get 4:2 (SUIT_IOS_POWER_RECT_2, SUIT_IOS_TIME_5);
        // SUIT_IOS_GIF, SUIT_IOS_TEXT and SUIT_IOS_POWER_SQUARE_1 fall through to 2:2.
        if (name.equals("SUIT_IOS_M") || name.contains("RECT") || name.startsWith("SUIT_IOS_TIME_")) {
            return new Size(4, 2);
        }
        return new Size(2, 2);
    }
}

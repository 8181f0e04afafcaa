/*
 * Kinds of tool panel in the widget editor, as a plain enum whose declaration order fixes
 * ordinal() and values(), followed by static aliases that rename some constants without adding new
 * ones.
 */
package app.widget.edit;

public enum ViewType {
    /**
     * First constant, with ordinal 0. Inserting or reordering constants shifts the ordinal of
     * every later one; for example, VIEW_TYPE_STYLE is 1 only while it stays second.
     */
    VIEW_TYPE_NULL,
    VIEW_TYPE_STYLE,
    VIEW_TYPE_TEXT,
    VIEW_TYPE_FONT,
    VIEW_TYPE_FONT_COLOR,
    VIEW_TYPE_COUNT_TIME,
    VIEW_TYPE_COUNT_DOWN_TIME,
    VIEW_TYPE_CLICK_TO_EDIT,
    VIEW_TYPE_DAILY_WORD,
    VIEW_TYPE_SHORTCUT,
    VIEW_TYPE_BG_IMAGE,
    VIEW_TYPE_BG_COLOR,
    VIEW_TYPE_STICKER_COLOR,
    VIEW_TYPE_DISPLAY,
    VIEW_TYPE_HANDLE_COLOR,
    VIEW_TYPE_IMAGES_LOOP_INTERVAL,
    VIEW_TYPE_LOVER_AVATAR_PICKER,
    VIEW_TYPE_PHOTO_FRAME,
    VIEW_TYPE_TEXT_SHADOW,
    VIEW_TYPE_GIF,
    VIEW_TYPE_PANEL,
    VIEW_TYPE_BG_DARK_OR_LIGHT,
    VIEW_TYPE_IMAGE_TEXT_LAYER,
    VIEW_TYPE_RADIO_GROUP,
    VIEW_TYPE_CONSTELLATION,
    VIEW_TYPE_SUIT_STYLE_BAR,
    VIEW_TYPE_SUIT_STYLE_TIME,
    VIEW_TYPE_SUIT_STYLE_RECT_1,
    VIEW_TYPE_SUIT_STYLE_RECT_2,
    VIEW_TYPE_SUIT_STYLE_SQUARE_1,
    VIEW_TYPE_SUIT_STYLE_SQUARE_2,
    VIEW_TYPE_SUIT_STYLE_SQUARE_3,
    VIEW_TYPE_SUIT_STYLE_SQUARE_4,
    VIEW_TYPE_WORK_TIME_1,
    VIEW_TYPE_WORK_TIME_2;

    /*
     * The names ViewCache gives the tools it builds, each the constant of the same tool above (not
     * constants of their own, so ordinal() and values() are unchanged).
     */
    public static final ViewType VIEW_TYPE_STYLE_SEARCH = VIEW_TYPE_STYLE;
    public static final ViewType VIEW_TYPE_SEARCH_INPUT = VIEW_TYPE_TEXT;
    /**
     * An alias is the same object as its target, so == holds between them. However, name() and
     * toString() give the target's name ("VIEW_TYPE_BG_COLOR" here), valueOf("VIEW_TYPE_COLOR")
     * throws IllegalArgumentException, and switch case labels must use the target's name.
     */
    public static final ViewType VIEW_TYPE_COLOR = VIEW_TYPE_BG_COLOR;
    public static final ViewType VIEW_TYPE_IMAGE_TEXT_COLOR = VIEW_TYPE_STICKER_COLOR;
    public static final ViewType VIEW_TYPE_TEXT_COLOR = VIEW_TYPE_FONT_COLOR;
    public static final ViewType VIEW_TYPE_SCHEDULE = VIEW_TYPE_CLICK_TO_EDIT;
    public static final ViewType VIEW_TYPE_IMAGE = VIEW_TYPE_BG_IMAGE;
    public static final ViewType VIEW_TYPE_BASIC_SETTING = VIEW_TYPE_DISPLAY;
    public static final ViewType VIEW_TYPE_IMAGE_CAROUSEL_INTERVAL = VIEW_TYPE_IMAGES_LOOP_INTERVAL;
    public static final ViewType VIEW_TYPE_LOVER_AVATAR = VIEW_TYPE_LOVER_AVATAR_PICKER;
    public static final ViewType VIEW_TYPE_OPTION = VIEW_TYPE_PHOTO_FRAME;
    public static final ViewType VIEW_TYPE_PANEL_CONTROL = VIEW_TYPE_TEXT_SHADOW;
    public static final ViewType VIEW_TYPE_IMAGE_GIF = VIEW_TYPE_GIF;
    public static final ViewType VIEW_TYPE_PANEL_PICKER = VIEW_TYPE_PANEL;
    public static final ViewType VIEW_TYPE_PROGRESS_FILL = VIEW_TYPE_BG_DARK_OR_LIGHT;
    public static final ViewType VIEW_TYPE_TEXT_LAYER = VIEW_TYPE_IMAGE_TEXT_LAYER;
    public static final ViewType VIEW_TYPE_SIMPLE_NAV = VIEW_TYPE_CONSTELLATION;
    /**
     * Each of the 19 aliases points to a different constant, so no two alias names compare equal
     * to each other.
     */
    public static final ViewType VIEW_TYPE_SELECT_BEGIN_TIME = VIEW_TYPE_WORK_TIME_1;
    public static final ViewType VIEW_TYPE_SELECT_END_TIME = VIEW_TYPE_WORK_TIME_2;
}

/*
 * Names every widget kind with a lowercase key and a flag saying whether the home list for that
 * kind pages. The key is sent with analytics events and also serves as the template server's
 * category. The constructor derives the flag from the key, so no constant has to state it.
 */
package app.model2;

/**
 * The kinds of widget. Parcels, the database and some switches (WidgetStyles.getStyles,
 * getTitleRes) go by the ordinal, so constants keep their place.
 */
public enum WidgetType {
    New("new"),
    Calendar("calendar"),
    Timer("timer"),
    Text("text"),
    Image("image"),
    Clock("clock"),
    Combination("combination"),
    LoverAvatar("lover_avatar"),
    PhotoFrame("photo_frame"),
    Gif("gif"),
    SCHEDULE("schedule"),
    MimeTec("daily_word"),
    Shortcut("shortcut"),
    Task("task"),
    Panel("panel"),
    Dashboard("dashboard"),
    Pixel("pixel"),
    Astronomy("astronomy"),
    Constellation("constellation"),
    Suit("suit"),
    Recommend("recommend"),
    Drink("drink"),
    HistoryToday("history_today"),
    Mood("mood"),
    Suit_IOS("suit_ios"),
    Suit_FIXED("suit_fixed"),
    Work("work"),
    Muyu("muyu"),
    Interactive("interactive"),
    NOT_FOUND("not_found"),
    Release("release");

    /** Name sent with analytics events. */
    public final String key;

    /** The home lists page this type's templates in (Recommend is one fixed list). */
    public final boolean hasMore;

    WidgetType(String key) {
        this.key = key;
        // The flag is decided by key, not by constant: Recommend and NOT_FOUND get false, and
        // every other kind gets true.
        this.hasMore = !"recommend".equals(key) && !"not_found".equals(key);
    }

    /** The name the template server gives the type's category: the key. */
    public String getServerCategory() {
        return key;
    }
}

/*
 * Constants for the stored save modes, and a mapping that keeps any stored value within them.
 */
package savemode;

/**
 * How a widget was saved, as stored in its WidgetExtra: 1 nothing special, 2 saved after watching
 * an ad (its VIP parts show a subscribe overlay on the home screen), 3 saved by a VIP user, 4 saved
 * otherwise.
 */
public final class SaveModes {
    public static final int NONE = 1;
    public static final int AFTER_AD = 2;
    public static final int VIP = 3;
    public static final int NORMAL = 4;

    private SaveModes() {
    }

    /** The stored value of a save mode; an unknown mode is stored as NONE. */
    public static int toSaveMode(int mode) {
        // Values outside 1 to 4 fall back to NONE. For example, 0 and 5 both give 1, while 2 stays
        // 2.
        return mode >= NONE && mode <= NORMAL ? mode : NONE;
    }
}

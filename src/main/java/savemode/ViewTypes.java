/*
 * Forwards toSaveMode to SaveModes, so both names give the same clamped value.
 */
package savemode;

/**
 * The save modes under the name the template helper gives them (see SaveModes).
 */
public final class ViewTypes {
    private ViewTypes() {
    }

    public static int toSaveMode(int mode) {
        return SaveModes.toSaveMode(mode);
    }
}

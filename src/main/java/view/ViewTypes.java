/*
 * Static helpers that map 1-based int codes to arrays and to 0-based positions.
 */
package view;

/**
 * The app's int-coded states (1..n): values(n) lists the codes, ordinal/index give a code's
 * position (code - 1), as ProductInfo's downloadState, MaterialItemWidget's download state and
 * ImagePickerActivity's view state use them.
 */
public final class ViewTypes {
    /**
     * A private constructor, because only the static helpers are used.
     */
    private ViewTypes() {
    }

    /**
     * values(3) gives {1, 2, 3}, and a negative count throws.
     */
    public static int[] values(int count) {
        int[] codes = new int[count];
        for (int i = 0; i < count; i++) {
            codes[i] = i + 1;
        }
        return codes;
    }

    /**
     * There is no range check, so code 0 gives -1.
     */
    public static int ordinal(int code) {
        return code - 1;
    }

    /**
     * Gives the same result as ordinal.
     */
    public static int index(int code) {
        return ordinal(code);
    }
}

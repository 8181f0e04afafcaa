/*
 * Exposes LazyFactory's colour array under material as the same array, not a copy, so a write
 * through either name changes both.
 */
package material;

import app.jigsaw.LazyFactory;

/** The collage palette (LazyFactory.colors), as the save step tints the background with it. */
public final class ColorPalette {
    private ColorPalette() {
    }

    public static final int[] colors = LazyFactory.colors;
}

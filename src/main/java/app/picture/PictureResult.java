/*
 * Wraps a drawn Picture in one final field, so it can travel as a single result.
 */
package app.picture;

import android.graphics.Picture;

/** An SVG drawn into a Picture (app.error.SvgParser). */
public final class PictureResult {
    public final Picture picture;

    public PictureResult(Picture picture) {
        this.picture = picture;
    }
}

/*
 * A Paint preset with anti-aliasing, bitmap filtering, dithering and subpixel text all switched
 * on.
 */
package app.geometry;

import android.graphics.Paint;

public final class SmoothPaint extends Paint {

    public SmoothPaint() {
        this.setAntiAlias(true);
        this.setFilterBitmap(true);
        this.setDither(true);
        this.setSubpixelText(true);
    }
}

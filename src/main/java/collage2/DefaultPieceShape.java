/*
 * The plain PieceShape of the collage editor. It gives a standard PieceImageView and leaves the
 * bitmap untransformed. It has no extra content to load or release, and it draws the bitmap
 * straight into the destination rectangle with no mask. It reports itself as rectangular and
 * interactive.
 */
package collage2;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.telnerex.magicwidgets.jigsaw.CollageEditorActivity;

import app.collage.CollageImage;
import app.geometry.SmoothPaint;

/** A plain rectangular piece: the whole piece box shows the image and takes touches. */
public final class DefaultPieceShape implements PieceShape {

    @Override
    public PieceImageView createView(CollageEditorActivity context) {
        return new PieceImageView(context);
    }

    @Override
    public boolean hitTest(CollageLayout layout, int index, int x, int y) {
        // The comparisons are strict, so a touch exactly on the box edge misses. Example: for the
        // box (10,10)-(110,60), the point (10,30) gives false and (11,30) gives true.
        return layout.topLeftPoints[index].x < x && layout.bottomRightPoints[index].x > x
                && layout.topLeftPoints[index].y < y && layout.bottomRightPoints[index].y > y;
    }

    @Override
    public void drawClipped(Canvas canvas, Bitmap bitmap, Rect src, Rect dst, SmoothPaint boarderPaint, float kScale) {
        // No mask and no scale factor are applied: the src region is stretched into dst with the
        // given paint.
        canvas.drawBitmap(bitmap, src, dst, boarderPaint);
    }

    @Override
    public Bitmap transformBitmap(Bitmap bitmap) {
        return bitmap;
    }

    @Override
    public void loadContent(CollageEditorActivity context, CollageImage collageImage, float kScale) {
    }

    @Override
    public boolean isRectangular() {
        return true;
    }

    @Override
    public boolean isInteractive() {
        return true;
    }

    @Override
    public void release() {
    }
}

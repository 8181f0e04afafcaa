/*
 * Draws a collage onto a Canvas at scale n. For each piece, it works out the visible part of the
 * source bitmap from the piece view's image matrix. It then draws that part into the piece's
 * layout box scaled by n, through the piece's layer, and can stroke a white border around it. The
 * order array sets which piece is drawn at each step.
 */
package collage2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.widget.RelativeLayout;

import app.geometry.SmoothPaint;

import com.telnerex.magicwidgets.jigsaw.CollageEditorActivity;

import ui.albums.SelectedImages;

public final class JigsawLayoutRenderer {
	public final CollageEditorActivity activity;
	/**
	 * Maps each drawing step to a piece index; it must hold at least as many entries as the bitmap
	 * array given to drawCollage.
	 */
	public int[] order;

	public JigsawLayoutRenderer(Context jigsawEditor) {
		this.activity = (CollageEditorActivity) jigsawEditor;
		// order starts reversed, so with 3 images it is {2, 1, 0}.
		this.order = new int[SelectedImages.getInstance().getCount()];

		for (int i = 0; i < this.order.length; i++) {
			this.order[i] = this.order.length - 1 - i;
		}
	}

	public final void drawCollage(final float n, final PieceImageView[] array, final Bitmap[] array2, final CollageLayout collageLayout, final Canvas canvas) {
		this.activity.jigsawEditor.getClass();
		final SmoothPaint paint = new SmoothPaint();

		// Walking order backwards undoes the reversal: for {2, 1, 0}, pieces are drawn 0, 1, 2, so
		// later pieces paint over earlier ones.
		for (int i = array2.length - 1; i >= 0; --i) {
			final int n2 = this.order[i];
			final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) array[n2].getLayoutParams();
			final int width = layoutParams.width;
			final int height = layoutParams.height;
			final int leftMargin = layoutParams.leftMargin;
			final int topMargin = layoutParams.topMargin;
			final Rect rect = new Rect();
			final float[] array3 = new float[9];
			array[n2].getImageMatrix().getValues(array3);
			final int width2 = array2[n2].getWidth();
			final int height2 = array2[n2].getHeight();
			// Matrix values 2 and 5 are the translation and value 0 the x scale, which is reused
			// for y. For example, translate -50 and scale 2 on a 400-wide bitmap give left 25, and
			// a 300-wide view gives right 25 + 150 = 175.
			rect.left = (int) (-array3[2] / (width2 * array3[0]) * width2);
			rect.top = (int) (-array3[5] / (height2 * array3[0]) * height2);
			rect.right = (int) (width / array3[0] + rect.left);
			rect.bottom = (int) (height / array3[0] + rect.top);
			// Clamping to the bitmap keeps a view panned or zoomed past the image edge from
			// reading outside it.
			if (rect.left < 0) {
				rect.left = 0;
			}
			if (rect.top < 0) {
				rect.top = 0;
			}
			if (rect.bottom > height2) {
				rect.bottom = height2;
			}
			if (rect.right > width2) {
				rect.right = width2;
			}
			final Rect rect2 = new Rect();
			// The destination is the view's layout box multiplied by n.
			rect2.left = (int) (leftMargin * n);
			rect2.top = (int) (topMargin * n);
			rect2.right = rect2.left + (int) (width * n);
			rect2.bottom = rect2.top + (int) (height * n);
			final Bitmap bitmap = array2[n2];
			// A piece with no layer gets no image but can still get a border.
			if (collageLayout.layers != null && collageLayout.layers[n2] != null) {
				collageLayout.layers[n2].drawClipped(canvas, bitmap, rect, rect2, paint, n);
			}
			if (array[n2].showBorder) {
				// The border width scales with n and is 15 at n = 1.
				paint.setStrokeWidth(15.0f * n);
				paint.setStyle(Paint.Style.STROKE);
				paint.setColor(-1);
				if (array[n2].getClipPath() != null) {
					// The clip path is in the piece's own coordinates, so the canvas is shifted to
					// rect2 and shifted back afterwards.
					canvas.translate((float) rect2.left, (float) rect2.top);
					canvas.drawPath(array[n2].getClipPath(), paint);
					canvas.translate((float) (-rect2.left), (float) (-rect2.top));
				}
				else if (array[n2].getCalneMex() != null) {
					// The getCalneMex bitmap is copied as mutable and tinted white with SRC_IN,
					// which keeps only its alpha shape. It is then scaled by n and drawn over
					// rect2.
					final Bitmap copy = array[n2].getCalneMex().copy(Bitmap.Config.ARGB_8888, true);
					new Canvas(copy).drawColor(-1, PorterDuff.Mode.SRC_IN);
					final Bitmap scaledBitmap = Bitmap.createScaledBitmap(copy, (int) (copy.getWidth() * n), (int) (copy.getHeight() * n), false);
					canvas.drawBitmap(scaledBitmap, new Rect(0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight()), rect2, paint);
				}
				else {
					// With neither a clip path nor a mask, the border is the plain rectangle.
					canvas.drawRect(rect2, paint);
				}
			}
		}
	}

}

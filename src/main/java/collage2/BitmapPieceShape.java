/*
 * Wraps a mask bitmap as a collage piece shape. loadContent takes the mask and an optional border
 * image from a CollageImage, loads each one once and caches it on that image, and stores the
 * source size. The later calls read that state: createView hands both bitmaps to a PieceImageView,
 * hitTest samples the mask at a point relative to the piece's top-left, and drawClipped masks a
 * bitmap with it. release recycles the bitmaps, which are the same objects the CollageImage holds.
 */
package collage2;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

import com.telnerex.magicwidgets.jigsaw.CollageEditorActivity;

import app.collage.CollageImage;
import app.geometry.SmoothPaint;
import app.geometry.Vec2;

/*** 位图拼图 */
public final class BitmapPieceShape implements PieceShape
{
	public Bitmap contentBitmap = null;
	/**
	 * Opaque black; hitTest compares mask pixels against its alpha of 255.
	 */
	public final int transparentColor = Color.parseColor("#FF000000");
	public Bitmap borderBitmap = null;
	public int contentWidth = 0;
	public int contentHeight = 0;

	@Override
	public boolean isRectangular()
	{
		return false;
	}

	@Override
	public boolean isInteractive()
	{
		return true;
	}

	@Override
	public PieceImageView createView(CollageEditorActivity context)
	{
		return new PieceImageView(context, contentBitmap, borderBitmap);
	}

	@Override
	public void loadContent(CollageEditorActivity context, CollageImage collageImage, float scale)
	{
		if (collageImage.bitmap == null)
			collageImage.bitmap = collageImage.loadBitmap(context, collageImage.maskPath, scale);

		// When the mask cannot be loaded, an opaque black RGB_565 bitmap of the image's size is
		// created instead, so every pixel is opaque and the whole piece counts as a hit.
		if (collageImage.bitmap == null)
		{
			collageImage.bitmap = Bitmap.createBitmap(collageImage.width, collageImage.height, Bitmap.Config.RGB_565);
			collageImage.bitmap.eraseColor(Color.parseColor("#FF000000"));

			// The source size is taken from that bitmap only when either stored dimension is zero.
			if ((collageImage.sourceWidth == 0) || (collageImage.sourceHeight == 0))
			{
				collageImage.sourceWidth = collageImage.bitmap.getWidth();
				collageImage.sourceHeight = collageImage.bitmap.getHeight();
			}
		}
		contentBitmap = collageImage.bitmap;

		if (collageImage.editBitmap == null)
			collageImage.editBitmap = collageImage.loadBitmap(context, collageImage.editPath, scale);

		borderBitmap = collageImage.editBitmap;
		contentWidth = collageImage.sourceWidth;
		contentHeight = collageImage.sourceHeight;
	}

	@Override
	public void drawClipped(Canvas canvas, Bitmap bitmap, Rect src, Rect dst, SmoothPaint boarderPaint, float kScale)
	{
		// The mask is resized to the source size times kScale without filtering, e.g. 400x300 with
		// kScale 0.5 becomes 200x150.
		Bitmap clipImg = Bitmap.createScaledBitmap(contentBitmap, (int) (contentWidth * kScale), (int) (contentHeight * kScale), false);

		Bitmap maskBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas maskCanvas = new Canvas(maskBitmap);
		Matrix matrix = new Matrix();
		matrix.setRotate(0.f, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
		// The rotation is zero degrees, so the bitmap is copied unchanged into the offscreen mask
		// layer.
		maskCanvas.drawBitmap(bitmap, matrix, boarderPaint);

		Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// DST_IN keeps the layer's pixels only where the scaled mask drawn into src is opaque,
		// multiplying their alpha by the mask's alpha.
		maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		maskCanvas.drawBitmap(clipImg, null, src, maskPaint);
		// Only the src region of the masked layer is drawn, stretched into dst.
		canvas.drawBitmap(maskBitmap, src, dst, boarderPaint);
	}

	@Override
	public Bitmap transformBitmap(Bitmap bitmap)
	{
		return bitmap;
	}

	@Override
	public boolean hitTest(final CollageLayout layout, final int index, final int x, final int y)
	{
		Vec2 topLeftPoint = layout.topLeftPoints[index];
		int dx = (int) (x - topLeftPoint.x);
		int dy = (int) (y - topLeftPoint.y);

		// Points outside the mask's bounds miss without sampling, since getPixel would throw for
		// them.
		if (dx >= 0 && dy >= 0 && dx < contentBitmap.getWidth() && dy < contentBitmap.getHeight())
		{
			int pixel = contentBitmap.getPixel(dx, dy);

			// True for any fully opaque mask pixel, because the second test matches alpha 255
			// whatever the colour.
			return pixel == transparentColor || Color.alpha(pixel) == Color.alpha(transparentColor);
		}
		else
		{
			return false;
		}
	}

	@Override
	public void release()
	{
		// Each field is nulled only when recycled here; the checks skip bitmaps already recycled
		// elsewhere.
		if (contentBitmap != null && !contentBitmap.isRecycled())
		{
			contentBitmap.recycle();
			contentBitmap = null;
		}
		if (borderBitmap != null && !borderBitmap.isRecycled())
		{
			borderBitmap.recycle();
			borderBitmap = null;
		}
	}
}

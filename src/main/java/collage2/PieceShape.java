/*
 * Declares what each collage2 piece shape provides: loading content, creating its view, hit
 * testing points and drawing a bitmap clipped to the shape.
 */
package collage2;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.telnerex.magicwidgets.jigsaw.CollageEditorActivity;

import app.collage.CollageImage;
import app.geometry.SmoothPaint;

/** collage2 拼图形状的抽象。 它可以判断屏幕的点是否落在形状内，
 * 还能够转换位图，并绘制剪辑后的位图。 */
public abstract interface PieceShape
{
	public abstract PieceImageView createView(CollageEditorActivity context);

	/**
	 * index selects the piece's entry in layout; x and y are the point tested.
	 */
	public abstract boolean hitTest(CollageLayout layout, int index, int x, int y);

	public abstract void drawClipped(Canvas canvas, Bitmap bitmap, Rect src, Rect dst, SmoothPaint boarderPaint, float kScale);

	public abstract Bitmap transformBitmap(Bitmap bitmap);

	/**
	 * Runs before the other calls, which read the state it stores.
	 */
	public abstract void loadContent(CollageEditorActivity context, CollageImage collageImage, float kScale);

	public abstract boolean isRectangular();

	public abstract boolean isInteractive();

	public abstract void release();
}

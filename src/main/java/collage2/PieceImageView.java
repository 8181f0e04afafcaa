/*
 * Draws one collage piece with its overlays. A piece is either clipped by a Path or masked by a
 * bitmap: in mask mode each draw clears an offscreen ARGB layer, paints the image, or plain white,
 * with the view's image matrix plus a rotation, keeps it only where sourceBitmap is opaque, and
 * draws the layer with the stored alpha. After the content, onDraw adds a white border, a hover or
 * edit highlight, and in free mode a shadowed frame with a rotate flag when selected.
 * setIsFreeMode, setScaleRate, setIsShowBorder and setImageVisible change state without
 * invalidating, so callers must request a redraw.
 */
package collage2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.telnerex.magicwidgets.R;
import com.telnerex.magicwidgets.jigsaw.CollageEditorActivity;

import app.geometry.SmoothPaint;

public final class PieceImageView extends ImageView
{
	public boolean selected;
	public boolean mouseOver;

	public boolean imageVisible, colorFilterEnabled;
	public int pieceWidth, pieceHeight;
	public float scaleRate;
	public boolean editMode, freeMode, showBorder;
	public int alpha;

	public Path clipPath; // 裁剪路径
	public float rotation;
	public Bitmap calneMexBitmap;
	public Bitmap chooseBitmap;
	public Bitmap imageBitmap;
	public Bitmap sourceBitmap;
	public Bitmap maskBitmap;
	public Canvas maskCanvas;
	private Bitmap borderBitmap; // white copy of calneMexBitmap
	private Bitmap borderSource; // calneMexBitmap that borderBitmap was made from

	public SmoothPaint maskPaint; // 用于裁剪
	public SmoothPaint alphaPaint; // 用于设置透明度
	public final Bitmap flagBitmap; // 自由拼图编辑图标
	public final Context context;

	public PieceImageView(CollageEditorActivity context) {
		super(context);
		this.context = context;
		this.selected = false;
		this.mouseOver = false;
		this.editMode = false;
		this.freeMode = false;
		this.showBorder = false;
		this.clipPath = null;
		this.sourceBitmap = null;
		this.maskBitmap = null;
		this.maskCanvas = null;
		this.maskPaint = null;
		this.alphaPaint = null;
		this.rotation = 0;
		this.calneMexBitmap = null;
		this.chooseBitmap = null;
		this.imageBitmap = null;
		this.imageVisible = true;
		this.alpha = 255;
		// The flag bitmap is read from the drawable once per view.
		flagBitmap = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.flag_rotate_n)).getBitmap();

		// MATRIX scale type lets getImageMatrix carry the placement that onDraw reuses for the
		// mask layer and the free-mode frame.
		this.setScaleType(ImageView.ScaleType.MATRIX);
	}

	@Override
	public final void onDraw(Canvas canvas) {
		if (clipPath != null)
			canvas.clipPath(clipPath);

		// 用于旋转
		if (imageBitmap != null && sourceBitmap != null) {
			final Matrix matr = new Matrix(getImageMatrix());
			// Integer division happens before widening, so an odd width of 101 rotates about 50.
			final float px = imageBitmap.getWidth() / 2;
			final float py = imageBitmap.getHeight() / 2;
			matr.preRotate(rotation, px, py);

			// Clearing each frame stops the previous rotation or image from showing through.
			maskCanvas.drawColor(0x00000000, PorterDuff.Mode.CLEAR);
			if (imageVisible) {
				maskCanvas.drawBitmap(imageBitmap, matr, null);
			} else {
				maskCanvas.drawColor(0xFFFFFFFF);
			}
			// maskPaint uses DST_IN, so the layer keeps its pixels only where sourceBitmap is
			// opaque.
			maskCanvas.drawBitmap(sourceBitmap, 0, 0, maskPaint);
			alphaPaint.setAlpha(alpha);
			// alpha comes from setAlpha because this layer is drawn outside ImageView's own
			// drawing.
			canvas.drawBitmap(maskBitmap, 0, 0, alphaPaint);
		} else {
			super.onDraw(canvas);
			if(!imageVisible)
				canvas.drawColor(0xFFFFFFFF);
		}

		final int width = getWidth();
		final int height = getHeight();

		SmoothPaint p = new SmoothPaint();
		p.setStrokeWidth(15.0f);
		p.setStyle(Paint.Style.STROKE);

		if (showBorder && !freeMode) {
			p.setColor(0xFFFFFFFF);
			if (clipPath != null) {
				canvas.drawPath(clipPath, p);
			} else if (calneMexBitmap != null) {
				Bitmap bitmap = borderBitmap;
				// The white silhouette is rebuilt only when calneMexBitmap is replaced; SRC_IN
				// paints white while keeping the copy's alpha.
				if (bitmap == null || borderSource != calneMexBitmap) {
					bitmap = calneMexBitmap.copy(Bitmap.Config.ARGB_8888, true);

					Canvas canvas2 = new Canvas(bitmap);

					canvas2.drawColor(0xFFFFFFFF, PorterDuff.Mode.SRC_IN);
					borderBitmap = bitmap;
					borderSource = calneMexBitmap;
				}

				canvas.drawBitmap(bitmap, 0, 0, p);
			} else {
				RectF rect = new RectF(0, 0, width, height);
				canvas.drawRect(rect, p);
			}
		}

		// Hover wins over edit mode; chooseBitmap is drawn as-is, without the stroke paint.
		if (mouseOver) {
			p.setColor(context.getResources().getColor(R.color.jigsaw_choose));
			if (clipPath != null) {
				canvas.drawPath(clipPath, p);
			} else if (chooseBitmap != null) {
				canvas.drawBitmap(chooseBitmap, 0, 0, null);
			} else {
				RectF rect = new RectF(0, 0, width, height);
				canvas.drawRect(rect, p);
			}
		} else if (editMode) {
			// 编辑模式时对原始序号边框的描绘
			p.setColor(context.getResources().getColor(R.color.jigsaw_edit));
			if (clipPath != null) {
				canvas.drawPath(clipPath, p);
			} else if (calneMexBitmap != null) {
				canvas.drawBitmap(calneMexBitmap, 0, 0, null);
			} else {
				RectF rect = new RectF(0, 0, width, height);
				canvas.drawRect(rect, p);
			}
		}

		if (freeMode) {
			// Copies the image matrix so the frame is drawn in piece coordinates.
			Matrix scaleMatrix = new Matrix();
			final float[] vals = new float[9];
			getImageMatrix().getValues(vals);
			scaleMatrix.setValues(vals);

			// Stroke width is divided by scaleRate so the frame stays about 6 screen pixels, e.g.
			// scaleRate 2 gives 3 units; scaleRate needs a nonzero value before free mode draws.
			final float r_width = 6.f / scaleRate;
			p.setStrokeWidth(r_width);
			p.setColor(0xFFFFFFFF);
			int mCount = canvas.getSaveCount();
			canvas.save();
			canvas.concat(scaleMatrix);

			p.setStrokeJoin(Paint.Join.ROUND);
			p.setStrokeMiter(90f);
			p.setStrokeCap(Paint.Cap.ROUND);

			// Bottom, right and left edges get shadows offset outward; the top edge's shadow
			// colour is fully transparent, and the final rectangle redraws all edges with no
			// shadow.
			p.setShadowLayer(5f, 0, 5f, 0xFF888888);
			canvas.drawLine(pieceWidth, pieceHeight, 0, pieceHeight, p);
			p.setShadowLayer(2f, 2f, 0, 0xFF888888);
			canvas.drawLine(pieceWidth, 0, pieceWidth, pieceHeight, p);
			p.setShadowLayer(2f, -2f, 0, 0xFF888888);
			canvas.drawLine(0, pieceHeight, 0, 0, p);
			p.setShadowLayer(1f, 0, -1f, 0x00FF0000);
			canvas.drawLine(0, 0, pieceWidth, 0, p);
			p.setShadowLayer(0, 0, 0, 0x00FF0000);
			canvas.drawRect(0, 0, pieceWidth, pieceHeight, p);

			if (selected) {
				final Matrix flagM = new Matrix();
				final float scale = 1.f / scaleRate;
				flagM.setScale(scale, scale);

				// The flag is scaled by 1/scaleRate and its top-left sits f_width/2 before the
				// bottom-right corner, e.g. scaleRate 0.5 gives f_width 180 and dx = pieceWidth -
				// 90.
				final int f_width = (int) (90.0f / scaleRate);
				int dx = pieceWidth - f_width / 2;
				int dy = pieceHeight - f_width / 2;
				flagM.postTranslate(dx, dy);

				p.setColor(context.getResources().getColor(R.color.jigsaw_free_frame));
				// The selection rectangle is widened by one stroke width on each side and drawn
				// over the white frame.
				RectF rect = new RectF(0 - r_width, 0 - r_width, pieceWidth + r_width, pieceHeight + r_width);
				canvas.drawRect(rect, p);

				canvas.drawBitmap(flagBitmap, flagM, p);
			}

			// Restores to the count taken before save, undoing the concat.
			canvas.restoreToCount(mCount);
		}
	}

	public PieceImageView(CollageEditorActivity context, Bitmap sourceBitmap, Bitmap calneMex)
	{
		this(context);
		this.sourceBitmap = sourceBitmap;

		// The mask layer matches sourceBitmap's size, so sourceBitmap must be non-null.
		maskBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(),
				sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
		maskCanvas = new Canvas(maskBitmap);

		final PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
		maskPaint = new SmoothPaint();
		maskPaint.setXfermode(xfermode);
		alphaPaint = new SmoothPaint();

		this.rotation = 0;
		this.rotation = 0;
		this.calneMexBitmap = calneMex;
		this.chooseBitmap = null;
	}


	public PieceImageView(CollageEditorActivity context, Path clipPath) {
		this(context);
		this.clipPath = clipPath;
	}

	public void setEditModel(boolean editModel) {
		editMode = editModel;
		invalidate();
	}

	@Override
	public void setImageBitmap(Bitmap bitmap) {
		super.setImageBitmap(bitmap);
		// The reference is kept for the mask path, which draws imageBitmap itself.
		imageBitmap = bitmap;
	}

	@Override
	public void setAlpha(int _alpha) {
		super.setAlpha(_alpha);
		alpha = _alpha;
	}

	public void setMouseOver(boolean mouseOver) {
		if (mouseOver != this.mouseOver) {
			this.mouseOver = mouseOver;
			invalidate();
		}
	}

	@Override
	public void setSelected(boolean selected) {
		if (selected != this.selected) {
			this.selected = selected;
			invalidate();
		}
	}

	public void setClipPath(final Path path) {
		// null is ignored, so this cannot remove a clip; it invalidates only when a different path
		// is set.
		if (path == null)
			return;
		if (clipPath != path) {
			clipPath = path;
			invalidate();
		}
	}

	public boolean getSelected() {
		return selected;
	}

	public Path getClipPath(){
		return clipPath;
	}

	public Bitmap getCalneMex() {
		return calneMexBitmap;
	}

	public void setIsFreeMode(boolean isFreeMode){
		freeMode = isFreeMode;
	}

	public void setScaleRate(float scale) {
		scaleRate = scale;
	}
	public float getScaleRate() {
		return scaleRate;
	}
	public void setIsShowBorder(boolean isShow){
		showBorder = isShow;
	}

	/**
	 * colorFilterEnabled is only stored; onDraw does not read it.
	 */
	public void setColorFilterEnabled(boolean b) {
		colorFilterEnabled = b;
	}
	public Boolean getColorFilterEnabled(){
		return colorFilterEnabled;
	}
	public void setImageVisible(boolean b){
		imageVisible = b;
	}
}

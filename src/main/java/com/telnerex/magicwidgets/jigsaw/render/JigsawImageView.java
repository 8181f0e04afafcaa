/*
 * Draws one cell of a jigsaw layout as an image view. The image is limited either by a clip path
 * or by a mask bitmap, and outlines are drawn on top for border, hover and edit states. In free
 * mode it instead draws a frame in the image's own coordinates, plus a rotate handle when
 * selected. With a mask, each draw renders the rotated image into an off-screen bitmap the size of
 * the mask and keeps only the covered pixels. This happens only once setImageBitmap has supplied
 * an image. Free-mode drawing needs frameWidth, frameHeight and a non-zero scaleRate set
 * beforehand, since stroke and icon sizes are divided by scaleRate.
 */
package com.telnerex.magicwidgets.jigsaw.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.telnerex.magicwidgets.R;

import app.shared.common.jigsaw.graphics.JigsawPaint;

public class JigsawImageView extends ImageView {
  public Context context;
  public boolean selected = false;
  public boolean mouseOver = false;
  public boolean editModel = false;
  public boolean freeMode = false;
  public boolean showBorder = false;

  public Path clipPath = null;

  public Bitmap sourceBitmap = null;
  public Bitmap resultBitmap = null;
  public Canvas maskCanvas = null;
  public JigsawPaint maskPaint = null;
  public JigsawPaint resultPaint = null;

  public float rotation = 0;

  public Bitmap rotateIcon;
  public int frameWidth;
  public int frameHeight;
  public float scaleRate;
  public Bitmap calneMexBitmap = null;
  public Bitmap hoverBitmap = null;

  public Bitmap imageBitmap = null;
  public boolean imageVisible = true;

  public int alpha = 255;
  public boolean colorFilterEnabled;

  public boolean isEditModel() {
    return editModel;
  }

  public boolean isFreeMode() {
    return freeMode;
  }

  public boolean isShowBorder() {
    return showBorder;
  }

  public Bitmap getCalneMex() {
    return calneMexBitmap;
  }


  public Path getClipPath() {
    return clipPath;
  }

  public Boolean getColorFilterEnabled() {
    return colorFilterEnabled;
  }

  public float getScaleRate() {
    return scaleRate;
  }

  public boolean getSelected() {
    return selected;
  }

  public JigsawImageView(Context context) {
    super(context);
    this.context = context;
    // Loaded once per view and drawn only for a selected view in free mode.
    rotateIcon = ((BitmapDrawable) this.context.getResources().getDrawable(R.drawable.flag_rotate_n)).getBitmap();
    // MATRIX scale type makes getImageMatrix carry the caller's pan and zoom, which onDraw reuses
    // for the masked image and the free-mode frame.
    setScaleType(ScaleType.MATRIX);
  }

  public JigsawImageView(Context context, Path path) {
    this(context);
    // The path both clips all drawing and serves as the outline for border, hover and edit
    // strokes.
    clipPath = path;
  }

  public JigsawImageView(Context context, Bitmap mask, float angle) {
    this(context);
    sourceBitmap = mask;
    // The ARGB_8888 buffer matches the mask's size and is drawn at the view's origin, so the mask
    // lines up with the view's top-left corner.
    resultBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
    maskCanvas = new Canvas(resultBitmap);
    // DST_IN keeps the image already in the buffer only where the mask is opaque, scaled by the
    // mask's alpha.
    PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN) ;
    maskPaint = new JigsawPaint();
    maskPaint.setXfermode(xfermode);
    resultPaint = new JigsawPaint();
    rotation = angle;
  }

  public JigsawImageView(Context context, Bitmap mask, float angle, Bitmap calneMex, Bitmap hover) {
    this(context, mask, angle);
    rotation = angle;
    // The first bitmap outlines the border (tinted white) and edit states; the second is drawn on
    // hover.
    calneMexBitmap = calneMex;
    hoverBitmap = hover;
  }

  @Override
  public void onDraw(Canvas canvas) {
    // The clip is set before anything else is drawn, so outline strokes on the path are clipped
    // too and only their inner half shows.
    if (clipPath != null)
      canvas.clipPath(clipPath);
    // Without both an image and a mask, the normal ImageView drawing is used; a hidden image is
    // then covered with white inside the clip.
    if (imageBitmap == null || sourceBitmap == null) {
      super.onDraw(canvas);
      if (!imageVisible) {
        canvas.drawColor(Color.WHITE);
      }
    }else {
      // Draw the rotated image off-screen, keep only the part covered by the mask, then blit it
      Matrix matrix = new Matrix(getImageMatrix());
      // Rotates about the bitmap's centre in bitmap coordinates, before the view's matrix applies;
      // e.g. a 400x300 bitmap turns about (200,150).
      matrix.preRotate(rotation, imageBitmap.getWidth() / 2, imageBitmap.getHeight() / 2);
      // Clearing first stops the previous frame's pixels from showing through transparent parts.
      maskCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
      if (imageVisible) {
        maskCanvas.drawBitmap(imageBitmap, matrix, null);
      }else {
        maskCanvas.drawColor(Color.WHITE);
      }
      maskCanvas.drawBitmap(sourceBitmap, 0, 0, maskPaint);
      // alpha is the value stored by the setAlpha override, applied to the masked result as it is
      // drawn to the screen.
      resultPaint.setAlpha(alpha);
      canvas.drawBitmap(resultBitmap, 0, 0, resultPaint);
    }
    int measuredWidth = getWidth();
    int measuredHeight = getHeight();
    Paint p = new JigsawPaint();
    p.setStrokeWidth(15.0f);
    p.setStyle(Paint.Style.STROKE);
    // Outline sources are tried in order: clip path, then outline bitmap, then the view's bounds.
    if (isShowBorder() && !isFreeMode()) {
      p.setColor(Color.WHITE);
      if (clipPath != null)
        canvas.drawPath(clipPath, p);
      else if(calneMexBitmap != null) {
        // A mutable copy is tinted white with SRC_IN, which keeps its shape and alpha but replaces
        // its colour. The stored bitmap keeps its own colours for the edit overlay.
        Bitmap bitmap = calneMexBitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas tintCanvas = new Canvas(bitmap);
        tintCanvas.drawColor(Color.WHITE, PorterDuff.Mode.SRC_IN);
        canvas.drawBitmap(bitmap, 0, 0, p);
      }else{
        canvas.drawRect(new RectF(0, 0, measuredWidth, measuredHeight), p);
      }
    }
    // Hover wins over the edit highlight; at most one of the two is drawn.
    if (mouseOver) {
      p.setColor(context.getResources().getColor(R.color.jigsaw_choose));
      if (clipPath != null)
        canvas.drawPath(clipPath, p);
      else if(hoverBitmap != null) {
        canvas.drawBitmap(hoverBitmap, 0, 0, null);
      }else{
        canvas.drawRect(new RectF(0, 0, measuredWidth, measuredHeight), p);
      }
    }else if(isEditModel()){
      p.setColor(context.getResources().getColor(R.color.jigsaw_edit));
      if(clipPath != null)
        canvas.drawPath(clipPath, p);
      else if(calneMexBitmap != null) {
        canvas.drawBitmap(calneMexBitmap, 0, 0, null);
      }else{
        canvas.drawRect(new RectF(0, 0, measuredWidth, measuredHeight), p);
      }
    }
    if (isFreeMode()) {
      Matrix m = new Matrix();
      float[] value = new float[9];
      getImageMatrix().getValues(value);
      m.setValues(value);
      int i = 6;
      // Divides by scaleRate so the matrix scales the line back to roughly 6 screen pixels when
      // scaleRate matches the zoom; e.g. scaleRate 2 gives 3 units.
      float lineStrokeWidth = i / this.scaleRate;
      p.setStrokeWidth(lineStrokeWidth);
      p.setColor(Color.WHITE);
      float realWidth, realHeight;
      int saveCount = canvas.getSaveCount();
      canvas.save();
      canvas.concat(m);
      p.setStrokeJoin(Paint.Join.ROUND);
      p.setStrokeMiter(90.0f);
      p.setStrokeCap(Paint.Cap.ROUND);
      p.setShadowLayer(5.0F, 0.0F, 5.0F, -7829368);
      realWidth = frameWidth;
      realHeight = frameHeight;
      // Each edge gets its own shadow offset pointing away from the frame: down for the bottom,
      // then right, left and up.
      canvas.drawLine(realWidth, realHeight, 0.0F, realHeight, p);
      p.setShadowLayer(2.0F, 2.0F, 0.0F, -7829368);
      realWidth = frameWidth;
      canvas.drawLine(realWidth, 0.0F, realWidth, frameHeight, p);
      p.setShadowLayer(2.0F, -2.0F, 0.0F, -7829368);
      canvas.drawLine(0.0f, frameHeight, 0.0F, 0.0F, p);
      p.setShadowLayer(1.0F, 0.0F, -1.0F, 16711680);
      realWidth = frameWidth;
      canvas.drawLine(0.0F, 0.0F, realWidth, 0.0F, p);
      // A zero radius removes the shadow layer, so the closing rectangle is drawn without one.
      p.setShadowLayer(0.0F, 0.0F, 0.0F, 16711680);
      canvas.drawRect(0.0F, 0.0F, frameWidth, frameHeight, p);

      if (selected) {
        // Rotate handle at the bottom-right corner, kept at constant screen size
        Matrix matrix = new Matrix();
        float iconScale = 1.0f / scaleRate;
        matrix.setScale(iconScale, iconScale);
        // The handle is 90 screen pixels across in frame units; integer halving centres it on the
        // corner, e.g. scaleRate 2 and a 400x300 frame give i=45 and a top-left at (378,278).
        i = (int) (90.0F / this.scaleRate);
        float iconX = (this.frameWidth - i / 2);
        float iconY = (this.frameHeight - i / 2);
        matrix.postTranslate(iconX, iconY);
        p.setColor(context.getResources().getColor(R.color.jigsaw_free_frame));
        // The selection rectangle is pushed out by one stroke width on every side of the frame.
        float from = -lineStrokeWidth;
        float initX = lineStrokeWidth + frameWidth;
        float initY = lineStrokeWidth + frameHeight;
        canvas.drawRect(from, from, initX, initY, p);
        canvas.drawBitmap(rotateIcon, matrix, p);
      }
      // Undoes the concat so that no later drawing uses image coordinates.
      canvas.restoreToCount(saveCount);
    }
  }

  @Override
  public void setAlpha(int value) {
    super.setAlpha(value);
    // Kept for the masked path, which draws through resultPaint rather than the view's own alpha.
    alpha = value;
  }

  public void setClipPath(Path path) {
    // Null or the same path instance is ignored, so this setter cannot remove a clip.
    if (path != null && clipPath != path) {
      clipPath = path;
      invalidate();
    }
  }

  public void setColorFilterEnabled(boolean enabled) {
    colorFilterEnabled = enabled;
  }

  public void setEditModel(boolean enabled) {
    editModel = enabled;
    invalidate();
  }

  @Override
  public void setImageBitmap(Bitmap bitmap) {
    super.setImageBitmap(bitmap);
    imageBitmap = bitmap;
  }

  /**
   * This setter and those for free mode, border and scale rate do not invalidate, so their changes
   * appear only at the next redraw.
   */
  public void setImageVisible(boolean visible) {
    imageVisible = visible;
  }

  public void setIsFreeMode(boolean enabled) {
    freeMode = enabled;
  }

  public void setIsShowBorder(boolean enabled) {
    showBorder = enabled;
  }


  public void setMouseOver(boolean over) {
    // Redraws only when the state actually changes.
    if (over != mouseOver) {
      mouseOver = over;
      invalidate();
    }
  }

  public void setScaleRate(float rate) {
    scaleRate = rate;
  }

  @Override
  public void setSelected(boolean value) {
    if (value != selected) {
      selected = value;
      invalidate();
    }
  }
}

/*
 * Builds a collage layout from a template and holds the geometry and transform state of each
 * piece. The constructor uses the current number of selected images as the key into the template's
 * JSON config. From that entry's layer list it fills the template's background, image slots,
 * stickers and text widgets. The constructor does not fill the per-piece arrays or layers, so they
 * must be assigned before scanPiece, fitScale, reset or updatePath run. Every array is indexed by
 * piece number and pieceCount bounds the loops over them, while updatePath turns each path-shaped
 * layer into a clip path using the current padding and spacing.
 */
package collage2;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.Point;
import android.widget.Toast;

import app.collage.CollageImage;
import app.collage.ColorItem;
import app.collage.ImageItem;
import app.collage.TextItem;
import app.geometry.Vec2;
import app.jigsaw.MaterialLoader;
import app.jigsaw.ProductInfo;
import app.jigsaw.Template;

import com.telnerex.magicwidgets.jigsaw.CollageEditorActivity;

import app.graphics.PathBuilder;

import ui.albums.SelectedImages;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Layout model for a collage template.
 * <p>
 * This class holds the template geometry and providing the API for manipulating
 * the layout.
 * </p>
 */
public final class CollageLayout {

  /**
   * Opposite corners of each piece's rectangle, read by scanPiece; a point counts as inside only
   * when it lies strictly between them.
   */
  public Vec2[] topLeftPoints;
  public Vec2[] bottomRightPoints;

  /**
   * Target size of each piece; fitScale divides it by the bitmap size.
   */
  public int[] pieceWidths;
  public int[] pieceHeights;

  /**
   * Rotation, offset and scale of each piece; reset puts them back to 0, 0 and 1.0.
   */
  public int[] rotations;
  public int[] offsets;
  public float[] scales;
  public float[] pieceMargins;

  /**
   * In updatePath, paddingX is the inset from each edge, paddingY is passed as the corner radius
   * and spacing is passed as the gap.
   */
  public int paddingX;
  public int paddingY;

  public int collageWidth;
  public int collageHeight;
  public int spacing;

  public int[] centerXs;
  public int[] centerYs;

  /**
   * fitScale sets max to 2.0 and min to 1.0 on every call, and sets fit only when a bitmap exists.
   */
  public float[] maxScales;
  public float[] minScales;
  public float[] fitScales;

  /**
   * scanPiece and reset use this as their bound, so each array must hold at least this many
   * entries.
   */
  public int pieceCount;

  public boolean loaded = false;
  public CollageLayout(CollageEditorActivity editor, ProductInfo productInfo) {

    SelectedImages selection = SelectedImages.getInstance();
    // The selected count is the config key, so 3 selected images read entry "3"; with nothing
    // selected no config is loaded.
    int layoutIndex = selection.getSelectedCount();
    if (productInfo instanceof Template) {
      template = (Template) productInfo;
      if (layoutIndex != 0) {
      try {
          if (template.basePath == null) {
            // Computed only when missing; a base path that is already set is kept.
            template.basePath = MaterialLoader.getImageDir(template.productType, true) +
                    template.productName;
          }

          String dir = template.basePath;
          JSONObject config = new JSONObject(template.loadConfig(editor));
          // A count with no matching entry returns early and skips the reset at the end, though
          // the int fields already default to 0.
          if (!config.has(String.valueOf(layoutIndex))) return ;

          JSONObject operation = config.getJSONObject(String.valueOf(layoutIndex));

          template.sourceId = operation.getString("thumb");
          JSONArray operations = operation.getJSONArray("operation");
          // Each layer is dispatched on its type string, and unknown types are ignored.
          for (int i = 0; i < operations.length(); i++) {
            JSONObject element = operations.getJSONObject(i);
            String type = element.getString("type");
            if (type.equals("FillLayer")) {
              template.backgroundInfo = new ColorItem(template, element, dir);
            } else if (type.equals("ImageLayer")) {
              JSONArray array = element.getJSONArray("ImageArray");
              for (int j = 0; j < array.length(); j++) {
                // One image slot per ImageArray entry, each built from the whole layer element
                // plus its index j.
                template.elements.add(new CollageImage(template, element, j, dir));
              }
            } else if (type.equals("DecorationLayer")) {
              template.stickers.add(new ImageItem(template, element, dir));
            } else if (type.equals("TextLayer")) {
              template.widgets.add(new TextItem(element));
            }
          }
        } catch (JSONException e) {
          // Elements added before the failing layer stay in the template's lists.
          e.printStackTrace();
          Toast.makeText(editor, "Oh no, template config parse error", Toast.LENGTH_LONG).show();
        }
      }
    }
    this.paddingX = this.paddingY = this.spacing = 0;
  }

  public PieceShape[] layers = null;

  public Template template;

  /**
   * Truncates the coordinates to ints and returns the first piece whose rectangle strictly
   * contains them, or -1. For example, corners (0,0) and (100,100) give 0 for (50.7, 50.2) but -1
   * for (100, 50), because edges don't count.
   */
  public final int scanPiece(float x, float y) {
    int xi = (int)x;
    int yi = (int)y;
    if (this.topLeftPoints != null && this.bottomRightPoints != null) {
      for (int i = 0; i < this.pieceCount; ++i) {
        if (this.topLeftPoints[i].x < xi && this.bottomRightPoints[i].x > xi &&
          this.topLeftPoints[i].y < yi && this.bottomRightPoints[i].y > yi) {
          return i;
        }
      }
    }

    return -1;
  }

  /**
   * Caps the template height at 1920, then returns the smaller of the two ratios so the template
   * fits inside dw by dh. A 2160 by 2400 template in 1080 by 1920 gives widthScale 0.5 and
   * heightScale 1.0, so the result is 0.5. A zero width or height gives Infinity for that ratio
   * rather than an exception.
   */
  public final float fixedScale(int dw, int dh) {
    int count = pieceCount;
    Template tpl = template;
    int targetWidth = tpl.getWidth(count);
    int targetHeight = tpl.getHeight(count);
    targetHeight = targetHeight > 1920 ? 1920 : targetHeight;
    float widthScale = (float) dw / (float) targetWidth;
    float heightScale = (float) dh / (float) targetHeight;
    return heightScale < widthScale ? heightScale : widthScale;
  }

  public final void fitScale(Bitmap bitmaps[], int position) {
    // The scale bounds are reset even when no bitmap is present.
    this.maxScales[position] = 2.0F;
    this.minScales[position] = 1.0F;

    if (bitmaps == null)
      return;

    Bitmap bitmap = bitmaps[position];
    if (bitmap == null) {
      return;
    }

    int sw = bitmap.getWidth();
    int sh = bitmaps[position].getHeight();
    float sx = ((float)this.pieceWidths[position] / (float)sw);
    float sy = ((float)this.pieceHeights[position] / (float)sh);
    // Taking the larger ratio makes the bitmap cover the piece. A 300 by 200 piece with a 600 by
    // 200 bitmap gets max(0.5, 1.0) = 1.0, so the width overflows.
    this.fitScales[position] = Math.max(sx, sy);
  }

  public final void reset(int position) {
    // Positions out of range are ignored, including -1 from scanPiece.
    if (position < 0 || position >= this.pieceCount) {
      return;
    }

    this.rotations[position] = this.offsets[position] = 0;
    this.scales[position] = 1.0F;
  }

  /**
   * A negative argument keeps the stored value. The result has one entry per layer, and the entry
   * is null for any layer that isn't a PathPieceShape.
   */
  public final Path[] updatePath(int left, int top, int paddingMargin) {
    if (left > -1) {
      this.paddingX = left;
    }
    if (top > -1) {
      this.paddingY = top;
    }
    if (paddingMargin > -1) {
      this.spacing = paddingMargin;
    }

    Path[] paths = new Path[this.layers.length];
    for (int i = 0; i < this.layers.length; i += 1) {
      PieceShape shape = this.layers[i];
      if (shape instanceof PathPieceShape) {
        PathPieceShape pathShape = (PathPieceShape) shape;
        int inset = this.paddingX;
        int radius = this.paddingY;
        int gap = this.spacing;
        // Shrink the 1020-unit shape so that it is inset by the padding on every side
        float size = 1020;
        // With an inset of 30 the scale is 960/1020 ≈ 0.941, so after the translate 0 maps to 30
        // and 1020 maps to 990.
        float scale = (size - inset * 2 * 1.0F) / size;
        Matrix matrix = new Matrix();
        matrix.reset();
        matrix.postScale(scale, scale);
        float offset = inset;
        matrix.postTranslate(offset, offset);
        ArrayList<Point> points = new ArrayList<>();
        for (int j = 0; j < pathShape.points.size(); j++) {
          points.add(Vec2.mapPoint(pathShape.points.get(j), matrix));
        }
        // The bounds come from the mapped points, and the center passes through the same matrix,
        // so the outline and its center stay aligned.
        Path path = PathBuilder.createPath(points, PathBuilder.computeBounds(points),
                Vec2.mapPoint(pathShape.center, matrix), radius, gap);
        // The copy is then moved by the shape's scaleMatrix. The returned array holds these same
        // Path objects, not copies.
        pathShape.clipPath = new Path(path);
        pathShape.clipPath.transform(pathShape.scaleMatrix);
        paths[i] = pathShape.clipPath;
      } else {
        paths[i] = null;
      }
    }
    return paths;
  }
}

/*
 * Turns a CollageImage's vertex list into a clipping polygon. loadContent must run first: it
 * places the vertices in layout coordinates, pushes each one pixel outward from their centre,
 * builds and scales the path, and derives a Region for hit testing. createView and drawClipped
 * reuse the scaled path, while hitTest only queries the region.
 */
package collage2;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;

import com.telnerex.magicwidgets.jigsaw.CollageEditorActivity;

import java.util.ArrayList;

import app.collage.CollageImage;
import app.geometry.SmoothPaint;
import app.graphics.PathBuilder;

/*** 路径片段，支持路径剪辑 */
public final class PathPieceShape implements PieceShape
{
	public Path clipPath = null;
	public Region region = null;
	public float scale;
	public final ArrayList<Point> points = new ArrayList<Point>();
	public Matrix scaleMatrix;
	public Point center, origin;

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
		return new PieceImageView(context, clipPath);
	}

	@Override
	public void loadContent(CollageEditorActivity context, CollageImage collageImage, float kScale)
	{
		scale = kScale;

		scaleMatrix = new Matrix();
		scaleMatrix.postScale(scale, scale);

		// Top-left of the image from its centre and size, e.g. centerX 300 with width 200 gives px
		// 200.
		float py = collageImage.centerY - collageImage.height / 2.0f;
		float px = collageImage.centerX - collageImage.width / 2.0f;
		origin = new Point((int) px, (int) py);

		ArrayList<Point> vecs = null;
		ArrayList<Integer> vvv = collageImage.vertices;
		if (vvv == null)
		{
			vecs = new ArrayList<Point>();
		}
		else
		{
			// 读取路径数据。
			vecs = new ArrayList<Point>();
			// Vertices are flat x,y pairs; an odd trailing value is ignored.
			for (int i = 0; i < vvv.size() / 2; ++i)
				vecs.add(new Point(vvv.get(2 * i), vvv.get(2 * i + 1)));
		}

		// points is not cleared here, so each call appends another set of vertices.
		for (int i = 0; i < vecs.size(); ++i)
		{
			Point p = new Point(vecs.get(i));
			p.offset(origin.x, origin.y);
			points.add(p);
		}

		center = PathBuilder.computeCenter(points);

		// 每个顶点向远离中心的方向外扩一个像素
		for (int i = 0; i < points.size(); i++)
		{
			Point p = points.get(i);

			// A vertex level with the centre on one axis stays put on that axis, e.g. centre
			// (50,50) moves (10,50) to (9,50).
			if (p.x < center.x)
				p.x--;
			else if (p.x > center.x)
				p.x++;

			if (p.y < center.y)
				p.y--;
			else if (p.y > center.y)
				p.y++;
		}

		Path p = PathBuilder.buildPath(points, center, origin, 0, 0);
		clipPath = new Path(p);
		// clipPath is stored in scaled units; drawClipped scales a copy again by kScale.
		clipPath.transform(scaleMatrix);

		// 创建区域检测
		RectF bound = new RectF();
		Path path = new Path(clipPath);
		// The region's copy is shifted by the scaled origin, truncated to ints, so hitTest takes
		// coordinates in that shifted space.
		path.offset((int) (px * scale), (int) (py * scale));
		path.computeBounds(bound, true);
		region = new Region();
		// The clip region built from the path's bounds limits the region to the path's own area.
		region.setPath(path, new Region((int) bound.left, (int) bound.top, (int) bound.right, (int) bound.bottom));
	}

	@Override
	public boolean hitTest(final CollageLayout layout, final int index, final int x, final int y)
	{
		// region is null before loadContent and after release, so every hit fails then.
		if (region == null)
			return false;

		return region.contains(x, y);
	}

	@Override
	public void drawClipped(Canvas canvas, Bitmap bitmap, Rect src,
			Rect dst, SmoothPaint boarderPaint, float kScale)
	{
		canvas.save();

		// The copy keeps the stored path free of kScale for later calls.
		Path clipPath = new Path(this.clipPath);
		Matrix matrix = new Matrix();
		matrix.postScale(kScale,kScale);
		clipPath.transform(matrix);
		clipPath.offset(dst.left, dst.top);
		canvas.clipPath(clipPath);

		canvas.drawBitmap(bitmap, src, dst, boarderPaint);

		// restore drops the clip so later drawing on the canvas is not clipped.
		canvas.restore();
	}

	@Override
	public Bitmap transformBitmap(Bitmap bitmap)
	{
		return bitmap;
	}

	@Override
	public void release()
	{
		// Only the region is dropped; clipPath and points stay.
		region = null;
	}

}

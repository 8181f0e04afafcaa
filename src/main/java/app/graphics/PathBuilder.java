/*
 * A caller computes the bounds and center first and passes them to createPath. The path's origin
 * is then the box's top-left, and the gap pulls vertices toward the box center rather than toward
 * the vertex average.
 */
package app.graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import org.w3c.dom.Node;

import java.io.StringWriter;
import java.util.List;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

/**
 * The collage pieces' geometry helpers: the polygon of a piece (its vertices moved toward the
 * center by the gap, corners rounded by the radius), its bounds and center, and the SVG helpers
 * of the stickers (an element back to text, a drawable to a bitmap).
 */
public final class PathBuilder {
    private PathBuilder() {
    }

    /** The center of the vertices' bounding box. */
    public static Point computeCenter(List<Point> points) {
        Rect bounds = computeBounds(points);
        // The box midpoint, not the vertex average: (0,0), (10,0) and (0,10) give (5,5), and
        // Rect's center uses integer division.
        return new Point(bounds.centerX(), bounds.centerY());
    }

    /** The bounding box of the vertices; empty for no vertex. */
    public static Rect computeBounds(List<Point> points) {
        if (points == null || points.isEmpty()) {
            return new Rect();
        }
        // Starting from the first vertex keeps (0,0) out of the box unless a vertex is there;
        // union only widens it.
        Rect bounds = new Rect(points.get(0).x, points.get(0).y, points.get(0).x, points.get(0).y);
        for (Point p : points) {
            bounds.union(p.x, p.y);
        }
        return bounds;
    }

    /** The piece's polygon relative to the top-left of its bounds (see buildPath). */
    public static Path createPath(List<Point> points, Rect bounds, Point center, int radius, int gap) {
        // Offsetting by the top-left makes a vertex at (bounds.left, bounds.top) land at (0, 0).
        return buildPath(points, center, new Point(bounds.left, bounds.top), radius, gap);
    }

    /**
     * The polygon through the vertices, relative to origin: each vertex moved gap pixels toward
     * center, each corner rounded with radius (0: sharp corners).
     */
    public static Path buildPath(List<Point> points, Point center, Point origin, int radius, int gap) {
        Path path = new Path();
        int n = points == null ? 0 : points.size();
        if (n == 0) {
            return path;
        }
        float[] xs = new float[n];
        float[] ys = new float[n];
        for (int i = 0; i < n; i++) {
            float x = points.get(i).x;
            float y = points.get(i).y;
            // The step is capped at the distance to the center, so a large gap stops a vertex on
            // the center rather than past it. For example, vertex (0,0), center (3,4) and gap 2
            // move it to (1.2, 1.6).
            if (gap != 0 && center != null) {
                float dx = center.x - x;
                float dy = center.y - y;
                float length = (float) Math.sqrt(dx * dx + dy * dy);
                // A vertex on the center has no direction and stays where it is.
                if (length > 0) {
                    float step = Math.min(gap, length);
                    x += dx / length * step;
                    y += dy / length * step;
                }
            }
            xs[i] = x - origin.x;
            ys[i] = y - origin.y;
        }
        // Fewer than three points have no corner to round, so they join with straight lines, as
        // with radius 0.
        if (radius <= 0 || n < 3) {
            path.moveTo(xs[0], ys[0]);
            for (int i = 1; i < n; i++) {
                path.lineTo(xs[i], ys[i]);
            }
            path.close();
            return path;
        }
        for (int i = 0; i < n; i++) {
            // Indices wrap, so vertex 0's previous neighbour is the last vertex and the outline
            // closes.
            int prev = (i + n - 1) % n;
            int next = (i + 1) % n;
            // Each corner is cut: the path arrives radius back along the incoming edge and curves,
            // with the vertex as control point, to radius along the outgoing edge. The lineTo
            // draws what is left of each edge.
            float[] in = towards(xs[i], ys[i], xs[prev], ys[prev], radius);
            float[] out = towards(xs[i], ys[i], xs[next], ys[next], radius);
            if (i == 0) {
                path.moveTo(in[0], in[1]);
            } else {
                path.lineTo(in[0], in[1]);
            }
            path.quadTo(xs[i], ys[i], out[0], out[1]);
        }
        path.close();
        return path;
    }

    /** The point at most radius (and at most half the edge) from (x, y) toward (tx, ty). */
    private static float[] towards(float x, float y, float tx, float ty, float radius) {
        float dx = tx - x;
        float dy = ty - y;
        float length = (float) Math.sqrt(dx * dx + dy * dy);
        if (length == 0) {
            return new float[]{x, y};
        }
        // Capped at half the edge, so two corners on one edge never overlap; a 10 px edge with
        // radius 8 cuts only 5 at each end.
        float step = Math.min(radius, length / 2);
        return new float[]{x + dx / length * step, y + dy / length * step};
    }

    /** The element as XML text (the SVG that holds just it). */
    public static String nodeToString(Node node) {
        try {
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            // Leaves out the <?xml ...?> header, so the text is the bare element.
            transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            StringWriter writer = new StringWriter();
            transformer.transform(new DOMSource(node), new StreamResult(writer));
            return writer.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Draws the drawable at its own size into a new bitmap; null when it has no size. */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        // A drawable with no intrinsic size, such as a plain ColorDrawable, reports -1 here and
        // gives null.
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }
}

/*
 * Hit tests climb the parent chain to the root tester. The root asks ScrollInterpolator about the
 * target using its own touchPoint. hitTest checks downward scrolling with includeBorders, and
 * hitTestChildren checks upward scrolling.
 */
package ui.refresh.layout;

import android.graphics.PointF;
import android.view.View;

import app.scroll.ScrollInterpolator;

public final class TouchHitTester {

    public boolean includeBorders = true;
    public PointF touchPoint;
    public TouchHitTester parent;

    public final boolean hitTest(View target) {
        // Only the root's touchPoint and includeBorders are ever used.
        if (parent != null) {
            return parent.hitTest(target);
        }
        return ScrollInterpolator.canChildScrollDown(target, touchPoint, includeBorders);
    }

    public final boolean hitTestChildren(View target) {
        if (parent != null) {
            return parent.hitTestChildren(target);
        }
        return ScrollInterpolator.canChildScrollUp(target, touchPoint);
    }
}

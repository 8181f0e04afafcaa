/*
 * Combines an easing Interpolator with static view helpers. The two canChildScroll methods walk
 * down from a view to the visible child under a touch point, stopping at views tagged fixed, and
 * report on the scroll state of what they reach. hitTestChild does the per-child coordinate test
 * and offset bookkeeping that walk relies on, isScrollable classifies views by type, and
 * measureHeight measures a view without a parent constraint. The interpolator scales computeEase
 * by NORM_FACTOR so the curve ends at 1.
 */
package app.scroll;

import android.content.res.Resources;
import android.graphics.PointF;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ScrollView;

import androidx.activity.r_2;
import androidx.viewpager.widget.ViewPager;

import com.telnerex.magicwidgets.R;

import com.scwang.smart.refresh.layout.api.RefreshComponent;

import androidx.core.view.NestedScrollingChild;
import androidx.core.view.NestedScrollingParent;
import androidx.core.view.ScrollingView;

public final class ScrollInterpolator implements Interpolator {
    public static final float DENSITY = Resources.getSystem().getDisplayMetrics().density;
    /**
     * computeEase(1) is the curve's end value, so multiplying by its reciprocal makes the scaled
     * curve end at 1.
     */
    public static final float NORM_FACTOR = 1f / computeEase(1f);
    /**
     * Zero, or the rounding residue of that scaling; getInterpolation adds it only to positive
     * values.
     */
    public static final float START_OFFSET = 1f - computeEase(1f) * NORM_FACTOR;

    /**
     * Returns false as soon as the visible target can still scroll in the positive direction. A
     * non-group target or a missing touch point falls back to parentMoving or the target's ability
     * to scroll in the negative direction. Otherwise the touched child decides by recursion, and a
     * child tagged fixed or fixed-top ends the search with false.
     */
    public static boolean canChildScrollDown(View target, PointF localPoint, boolean parentMoving) {
        if (target.canScrollVertically(1) && target.getVisibility() == View.VISIBLE) {
            return false;
        } else if (!(target instanceof ViewGroup) || localPoint == null) {
            return parentMoving || target.canScrollVertically(-1);
        }

        // Scrolling content views are not searched for a touched child
        boolean isContentView = !(target instanceof RefreshComponent)
                && (target instanceof AbsListView
                || target instanceof ScrollView
                || target instanceof ScrollingView
                || target instanceof WebView
                || target instanceof NestedScrollingChild);

        if (!isContentView) {
            ViewGroup target2 = (ViewGroup) target;
            PointF localPoint2 = new PointF();
            // Children are visited from last to first, so the one drawn on top is tested first,
            // and only the first hit is followed.
            for (int i = target2.getChildCount(); i > 0; ) {
                View child = target2.getChildAt(--i);
                if (hitTestChild(target2, child, localPoint.x, localPoint.y, localPoint2)) {
                    Object tag = child.getTag(R.id.srl_tag);
                    if ("fixed".equals(tag) || "fixed-top".equals(tag)) {
                        return false;
                    } else {
                        // The point is shifted into the child's coordinates for the recursive call
                        // and shifted back afterwards, so the caller's PointF comes back
                        // unchanged.
                        localPoint.offset(localPoint2.x, localPoint2.y);
                        boolean canScrollDown = canChildScrollDown(child, localPoint, parentMoving);
                        localPoint.offset(-localPoint2.x, -localPoint2.y);
                        return canScrollDown;
                    }
                }
            }
        }
        // Reached for scrolling content views and for groups where no visible child is under the
        // point.
        return parentMoving || target.canScrollVertically(-1);
    }

    public static boolean canChildScrollUp(View target, PointF localPoint) {
        // Mirrors canChildScrollDown for the negative direction, except that a non-group, a
        // missing point or a group with no touched child returns true outright, and the stopping
        // tags are fixed and fixed-bottom.
        if (target.canScrollVertically(-1) && target.getVisibility() == View.VISIBLE) {
            return false;
        } else if (!(target instanceof ViewGroup) || localPoint == null) {
            return true;
        }

        ViewGroup target2 = (ViewGroup) target;
        PointF localPoint2 = new PointF();
        for (int i = target2.getChildCount(); i > 0; ) {
            View child = target2.getChildAt(--i);
            if (hitTestChild(target2, child, localPoint.x, localPoint.y, localPoint2)) {
                Object tag = child.getTag(R.id.srl_tag);
                if ("fixed".equals(tag) || "fixed-bottom".equals(tag)) {
                    return false;
                } else {
                    localPoint.offset(localPoint2.x, localPoint2.y);
                    boolean canChildScrollUp = canChildScrollUp(child, localPoint);
                    localPoint.offset(-localPoint2.x, -localPoint2.y);
                    return canChildScrollUp;
                }
            }
        }
        return true;
    }

    /**
     * Refresh components (headers, footers) are rejected before any type check.
     */
    public static boolean isScrollable(View target1) {
        if (target1 instanceof RefreshComponent) {
            return false;
        } else {
            // Views that are not refresh components count when they are lists, scroll views,
            // ScrollingView implementations, WebViews, nested scrolling children or parents, or
            // ViewPagers.
            return (target1 instanceof RefreshComponent
                    || target1 instanceof AbsListView
                    || target1 instanceof ScrollView
                    || target1 instanceof ScrollingView
                    || target1 instanceof WebView
                    || target1 instanceof NestedScrollingChild) || target1 instanceof ViewPager || target1 instanceof NestedScrollingParent;
        }
    }

    // Maps (x, y) into the child's coordinates; stores the applied offset in localPoint on a hit
    public static boolean hitTestChild(View parent, View child, float x, float y, PointF localPoint) {
        // Invisible and gone children never count as hit.
        if (child.getVisibility() != View.VISIBLE) {
            return false;
        }
        float[] newPoint = {x, y};
        // Example: with the parent unscrolled and a 200 by 80 child at left 100 and top 50, the
        // point (150, 60) maps to (50, 10), a hit, and the stored offset is (-100, -50); the right
        // and bottom edges are exclusive.
        newPoint[0] += parent.getScrollX() - child.getLeft();
        newPoint[1] += parent.getScrollY() - child.getTop();
        boolean touched = newPoint[0] >= 0 && newPoint[1] >= 0 && newPoint[0] < child.getWidth() && newPoint[1] < child.getHeight();
        if (touched) {
            localPoint.set(newPoint[0] - x, newPoint[1] - y);
        }
        return touched;
    }

    /**
     * With no LayoutParams the view is treated as match-parent width and wrap-content height, and
     * the width spec comes from lp.width against an unspecified zero-size parent.
     */
    public static int measureHeight(View view) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(-1, -2);
        }
        int widthSpec = ViewGroup.getChildMeasureSpec(0, 0, lp.width);
        int heightSpec;
        // Only a positive height is measured exactly; wrap, match and 0 are measured unbounded, so
        // a 0 height still returns the content's natural height.
        if (lp.height > 0) {
            heightSpec = View.MeasureSpec.makeMeasureSpec(lp.height, View.MeasureSpec.EXACTLY);
        } else {
            heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        }
        view.measure(widthSpec, heightSpec);
        return view.getMeasuredHeight();
    }

    /**
     * Input is stretched by 8. Below 1 on that scale (x under 0.125) the result is x - (1 - e^-x):
     * x = 0.0625 becomes 0.5 and gives 0.5 - 0.3935 = 0.1065. Larger inputs go through r_2.c with
     * e^(1 - x) and two fixed constants.
     */
    public static float computeEase(float x) {
        x *= 8f;
        return x < 1 ? x - (1 - (float) Math.exp(-x)) : r_2.c(1, (float) Math.exp(1 - x), 0.63212055F, 0.36787945F);
    }

    @Override
    public final float getInterpolation(float x) {
        // Scales the curve by NORM_FACTOR and adds START_OFFSET only when the scaled value is
        // positive; x = 0 gives computeEase(0) = 0 and returns 0. computeEase runs up to three
        // times per call.
        return NORM_FACTOR * computeEase(x) > 0 ? NORM_FACTOR * computeEase(x) + START_OFFSET : NORM_FACTOR * computeEase(x);
    }
}

/*
 * Records on a CollapsingState whether an app bar is fully expanded or fully collapsed, each time
 * the bar reports its offset.
 */
package app.scroll;

import com.google.android.material.appbar.AppBarLayout;

import content.CollapsingState;
import refresh.ScrollStateHolder;

public final class AppBarOffsetListener implements AppBarLayout.f_2 {
    public final ScrollStateHolder target;

    public AppBarOffsetListener(CollapsingState target) {
        this.target = target;
    }

    @Override
    public final void a(AppBarLayout layout, int offset) {
        boolean isExpanded = offset >= 0;
        // With a scroll range of 300, offset 0 sets expanded, -300 sets collapsed, and -150 sets
        // both false; with a range of 0, offset 0 sets both true.
        boolean isCollapsed = layout.getTotalScrollRange() + offset <= 0;
        ((CollapsingState) target).expanded = isExpanded;
        ((CollapsingState) target).collapsed = isCollapsed;
    }
}

/*
 * A smooth scroller, built from the schedule-managing activity, that lines scrolled-to items up at
 * the top.
 */
package com.telnerex.magicwidgets.edit.schedule;

import androidx.recyclerview.widget.LinearSmoothScroller;

public final class ScheduleManageAdapter extends LinearSmoothScroller {

    /**
     * Constructor
     *
     * @param activity Activity
     */
    public ScheduleManageAdapter(final ScheduleManageActivity activity) {
        super(activity);
    }

    @Override
    protected final int getVerticalSnapPreference() {
        // -1 is LinearSmoothScroller.SNAP_TO_START.
        return -1;
    }
}

package com.telnerex.magicwidgets.edit.schedule;

import androidx.recyclerview.widget.o_2;

public final class ScheduleManageAdapter extends o_2 {

    /**
     * Constructor
     *
     * @param activity Activity
     */
    public ScheduleManageAdapter(final ScheduleManageActivity activity) {
        super(activity);
    }

    /**
     * Always returns -1; the activity is passed straight to the superclass.
     */
    @Override
    public final int l() {
        return -1;
    }
}

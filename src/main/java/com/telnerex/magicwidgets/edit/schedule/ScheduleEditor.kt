/*
 * Builds an unsaved WidgetRecord2 draft with the day set to the start of the given time's day, a
 * one-hour span and a one-off repeat. It hands the draft to the dialog launcher, with the activity
 * passed again as the third argument.
 */
package com.telnerex.magicwidgets.edit.schedule

import analytics2.DateAndZipUtils
import android.text.format.DateUtils
import app.model.WidgetRecord2
import java.util.Date

/**
 * Opens ScheduleEditDialog for a new schedule. The draft has no event, so the dialog adds it, and
 * its times (start at the given time, end an hour later) are where the pickers start.
 */
class ScheduleEditor(private val activity: ScheduleManageActivity) {

    fun show(time: Date) {
        val draft = WidgetRecord2()
        draft.day = DateAndZipUtils.getStartOfDay(time)
        draft.startTime = time
        // Example: a 09:30 start gives a 10:30 end. A start after 23:00 ends on the next day,
        // while day keeps the first one.
        draft.endTime = Date(time.time + DateUtils.HOUR_IN_MILLIS)
        draft.cycle = WidgetRecord2.RepeatType.ONCE
        ScheduleEditDialog.ScheduleDialogLauncher.show(activity, draft, activity)
    }
}

/*
 * Click handler given to SuitAdapter: each chosen preset is passed, together with the activity, to
 * a TaskRunnable run on TaskExecutor.
 */
package com.telnerex.magicwidgets.provider

import com.telnerex.magicwidgets.edit.gif.TaskRunnable
import executor.TaskExecutor
import app.model.WidgetData

class PresetSelectListener(
        private val activity: NorsaBexUseSetActivity
) : (Int, WidgetData) -> Unit {
    override fun invoke(index: Int, widgetPreset: WidgetData) {
        TaskExecutor.execute(TaskRunnable(
                8, activity, widgetPreset))
    }
}

/*
 * Two fixed lists of WidgetTask. Each task is created once, when the object is first used, and the
 * same instances serve every start.
 */
package startup

import com.telnerex.magicwidgets.task.CollageDownloadTask
import preset.task.FontPresetTask
import preset.task.GifPresetTask
import preset.task.PhotoFramePresetTask
import preset.task.WidgetTask

/**
 * The data fixes the splash runs at each start: syncTasks on the main thread (they only rewrite
 * rows), asyncTasks in the background (they download files). Each runs only while enabled.
 */
object WidgetTaskRegistry {

    @JvmField
    val syncTasks: List<WidgetTask> = listOf(GifPresetTask())

    @JvmField
    val asyncTasks: List<WidgetTask> = listOf(FontPresetTask(), PhotoFramePresetTask(), CollageDownloadTask())
}

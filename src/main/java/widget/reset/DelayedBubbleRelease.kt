/*
 * Runs a deferred job picked by kind, reading its inputs from the untyped first, second and value
 * fields. Kind 3 loads a page of templates for a set of style versions straight from the Room
 * database and posts them to the repository through a DispatchTask. Every other kind redraws one
 * widget with release options. Each branch casts the fields to the types it expects, so fields set
 * for another kind throw ClassCastException.
 */
package widget.reset

import android.appwidget.AppWidgetManager
import android.content.Context
import android.os.Bundle
import app.cache.TemplateDao
import app.model.WidgetState
import app.tasks.DispatchTask
import app.templates.TemplateRepository
import androidx.room.RoomSQLiteQuery
import config.AppConfig
import executor.TaskExecutor
import widget3.WidgetHelper
import widget3.WidgetSize

/**
 * A task posted for later, selected by kind. Kind 4 ends a balloon release: once the break
 * animation has played, the widget (first a Context, second its WidgetSize, value its app widget
 * id) is drawn again without the release flag, so its looping balloons come back.
 */
class DelayedBubbleRelease(val first: Any?, val second: Any?, val value: Int, val kind: Int) : Runnable {

    override fun run() {
        when (kind) {
            3 -> {
                // The New templates of the given style versions (first a TemplateRepository, second
                // the versions, value the page index), up to the end of that page and in weight
                // order, read back from the template cache and handed to the repository.
                val repository = first as TemplateRepository
                val versions = second as List<*>
                val dao = repository.database.widgetTemplateDao as TemplateDao
                // The SQL is built by hand because the number of IN entries depends on how many
                // versions are passed.
                val builder = StringBuilder("SELECT * FROM mw_widget_template WHERE style_version in (")
                // appendPlaceholders gets the version count, which must match the number of
                // bindings made below.
                AppConfig.appendPlaceholders(builder, versions.size)
                builder.append(") ORDER BY weight ASC LIMIT ?")
                // The argument count is the versions plus one for LIMIT, so every ? gets a
                // binding.
                val query = RoomSQLiteQuery.acquire(builder.toString(), versions.size + 1)
                // SQLite bind indexes start at 1.
                var index = 1
                for (version in versions) {
                    // Each version is cast to Int, and a null version is bound as SQL NULL.
                    if (version == null) query.bindNull(index) else query.bindLong(index, (version as Int).toLong())
                    index++
                }
                // The limit covers every page up to this one at ten rows a page: value 0 gives 10
                // rows and value 2 gives 30.
                query.bindLong(index, (value + 1) * 10L)
                // Room's check that this blocking query is not running inside a suspending
                // transaction.
                dao.__db.assertNotSuspendingTransaction()
                val templates = ArrayList<WidgetState>()
                val cursor = dao.__db.query(query)
                // The finally block closes the cursor and returns the query to Room's pool even
                // when reading a row throws.
                try {
                    while (cursor.moveToNext()) {
                        templates.add(TemplateDao.readTemplate(cursor))
                    }
                } finally {
                    cursor.close()
                    query.release()
                }
                // The rows are passed on through DispatchTask 22 instead of being handed to the
                // repository here.
                TaskExecutor.post(DispatchTask(22, repository, templates))
            }
            else -> {
                // Every kind other than 3 lands here, not only kind 4.
                val context = first as Context
                // The size may be null and is passed on as given.
                val widgetSize = second as WidgetSize?
                WidgetHelper.updateWidget(
                    context,
                    AppWidgetManager.getInstance(context),
                    value,
                    widgetSize,
                    Bundle().apply {
                        // These two options travel to updateWidget: the release flag is off and
                        // the release-update flag is on for this redraw.
                        putBoolean("release_glass", false)
                        putBoolean("release_glass_update", true)
                    }
                )
            }
        }
    }
}

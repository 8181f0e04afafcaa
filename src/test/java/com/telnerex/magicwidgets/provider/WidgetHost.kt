/*
 * Resets the shared singletons each widget test depends on and places widgets for those tests.
 * setUp must run before place: it clears the cached database and the WorkManager delegate, then
 * builds the test WorkManager. place registers a widget with the shadow AppWidgetManager and
 * stores a slot row linking the new widget id to a freshly inserted preset. tearDown clears the
 * WorkManager delegate again.
 */
package com.telnerex.magicwidgets.provider

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import androidx.work.impl.WorkManagerImpl
import app.base.testWorkManager
import app.model.WidgetData
import app.model.WidgetSlot
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.db.DBDataManager
import org.robolectric.Shadows.shadowOf
import widget3.WidgetHelper
import widget3.WidgetSize

/**
 * The widget tests' host: each test gets a fresh database and a WorkManager bound to its own
 * application, as the manifest's start sets it up (both would outlive a test otherwise).
 */
object WidgetHost {
    fun setUp(context: Context) {
        // Clearing the cached instance makes the next DBDataManager.getDatabase build a new one
        // instead of reusing the previous test's.
        DBDataManager.instance = null
        // The delegate is dropped before testWorkManager runs, so the new WorkManager is bound to
        // this context.
        WorkManagerImpl.setDelegate(null)
        testWorkManager(context)
    }

    fun tearDown() = WorkManagerImpl.setDelegate(null)

    /** Places a widget of the size showing the data, as MWReceiver keeps it: its slot names the data. */
    fun place(context: Context, data: WidgetData, size: WidgetSize): Int {
        // The size picks the provider class, so a 4x2 widget and a 2x2 widget end up under
        // different providers.
        @Suppress("UNCHECKED_CAST")
        val provider = WidgetHelper.getProviderClass(size) as Class<out AppWidgetProvider>
        val appWidgetId = shadowOf(AppWidgetManager.getInstance(context)).createWidget(provider, R.layout.mw_widget_layout_container)
        val db = DBDataManager.getDatabase(context)
        db.useSettingDao.insertSlot(WidgetSlot().apply {
            widgetId = appWidgetId.toLong()
            // The preset is inserted first and the id it returns becomes presetId, so the slot
            // points at the data just stored.
            presetId = db.widgetPresetDao.insert(data)
            widgetSize = size
            widgetType = data.contentType
        })
        // The same id is both the shadow widget's id and the slot key, so later lookups by widget
        // id find this slot.
        return appWidgetId
    }
}

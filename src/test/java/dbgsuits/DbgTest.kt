package dbgsuits

import android.app.Application
import android.appwidget.AppWidgetManager
import android.os.Bundle
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.model.WidgetData
import app.model.WidgetSlot
import app.model2.TemplateRegistry
import app.model2.WidgetStyle
import app.model2.WidgetType
import com.telnerex.magicwidgets.db.DBDataManager
import com.telnerex.magicwidgets.provider.MWWidget2x2Provider
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import widget3.WidgetHelper
import widget3.WidgetSize
import widget3.WidgetUpdateParams

@RunWith(RobolectricTestRunner::class)
class DbgTest {
    @Test
    fun dbg() {
        val context = ApplicationProvider.getApplicationContext<Application>()
        val manager = AppWidgetManager.getInstance(context)
        println("DBG wm " + androidx.work.impl.WorkManagerImpl.getInstance())
        try { println("DBG meta " + context.packageManager.getProviderInfo(android.content.ComponentName(context, "androidx.startup.InitializationProvider"), android.content.pm.PackageManager.GET_META_DATA).metaData?.keySet()) } catch (e: Throwable) { println("DBG meta err $e") }
        try { androidx.work.WorkManager.initialize(context, androidx.work.Configuration.Builder().build()) } catch (e: Throwable) {}
        val id = shadowOf(manager).createWidget(MWWidget2x2Provider::class.java, com.telnerex.magicwidgets.R.layout.mw_widget_layout_2x2_empty)
        for ((t, s) in listOf(WidgetType.Timer to WidgetStyle.Timer_Time_Center, WidgetType.Calendar to WidgetStyle.Calendar_Time_Default)) {
            val data = WidgetData(); data.contentType = t; data.widgetType = s
            data.timestamp = DBDataManager.getDatabase(context).saveUnique(data)
            val loaded = DBDataManager.getDatabase(context).scheduleDao.findById(data.timestamp)
            println("DBG loaded " + loaded?.contentType + " " + loaded?.widgetType + " upd=" + loaded?.updateDate)
            val f = TemplateRegistry.getInstance().getFactory(t)
            println("DBG factory $f")
            val w = try { f?.createWidget(loaded) } catch (e: Throwable) { e.printStackTrace(); null }
            println("DBG widget $w")
            val slot = WidgetSlot(); slot.endTime = data.timestamp; slot.startTime = id.toLong(); slot.pageInfo = WidgetSize.SIZE_2X2; slot.widgetType = t
            val params = WidgetUpdateParams(Bundle(), id, slot, loaded, context, WidgetSize.SIZE_2X2,
                WidgetHelper.createJumpIntent(context, 1, id, t, WidgetSize.SIZE_2X2, 5), manager, 0)
            try {
                app.task.ui.WidgetUpdateTask(id, 2, params, manager, Bundle()).run()
            } catch (e: Throwable) { e.printStackTrace() }
            val deadline = System.currentTimeMillis() + 5000
            while (System.currentTimeMillis() < deadline) { Thread.sleep(10); shadowOf(Looper.getMainLooper()).idle() }
            println("DBG view " + shadowOf(manager).getViewFor(id))
        }
    }
}

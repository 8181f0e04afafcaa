/*
 * Builds the muyu widget's renderer from the template registry and feeds it a bundle with or
 * without the knock flag. It then applies the renderer's child layouts to a 2x2 RemoteViews and
 * inflates them into real views, so the test can count the children that were drawn. Finally it
 * looks up the tap's broadcast PendingIntent by its request code and checks the widget ids and the
 * knock flag that the intent carries.
 */
package app.zenbevan

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RemoteViews
import androidx.test.core.app.ApplicationProvider
import app.model.WidgetData
import app.model2.TemplateRegistry
import app.model2.WidgetStyle
import app.model2.WidgetType
import com.telnerex.magicwidgets.R
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import widget3.WidgetHelper
import widget3.WidgetSize

/** The muyu widget built from its data: a knock on it draws the knock text, and its tap knocks again. */
@RunWith(RobolectricTestRunner::class)
class MuyuWidgetTest {

    private val context = ApplicationProvider.getApplicationContext<android.app.Application>()

    /**
     * The bundle is prepared before applyChildLayouts because the knock flag read from it decides
     * whether the knock text is added: true gives one child in mw_knock_text_layout, false gives
     * none.
     */
    private fun render(knocked: Boolean): ViewGroup {
        val widget = TemplateRegistry.getInstance().find(WidgetType.Muyu)!!.buildRenderer(WidgetData().apply {
            widgetType = WidgetStyle.Muyu_1; contentType = WidgetType.Muyu; title = "Peace"
        }) as MuyuWidget
        widget.onPrepareBundle(Bundle().apply { putBoolean("knockWidget", knocked) }, null)
        val views = RemoteViews(context.packageName, WidgetStyle.Muyu_1.layout2x2)
        // 7 is the widget id. The tap's request code (R.id.mw_knock + 7) and its
        // EXTRA_APPWIDGET_IDS are both taken from it, as the assertions below check.
        widget.applyChildLayouts(7, context, views, WidgetSize.SIZE_2X2)
        return views.apply(context, FrameLayout(context)) as ViewGroup
    }

    @Test
    fun aKnockDrawsTheKnockTextAndTheTapKnocksAgain() {
        val knocked = render(true)
        assertEquals(1, knocked.findViewById<ViewGroup>(R.id.mw_muyu_container).childCount)
        assertEquals(1, knocked.findViewById<ViewGroup>(R.id.mw_knock_text_layout).childCount)
        // Without a knock only the muyu is shown.
        assertEquals(0, render(false).findViewById<ViewGroup>(R.id.mw_knock_text_layout).childCount)

        // With FLAG_NO_CREATE this only finds a PendingIntent the renderer already registered with
        // the same request code, provider class and action; any mismatch gives null instead of a
        // new one.
        val tap = PendingIntent.getBroadcast(context, R.id.mw_knock + 7,
            Intent(context, WidgetHelper.getProviderClass(WidgetSize.SIZE_2X2)).setAction("android.my_appwidget.action.APPWIDGET_KNOCK"),
            PendingIntent.FLAG_NO_CREATE or PendingIntent.FLAG_IMMUTABLE)
        val intent = shadowOf(tap).savedIntent
        assertArrayEquals(intArrayOf(7), intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS))
        assertEquals(true, intent.getBooleanExtra("knockWidget", false))
    }
}

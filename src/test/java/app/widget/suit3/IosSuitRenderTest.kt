/*
 * Robolectric test that each iOS suit fills the same layout slots in its preview and on the home
 * screen. shapes builds the elements, and filled reads which of the eight slot containers have
 * children, returning their entry names in slot order. The test compares the preview's list with
 * the placed widget's list after SuitProviderRouter updates it. WidgetHost is set up and torn down
 * around each test.
 */
package app.widget.suit3

import android.appwidget.AppWidgetManager
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import app.model.WidgetData
import app.model2.WidgetStyle
import app.model2.WidgetType
import app.net.LocalServer
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.db.converttype.WidgetExtra
import com.telnerex.magicwidgets.module.suit.NorsaBexData
import com.telnerex.magicwidgets.module.suit.NorsaBexShape
import com.telnerex.magicwidgets.provider.WidgetHost
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import widget3.SuitProviderRouter
import widget3.WidgetSize

/**
 * The iOS suits (SUIT_IOS_1/2/3): a suit with one element per slot of its kind shows the same
 * filled slots in its preview (BaseWidgetProvider.WidgetFactory, as the suit lists and the editor
 * show it) and in its placed home widget (SuitProviderRouter's update of a Suit_IOS widget).
 */
@RunWith(RobolectricTestRunner::class)
class IosSuitRenderTest {

    private val context get() = RuntimeEnvironment.getApplication()

    /**
     * Slot containers in a fixed order. filled walks them in this order, so the lists from preview
     * and home widget compare entry by entry.
     */
    private val slots = intArrayOf(
        R.id.suit_style_bar_widget_container, R.id.suit_style_time_widget_container,
        R.id.suit_style_rect_widget_container, R.id.suit_style_rect_2_widget_container,
        R.id.suit_style_square_1_widget_container, R.id.suit_style_square_2_widget_container,
        R.id.suit_style_square_3_widget_container, R.id.suit_style_square_4_widget_container,
    )

    @Before
    fun setUp() = WidgetHost.setUp(context)

    @After
    fun tearDown() = WidgetHost.tearDown()

    /**
     * A null root or an absent slot counts as empty, so a view not yet rendered yields an empty
     * list.
     */
    private fun filled(root: View?): List<String> =
        slots.filter { (root?.findViewById<ViewGroup>(it)?.childCount ?: 0) > 0 }.map { context.resources.getResourceEntryName(it) }

    /** The suit's elements as the server lists them: the bar's text, the time, a battery, then a text per slot. */
    private fun shapes(count: Int): List<NorsaBexShape> = List(count) { i ->
        NorsaBexShape().apply {
            // For count 4 the types run 2, 4, 5, 2. Indexes 1 and 2 get their suit styles, and
            // every other element gets style 0.
            widgetType = when (i) { 1 -> 4; 2 -> 5; else -> 2 }
            widgetStyle = when (i) { 1 -> WidgetStyle.SUIT_IOS_TIME_1.id; 2 -> WidgetStyle.SUIT_IOS_POWER_RECT_1.id; else -> 0 }
            text = "element $i"
            fontColor = 1
        }
    }

    @Test
    fun eachIosSuitShowsItsElementsInPreviewAndHomeWidget() {
        val manager = AppWidgetManager.getInstance(context)
        shadowOf(manager).setAlwaysRecreateViewsDuringUpdate(true)
        // SUIT_IOS_1, 2 and 3 take 4, 5 and 6 elements, one per slot of that kind.
        for ((style, count) in listOf(WidgetStyle.SUIT_IOS_1 to 4, WidgetStyle.SUIT_IOS_2 to 5, WidgetStyle.SUIT_IOS_3 to 6)) {
            // The suit number comes from the style name's last character: for SUIT_IOS_3, '3' -
            // '0' gives the Int 3.
            val suit = NorsaBexData().apply { this.style = style.name.last() - '0'; widgetList = shapes(count) }
            val preview = BaseWidgetProvider.WidgetFactory.create(WidgetType.Suit_IOS, style)!!
            preview.bindShapes(context, suit.widgetList)
            // The preview, made by WidgetFactory with the shapes bound, must fill exactly count
            // slots.
            val shown = filled(preview.createView(context, FrameLayout(context), false))
            assertEquals("$style preview", count, shown.size)

            val data = WidgetData()
            data.contentType = WidgetType.Suit_IOS
            data.widgetType = style
            data.extra = WidgetExtra().also { it.norsaBexData = suit }
            // The same suit goes into WidgetData's extra, which is placed at 4x4 and updated
            // through the Suit_IOS route. The wait ends at the first filled slot, and the slot
            // names must then equal the preview's.
            val appWidgetId = WidgetHost.place(context, data, WidgetSize.SIZE_4X4)
            SuitProviderRouter.Route(context, WidgetType.Suit_IOS).onWidgetUpdate(manager, appWidgetId, Bundle())
            LocalServer.idleUntil { filled(shadowOf(manager).getViewFor(appWidgetId)).isNotEmpty() }
            assertEquals("$style home widget", shown, filled(shadowOf(manager).getViewFor(appWidgetId)))
        }
    }

    @Test
    fun anImageWhoseFileIsMissingStillLeavesTheHomeWidgetFilled() {
        val manager = AppWidgetManager.getInstance(context)
        shadowOf(manager).setAlwaysRecreateViewsDuringUpdate(true)
        // the last slot holds an image (type 1) whose file is not (yet) on the device
        val shapes = shapes(4)
        // Only the last element becomes an image, pointing at a file under filesDir that is never
        // written.
        shapes[3].apply { widgetType = 1; url = context.filesDir.path + "/missing.png" }
        val suit = NorsaBexData().apply { style = 1; widgetList = shapes }
        val data = WidgetData()
        data.contentType = WidgetType.Suit_IOS
        data.widgetType = WidgetStyle.SUIT_IOS_1
        data.extra = WidgetExtra().also { it.norsaBexData = suit }
        val appWidgetId = WidgetHost.place(context, data, WidgetSize.SIZE_4X4)
        SuitProviderRouter.Route(context, WidgetType.Suit_IOS).onWidgetUpdate(manager, appWidgetId, Bundle())
        // The wait ends only once all four slots are filled, the image slot included.
        LocalServer.idleUntil { filled(shadowOf(manager).getViewFor(appWidgetId)).size == 4 }
    }
}

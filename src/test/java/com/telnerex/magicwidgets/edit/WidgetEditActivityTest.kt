package com.telnerex.magicwidgets.edit

import android.app.Application
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.os.Looper
import android.view.Gravity
import android.view.View
import androidx.core.widget.PopupWindowCompat
import app.click.DaldaLixBubblePopup
import java.time.Duration
import androidx.test.core.app.ApplicationProvider
import app.constellation2.ConstellationConfig
import app.model.WidgetData
import app.model.WidgetSlot
import app.model2.TemplateRegistry
import app.model2.WidgetStyle
import app.model2.WidgetType
import app.net.LocalServer
import app.widget.edit.ViewType
import app.widget.picker.ImagePickerView
import app.widget.picker.ScheduleItemView
import android.widget.TextView
import org.robolectric.shadows.ShadowDialog
import com.telnerex.magicwidgets.edit.EditorScreen.edit
import com.telnerex.magicwidgets.edit.EditorScreen.open
import com.telnerex.magicwidgets.edit.EditorScreen.row
import com.telnerex.magicwidgets.edit.EditorScreen.saved
import com.telnerex.magicwidgets.edit.EditorScreen.shownTool
import app.loader.widgetData
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.base.picker.activity.MediaPickerActivity
import com.telnerex.magicwidgets.edit.ui.ColorPickerView
import com.telnerex.magicwidgets.edit.ui.SearchInputView
import com.telnerex.magicwidgets.edit.ui.StylePickerView
import gradient.GradientSpec
import com.obrora.pay_gp.ui.SubscribeActivity
import com.telnerex.magicwidgets.db.DBDataManager
import com.telnerex.magicwidgets.db.entity.BgInfo
import com.telnerex.magicwidgets.provider.MWWidget2x2Provider
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import widget3.WidgetSize

/**
 * The widget editor opens a widget of each kind with its renderer and preview, saves a stored
 * preset (kept, its placed widgets reset) with the style, text, colours, photo, background and font
 * picked in its tools, sends a non-VIP user with a paid background to subscribe, and closes at once
 * when it is given no widget. Its coins reminder bubble closes itself. The constellation editor keeps the picked sign and opens its background tool after a style change.
 */
@RunWith(RobolectricTestRunner::class)
class WidgetEditActivityTest {

    @Test
    fun withoutAWidgetItCloses() {
        assertTrue(open(null).isFinishing)
    }

    @Test
    fun opensAWidgetOfEachKind() {
        // every kind with a renderer, in its first style (the suits have their own editor)
        for (type in WidgetType.values()) {
            if (TemplateRegistry.getInstance().factoryFor(type) == null || type.name.startsWith("Suit")) continue
            val data = WidgetData()
            data.contentType = type
            data.widgetType = WidgetStyle.values().first { TemplateRegistry.typeOf(it) == type }
            // no font: each kind takes the default one
            data.packageName = null
            val editor = open(data)
            assertFalse("$type", editor.isFinishing)
            assertNotNull("$type", editor.widgetRenderer)
            // each kind has an editor of its own, which shows its preview and its tools
            assertNotNull("$type", editor.editManager!!.delegate)
            assertEquals("$type", 1, editor.previewView!!.container2x2.childCount)
            assertTrue("$type", editor.settingItems.isNotEmpty())
        }
    }

    @Test
    fun savingAPresetKeepsItAndUpdatesItsPlacedWidget() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val db = DBDataManager.getDatabase(app)
        val data = WidgetData()
        data.contentType = WidgetType.Calendar
        data.widgetType = WidgetStyle.Calendar_Time_Default
        data.timestamp = db.getWidgetPresetDao().insert(data)
        // the preset is on the home screen as widget 7
        val slot = WidgetSlot()
        slot.widgetId = 7
        slot.presetId = data.timestamp
        slot.widgetType = WidgetType.Calendar
        slot.widgetSize = WidgetSize.SIZE_2X2
        db.getUseSettingDao().insertSlot(slot)

        val editor = open(data)
        editor.editManager!!.delegate!!.onFontSelected("round", "fonts/round.ttf", true, false)

        assertEquals("fonts/round.ttf", saved(editor).packageName)
        val reset = shadowOf(app).broadcastIntents.first { it.action == "android.my_appwidget.action.APPWIDGET_RESET" }
        assertEquals(MWWidget2x2Provider::class.java.name, reset.component!!.className)
        assertArrayEquals(intArrayOf(7), reset.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS))
    }

    /** Lays a tool view out as the settings list would and taps the row at [position] (or its [child] view). */
    private fun tap(tool: View, position: Int, child: Int = View.NO_ID) {
        val row = row(tool, position)
        (if (child == View.NO_ID) row else row.findViewById(child)).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun styleTextColourAndPhotoPickedInTheToolsAreSaved() {
        LocalServer.server
        val editor = edit(WidgetType.Text, WidgetStyle.Text_1)
        val tools = editor.editAdapter!!
        assertTrue(editor.settingItems.containsAll(listOf(ViewType.VIEW_TYPE_STYLE, ViewType.VIEW_TYPE_TEXT, ViewType.VIEW_TYPE_FONT_COLOR, ViewType.VIEW_TYPE_BG_IMAGE)))

        // style: the second text style
        val styles = tools.getOrCreatedView(ViewType.VIEW_TYPE_STYLE) as StylePickerView
        shadowOf(Looper.getMainLooper()).idle()
        tap(styles, styles.adapter.items.indexOfFirst { it.style == WidgetStyle.Text_2 })
        // text: typed into the text tool
        (tools.getOrCreatedView(ViewType.VIEW_TYPE_TEXT) as SearchInputView).inputView.setText("Hello")
        // colour: the fourth text colour
        val colours = tools.getOrCreatedView(ViewType.VIEW_TYPE_FONT_COLOR) as ColorPickerView
        val colour = colours.adapter.colors[3] as GradientSpec
        tap(colours, 3)
        // photo: "add" opens the media picker; the crop screen's answer comes back as the background
        val images = tools.getOrCreatedView(ViewType.VIEW_TYPE_BG_IMAGE) as ImagePickerView
        tap(images, images.items.indexOfFirst { it.type == ImagePickerView.PickItem.TYPE_ADD }, R.id.image_view)
        val pickerIntent = shadowOf(editor).nextStartedActivity
        assertEquals(MediaPickerActivity::class.java.name, pickerIntent.component!!.className)
        val picker = Robolectric.buildActivity(MediaPickerActivity::class.java, pickerIntent).setup().get()
        picker.onActivityResult(10001, android.app.Activity.RESULT_OK, Intent().putExtra("source_path", "/sdcard/photo.png"))

        val saved = saved(editor)
        assertEquals(WidgetStyle.Text_2, saved.widgetType)
        assertEquals("Hello", saved.title)
        assertEquals(colour.type, saved.style!!.type)
        assertEquals("/sdcard/photo.png", saved.bgInfos!!.single().imgPath)
    }

    @Test
    fun aBackgroundColourPickedInItsToolIsSaved() {
        val editor = edit(WidgetType.Panel, WidgetStyle.Panel_One)
        val colours = editor.editAdapter!!.getOrCreatedView(ViewType.VIEW_TYPE_BG_COLOR) as ColorPickerView
        val colour = colours.adapter.colors[5] as GradientSpec
        tap(colours, 5)

        assertEquals(colour.type, saved(editor).bgInfos!!.single().bgColor!!.type)
    }

    @Test
    fun aPaidBackgroundSendsANonVipUserToSubscribeInsteadOfSaving() {
        val data = WidgetData()
        data.contentType = WidgetType.Calendar
        data.widgetType = WidgetStyle.Calendar_Time_Default
        // a VIP background whose unlock video was not watched
        data.bgInfos = arrayListOf(BgInfo.createImageBg("/sdcard/bg.png", true, false))
        val editor = open(data)
        editor.toolbar!!.alwaysMenuContainer.getChildAt(1).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertFalse(editor.isFinishing)
        assertEquals(0L, data.timestamp)
        assertEquals(SubscribeActivity::class.java.name, shadowOf(editor).nextStartedActivity.component!!.className)
    }

    @Test
    fun theCoinsReminderBubbleClosesItselfAfterFiveSeconds() {
        val editor = edit(WidgetType.Calendar, WidgetStyle.Calendar_Time_Default)
        // shown as the editor shows it (onWindowFocusChanged), at the end of its anchor
        val popup = DaldaLixBubblePopup(editor)
        PopupWindowCompat.showAsDropDown(popup, editor.toolbar!!, 0, 0, Gravity.END)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertFalse(popup.isShowing)
    }

    @Test
    fun theConstellationEditorKeepsThePickedSignAndOpensItsBackgroundToolAfterAStyleChange() {
        val editor = open(widgetData(WidgetStyle.Constellation_Profession))
        shadowOf(Looper.getMainLooper()).idle()
        // the sign: Capricorn, picked in the sign tool's dialog
        val capricorn = ConstellationConfig.ConstellationType.CAPRICORN.ordinal
        shownTool(editor, ViewType.VIEW_TYPE_CONSTELLATION, ScheduleItemView::class.java).findViewById<View>(R.id.mw_edit_schedule).performClick()
        row(ShadowDialog.getLatestDialog().findViewById(R.id.mw_grid_list), capricorn).performClick()
        val styles = editor.editAdapter!!.getOrCreatedView(ViewType.VIEW_TYPE_STYLE) as StylePickerView
        tap(styles, styles.adapter.items.indexOfFirst { it.style == WidgetStyle.Constellation_Life })
        shownTool(editor, ViewType.VIEW_TYPE_BG_IMAGE, ImagePickerView::class.java)

        assertEquals(editor.getString(ConstellationConfig.nameResIds[capricorn]),
            editor.editManager!!.delegate!!.view2x2!!.findViewById<TextView>(R.id.mw_constellation_name).text.toString())
        val saved = saved(editor)
        assertEquals(WidgetStyle.Constellation_Life, saved.widgetType)
        assertEquals(capricorn, saved.extra!!.constellationCategory)
        assertEquals(listOf(ConstellationConfig.imagePaths[capricorn]), saved.bgInfos!!.map { it.imgPath })
    }
}

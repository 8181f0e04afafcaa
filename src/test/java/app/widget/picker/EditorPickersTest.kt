package app.widget.picker

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.model.WidgetData
import app.model2.WidgetStyle
import app.model2.WidgetType
import app.net.LocalServer
import app.widget.edit.ViewType
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.base.picker.activity.MediaPickerActivity
import com.telnerex.magicwidgets.db.DBDataManager
import com.telnerex.magicwidgets.edit.WidgetEditActivity
import gradient.PaletteRegistry
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.concurrent.TimeUnit

/**
 * The editor's tools of app.widget.picker as the widget editor opens them: what is picked in
 * each is kept in the saved widget.
 */
@RunWith(RobolectricTestRunner::class)
class EditorPickersTest {

    /** A stored widget of the style, open in the editor. */
    private fun edit(type: WidgetType, style: WidgetStyle): WidgetEditActivity {
        val data = WidgetData()
        data.contentType = type
        data.widgetType = style
        data.timestamp = DBDataManager.getDatabase(ApplicationProvider.getApplicationContext()).getScheduleDao().insert(data)
        val intent = Intent(ApplicationProvider.getApplicationContext(), WidgetEditActivity::class.java).putExtra("extra_data", data)
        return Robolectric.buildActivity(WidgetEditActivity::class.java, intent).setup().get().also { shadowOf(Looper.getMainLooper()).idle() }
    }

    private fun saved(editor: WidgetEditActivity): WidgetData {
        editor.toolbar!!.alwaysMenuContainer.getChildAt(1).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(editor.isFinishing)
        return DBDataManager.getDatabase(editor).getScheduleDao().findById(editor.widgetData!!.timestamp)
    }

    /** The row at position of the first list in view, laid out as on screen. */
    private fun row(view: View, position: Int): View {
        fun list(v: View): RecyclerView? = v as? RecyclerView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { list(g.getChildAt(it)) } }
        val rows = list(view)!!
        rows.measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.AT_MOST))
        rows.layout(0, 0, rows.measuredWidth, rows.measuredHeight)
        return rows.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** The tool of the type as the editor's tools list shows it (bound to the preset there). */
    private fun <T : View> shownTool(editor: WidgetEditActivity, type: ViewType, kind: Class<T>): T {
        editor.settingsRecycler!!.scrollToPosition(editor.settingItems.indexOf(type))
        shadowOf(Looper.getMainLooper()).idle()
        fun find(v: View): T? = if (kind.isInstance(v)) kind.cast(v) else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        return find(editor.settingsRecycler!!)!!
    }

    @Test
    fun theLoopIntervalPickedInItsDialogIsSaved() {
        val editor = edit(WidgetType.Image, WidgetStyle.Image_Default)
        val tool = editor.editAdapter!!.getOrCreatedView(ViewType.VIEW_TYPE_IMAGES_LOOP_INTERVAL) as LoopIntervalPickView
        tool.intervalText.performClick()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<RadioGroup>(R.id.mw_loop_interval_radio_group).check(R.id.mw_30s)
        dialog.findViewById<View>(R.id.confirm_button).performClick()

        assertEquals(editor.getString(R.string.mw_image_play_30s), tool.intervalText.text.toString())
        assertEquals(30_000, saved(editor).layoutId)
    }

    @Test
    fun aColourPickedInTheBackgroundToolsColourSheetIsSaved() {
        val editor = edit(WidgetType.Calendar, WidgetStyle.Calendar_Time_Default)
        val tool = editor.editAdapter!!.getOrCreatedView(ViewType.VIEW_TYPE_BG_IMAGE) as ImagePickerView
        row(tool, tool.items.indexOfFirst { it.type == ImagePickerView.PickItem.TYPE_COLOR }).findViewById<View>(R.id.image_view).performClick()
        val sheet = ShadowDialog.getLatestDialog() as ColorPickerDialog
        shadowOf(Looper.getMainLooper()).idle()
        val colours = sheet.findViewById<RecyclerView>(R.id.recycler_view)!!
        colours.measure(0, 0)
        colours.layout(0, 0, 1000, 3000)
        colours.findViewHolderForAdapterPosition(5)!!.itemView.performClick()
        sheet.findViewById<View>(R.id.ok_btn)!!.performClick()

        val colour = PaletteRegistry.getInstance().palettes[5]
        assertEquals(colour.type, saved(editor).bgInfos!!.single().bgColor!!.type)
    }

    @Test
    fun theCountUnitAndDatePickedInTheLoversCountToolAreSaved() {
        val editor = edit(WidgetType.LoverAvatar, WidgetStyle.Lover_Avatar_Heart)
        val tool = editor.editAdapter!!.getOrCreatedView(ViewType.VIEW_TYPE_COUNT_TIME) as CountTimePicker
        tool.unitGroup.check(R.id.time_unit_hour)
        tool.countTimeView.performClick()
        val day = Calendar.getInstance().apply { add(Calendar.YEAR, -2); set(Calendar.MONTH, Calendar.MAY); set(Calendar.DATE, 20) }
        // the wheels turned to the day (the dialog rebuilds its lists when shown)
        tool.dialog.setCalendar(day)
        tool.dialog.show()
        tool.dialog.confirmButton.performClick()

        val saved = saved(editor)
        assertEquals(TimeUnit.HOURS, saved.timeUnit)
        assertEquals(SimpleDateFormat("yyyy/MM/dd").format(day.time), SimpleDateFormat("yyyy/MM/dd").format(saved.expiryDate))
    }

    @Test
    fun theAvatarPickedForTheLeftSlotOfTheLoversToolIsSaved() {
        val editor = edit(WidgetType.LoverAvatar, WidgetStyle.Lover_Avatar_Heart)
        shownTool(editor, ViewType.VIEW_TYPE_LOVER_AVATAR_PICKER, LoverAvatarPickView::class.java).findViewById<View>(R.id.mw_avatar_1).performClick()
        // the media picker, answered by the avatar crop screen
        val pickerIntent = shadowOf(editor).nextStartedActivity
        assertEquals(MediaPickerActivity::class.java.name, pickerIntent.component!!.className)
        val picker = Robolectric.buildActivity(MediaPickerActivity::class.java, pickerIntent).setup().get()
        picker.onActivityResult(10002, android.app.Activity.RESULT_OK, Intent().putExtra("source_path", "/sdcard/left.png"))

        assertEquals("/sdcard/left.png", saved(editor).extra!!.getImage1AndConfig()!!.first)
    }

    @Test
    fun theClocksBackgroundTonePickedInItsToolIsSaved() {
        val editor = edit(WidgetType.Clock, WidgetStyle.Clock_8)
        val tool = shownTool(editor, ViewType.VIEW_TYPE_BG_DARK_OR_LIGHT, HandleColorPickerView::class.java)
        tool.findViewById<View>(R.id.mw_handle_color_dark_btn).performClick()

        assertEquals(0, saved(editor).refreshDays)
    }

    @Test
    fun theFramesPickedFromAGifInTheGifToolAreSaved() {
        val file = java.io.File(ApplicationProvider.getApplicationContext<android.app.Application>().cacheDir, "picked.gif")
        val writer = javax.imageio.ImageIO.getImageWritersByFormatName("gif").next()
        javax.imageio.ImageIO.createImageOutputStream(file).use { out ->
            writer.output = out
            writer.prepareWriteSequence(null)
            for (rgb in intArrayOf(0xCC3366, 0x33CC66, 0x3366CC)) {
                val image = java.awt.image.BufferedImage(40, 40, java.awt.image.BufferedImage.TYPE_INT_RGB)
                for (x in 0 until 40) for (y in 0 until 40) image.setRGB(x, y, rgb)
                writer.writeToSequence(javax.imageio.IIOImage(image, null, null), null)
            }
            writer.endWriteSequence()
        }
        val editor = edit(WidgetType.Gif, WidgetStyle.Gif_Default)
        val tool = shownTool(editor, ViewType.VIEW_TYPE_GIF, GifPickView::class.java)
        // "add" opens the media picker; the gif picked there is listed and its frames decoded
        row(tool.findViewById(R.id.mw_gifs_rv), 0).findViewById<View>(R.id.image_view).performClick()
        val picker = Robolectric.buildActivity(MediaPickerActivity::class.java, shadowOf(editor).nextStartedActivity).setup().get()
        picker.finishWithResult(listOf(app.media.MediaItem().apply { path = file.path }))
        LocalServer.idleUntil { tool.frameItems.size == 3 }
        val frames = tool.findViewById<RecyclerView>(R.id.mw_gif_frames_rv)
        row(frames, 0).performClick()
        row(frames, 2).performClick()

        val saved = saved(editor)
        assertEquals(listOf(file.path), saved.bgPaths)
        assertEquals(listOf(0, 2), saved.getBgPathMap()[file.path])
    }
}

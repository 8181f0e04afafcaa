/*
 * Robolectric tests, one per picker tool of the widget editor. Each opens the editor for a widget
 * type through EditorScreen's edit helper. It gets the tool's view from the edit adapter or
 * through shownTool and works its dialog, sheet or rows as a user would, then reads the data
 * returned by saved. Where a tool starts another screen, the started intent is taken from the
 * editor's shadow and the media picker is answered directly.
 */
package app.widget.picker

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.RadioGroup
import androidx.recyclerview.widget.RecyclerView
import app.loader.gifFile
import app.model2.WidgetStyle
import app.model2.WidgetType
import app.net.LocalServer
import app.widget.edit.ViewType
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.base.picker.activity.MediaPickerActivity
import com.telnerex.magicwidgets.edit.EditorScreen.edit
import com.telnerex.magicwidgets.edit.EditorScreen.row
import com.telnerex.magicwidgets.edit.EditorScreen.saved
import com.telnerex.magicwidgets.edit.EditorScreen.shownTool
import gradient.PaletteRegistry
import org.junit.Assert.assertEquals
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

    @Test
    fun theLoopIntervalPickedInItsDialogIsSaved() {
        val editor = edit(WidgetType.Image, WidgetStyle.Image_Default)
        // getOrCreatedView returns the tool's view without scrolling the settings list to it.
        val tool = editor.editAdapter!!.getOrCreatedView(ViewType.VIEW_TYPE_IMAGES_LOOP_INTERVAL) as LoopIntervalPickView
        tool.intervalText.performClick()
        // The tap on the interval text opens a dialog. ShadowDialog.getLatestDialog returns it, so
        // its radio group can be set and confirmed.
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<RadioGroup>(R.id.mw_loop_interval_radio_group).check(R.id.mw_30s)
        dialog.findViewById<View>(R.id.confirm_button).performClick()

        // The label shows the 30-second string. The saved data keeps the interval in milliseconds
        // in layoutId, so 30 s is stored as 30_000.
        assertEquals(editor.getString(R.string.mw_image_play_30s), tool.intervalText.text.toString())
        assertEquals(30_000, saved(editor).layoutId)
    }

    @Test
    fun aColourPickedInTheBackgroundToolsColourSheetIsSaved() {
        val editor = edit(WidgetType.Calendar, WidgetStyle.Calendar_Time_Default)
        val tool = editor.editAdapter!!.getOrCreatedView(ViewType.VIEW_TYPE_BG_IMAGE) as ImagePickerView
        // The colour row is found by its item type, and its image view is clicked to open the
        // colour sheet.
        row(tool, tool.items.indexOfFirst { it.type == ImagePickerView.PickItem.TYPE_COLOR }).findViewById<View>(R.id.image_view).performClick()
        val sheet = ShadowDialog.getLatestDialog() as ColorPickerDialog
        // Idling lets the sheet fill its list before the list is laid out.
        shadowOf(Looper.getMainLooper()).idle()
        val colours = sheet.findViewById<RecyclerView>(R.id.recycler_view)!!
        // Measured and laid out by hand at 1000 by 3000, the list binds enough holders for
        // position 5 to exist.
        colours.measure(0, 0)
        colours.layout(0, 0, 1000, 3000)
        colours.findViewHolderForAdapterPosition(5)!!.itemView.performClick()
        sheet.findViewById<View>(R.id.ok_btn)!!.performClick()

        // Position 5 in the sheet is expected to be palettes[5], and the single background entry
        // must carry that palette's type.
        val colour = PaletteRegistry.getInstance().palettes[5]
        assertEquals(colour.type, saved(editor).bgInfos!!.single().bgColor!!.type)
    }

    @Test
    fun theCountUnitAndDatePickedInTheLoversCountToolAreSaved() {
        val editor = edit(WidgetType.LoverAvatar, WidgetStyle.Lover_Avatar_Heart)
        val tool = editor.editAdapter!!.getOrCreatedView(ViewType.VIEW_TYPE_COUNT_TIME) as CountTimePicker
        tool.unitGroup.check(R.id.time_unit_hour)
        tool.countTimeView.performClick()
        // The day is 20 May two years back, keeping the current time of day.
        val day = Calendar.getInstance().apply { add(Calendar.YEAR, -2); set(Calendar.MONTH, Calendar.MAY); set(Calendar.DATE, 20) }
        // the wheels turned to the day (the dialog rebuilds its lists when shown)
        tool.dialog.setCalendar(day)
        // Showing the dialog after setCalendar makes the rebuilt wheels start at that day, so
        // confirming picks it.
        tool.dialog.show()
        tool.dialog.confirmButton.performClick()

        val saved = saved(editor)
        assertEquals(TimeUnit.HOURS, saved.timeUnit)
        // Only the date is compared, formatted as yyyy/MM/dd, so the time of day carried over from
        // getInstance does not matter.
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
        // RESULT_OK with a source_path plays the crop screen's answer. That path must come back as
        // the first value of the saved image-1 pair.
        picker.onActivityResult(10002, android.app.Activity.RESULT_OK, Intent().putExtra("source_path", "/sdcard/left.png"))

        assertEquals("/sdcard/left.png", saved(editor).extra!!.getImage1AndConfig()!!.first)
    }

    @Test
    fun theClocksBackgroundTonePickedInItsToolIsSaved() {
        val editor = edit(WidgetType.Clock, WidgetStyle.Clock_8)
        // shownTool brings the tone tool into view before its dark button is clicked.
        val tool = shownTool(editor, ViewType.VIEW_TYPE_BG_DARK_OR_LIGHT, HandleColorPickerView::class.java)
        tool.findViewById<View>(R.id.mw_handle_color_dark_btn).performClick()

        assertEquals(2, saved(editor).refreshDays)
    }

    @Test
    fun theFramesPickedFromAGifInTheGifToolAreSaved() {
        val gif = gifFile()
        val editor = edit(WidgetType.Gif, WidgetStyle.Gif_Default)
        val tool = shownTool(editor, ViewType.VIEW_TYPE_GIF, GifPickView::class.java)
        // "add" opens the media picker; the gif picked there is listed and its frames decoded
        row(tool.findViewById(R.id.mw_gifs_rv), 0).findViewById<View>(R.id.image_view).performClick()
        val picker = Robolectric.buildActivity(MediaPickerActivity::class.java, shadowOf(editor).nextStartedActivity).setup().get()
        // finishWithResult returns one MediaItem whose path is the gif. The tool lists it and
        // decodes its frames, and the wait ends once three frame items exist.
        picker.finishWithResult(listOf(app.media.MediaItem().apply { path = gif }))
        LocalServer.idleUntil { tool.frameItems.size == 3 }
        val frames = tool.findViewById<RecyclerView>(R.id.mw_gif_frames_rv)
        // Frames 0 and 2 are picked and 1 is left out. The gif path must appear once in bgPaths,
        // and its entry in the path map must hold [0, 2].
        row(frames, 0).performClick()
        row(frames, 2).performClick()

        val saved = saved(editor)
        assertEquals(listOf(gif), saved.bgPaths)
        assertEquals(listOf(0, 2), saved.getBgPathMap()[gif])
    }
}

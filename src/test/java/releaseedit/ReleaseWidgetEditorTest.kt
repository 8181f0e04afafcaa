/*
 * Opens a Release_Switch widget through EditorScreen.edit and works with its style picker. The
 * style picker is created through the edit adapter, and the main looper is idled both before the
 * Release_Balloon row is found and clicked and again after the click. One test expects the picked
 * style in the saved widgetType. The other expects the click-to-edit tool to then open the release
 * page that matches the picked style.
 */
package releaseedit

import android.os.Looper
import android.view.View
import app.model2.WidgetStyle
import app.model2.WidgetType
import app.widget.edit.ViewType
import app.widget.picker.ScheduleItemView
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.edit.EditorScreen.edit
import com.telnerex.magicwidgets.edit.EditorScreen.row
import com.telnerex.magicwidgets.edit.EditorScreen.saved
import com.telnerex.magicwidgets.edit.EditorScreen.shownTool
import com.telnerex.magicwidgets.edit.release.BalloonReleaseActivity
import com.telnerex.magicwidgets.edit.ui.StylePickerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * A release widget opens in its own editor: a style picked in its style list is saved, and its
 * release tool opens the picked widget's release page.
 */
@RunWith(RobolectricTestRunner::class)
class ReleaseWidgetEditorTest {

    @Test
    fun itsStyleListShowsAndAPickedStyleIsSaved() {
        val editor = edit(WidgetType.Release, WidgetStyle.Release_Switch)
        assertTrue(editor.editManager!!.delegate is ReleaseWidgetEditor)
        // The editor must show exactly these two tools, in this order.
        assertEquals(listOf(ViewType.VIEW_TYPE_STYLE, ViewType.VIEW_TYPE_CLICK_TO_EDIT), editor.settingItems)

        val styles = editor.editAdapter!!.getOrCreatedView(ViewType.VIEW_TYPE_STYLE) as StylePickerView
        shadowOf(Looper.getMainLooper()).idle()
        // The row is found by the index of Release_Balloon among the adapter's items, so the test
        // does not depend on where that style is listed.
        row(styles, styles.adapter.items.indexOfFirst { it.style == WidgetStyle.Release_Balloon }).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(WidgetStyle.Release_Balloon, saved(editor).widgetType)
    }

    @Test
    fun itsReleaseToolOpensThePickedWidgetsReleasePage() {
        val editor = edit(WidgetType.Release, WidgetStyle.Release_Switch)
        val styles = editor.editAdapter!!.getOrCreatedView(ViewType.VIEW_TYPE_STYLE) as StylePickerView
        shadowOf(Looper.getMainLooper()).idle()
        row(styles, styles.adapter.items.indexOfFirst { it.style == WidgetStyle.Release_Balloon }).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        shownTool(editor, ViewType.VIEW_TYPE_CLICK_TO_EDIT, ScheduleItemView::class.java).findViewById<View>(R.id.mw_edit_schedule).performClick()
        // The started activity follows the style picked above: with Release_Balloon chosen, the
        // click-to-edit tool starts BalloonReleaseActivity.
        assertEquals(BalloonReleaseActivity::class.java.name, shadowOf(editor).nextStartedActivity?.component?.className)
    }
}

/*
 * Shared steps for the editor tests. open starts WidgetEditActivity with a WidgetData under
 * "extra_data". edit stores the preset first, so its timestamp is a real row id, and saved later
 * taps save and reads the row back by that id. shownTool, row, pickColour and useFromStore find
 * views in the tools list and lay out nested RecyclerViews so their rows exist. Each step idles
 * the main looper after acting, so posted work is done before the caller asserts.
 */
package com.telnerex.magicwidgets.edit

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.model.WidgetData
import app.model2.WidgetStyle
import app.model2.WidgetType
import app.net.LocalServer
import app.widget.edit.ViewType
import app.widget.picker.PhotoFramePickerView
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.edit.photoframe.PhotoFrameStoreActivity
import com.telnerex.magicwidgets.db.DBDataManager
import com.telnerex.magicwidgets.edit.ui.ColorPickerView
import gradient.GradientSpec
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The widget editor as the program opens it, for the editor tools' tests. */
object EditorScreen {

    /** The editor given [data] (or nothing) as its extra. */
    fun open(data: WidgetData?): WidgetEditActivity {
        val intent = Intent(ApplicationProvider.getApplicationContext(), WidgetEditActivity::class.java)
        // With null, no extra is sent; the editor then closes at once, as the null test expects.
        if (data != null) intent.putExtra("extra_data", data)
        return Robolectric.buildActivity(WidgetEditActivity::class.java, intent).setup().get()
    }

    /** A stored widget of the style, open in the editor. */
    fun edit(type: WidgetType, style: WidgetStyle): WidgetEditActivity {
        val data = WidgetData()
        data.contentType = type
        data.widgetType = style
        // The insert's returned id becomes the timestamp, and saved() looks the row up by it.
        data.timestamp = DBDataManager.getDatabase(ApplicationProvider.getApplicationContext()).getWidgetPresetDao().insert(data)
        return open(data).also { shadowOf(Looper.getMainLooper()).idle() }
    }

    /** Taps the toolbar's save button: the editor closes, and the widget is read back from the store. */
    fun saved(editor: WidgetEditActivity): WidgetData {
        // The save button is child 1 of the toolbar's always-shown menu container, so reordering
        // those buttons breaks every test that saves.
        editor.toolbar!!.alwaysMenuContainer.getChildAt(1).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(editor.isFinishing)
        // The row is found by the editor's own widgetData timestamp, which is the id the preset
        // was inserted under.
        return DBDataManager.getDatabase(editor).getWidgetPresetDao().findById(editor.widgetData!!.timestamp)
    }

    /** The tool of the type as the editor's tools list shows it (bound to the preset there). */
    fun <T : View> shownTool(editor: WidgetEditActivity, type: ViewType, kind: Class<T>): T {
        // Scrolls the settings list to the tool's index so its holder is bound. The index is -1 if
        // the type is not in settingItems.
        editor.settingsRecycler!!.scrollToPosition(editor.settingItems.indexOf(type))
        shadowOf(Looper.getMainLooper()).idle()
        // Depth-first search that returns the first view of the class. The !! below fails if none
        // is found.
        fun find(v: View): T? = if (kind.isInstance(v)) kind.cast(v) else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        return find(editor.settingsRecycler!!)!!
    }

    /** The row at position of the first list in view, laid out as on screen. */
    fun row(view: View, position: Int): View {
        // Returns the first RecyclerView found depth-first, which can be the view itself.
        fun list(v: View): RecyclerView? = v as? RecyclerView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { list(g.getChildAt(it)) } }
        val rows = list(view)!!
        // Exactly 4000 wide and at most 3000 high, so the list has room to lay out its rows before
        // a holder is asked for.
        rows.measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.AT_MOST))
        rows.layout(0, 0, rows.measuredWidth, rows.measuredHeight)
        // Fails on !! if the position lies outside the rows this layout produced.
        return rows.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** Taps the colour at position in the editor's colour tool of [type], as a user does; the colour tapped. */
    fun pickColour(editor: WidgetEditActivity, type: ViewType, position: Int): GradientSpec {
        val colours = editor.editAdapter!!.getOrCreatedView(type) as ColorPickerView
        row(colours, position).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The colour is read from the adapter at the tapped position, so the caller can compare it
        // with what was saved.
        return colours.adapter.colors[position] as GradientSpec
    }

    /** Opens the frame store from the editor's frame tool and uses its frame [name], as a user would. */
    fun useFromStore(editor: WidgetEditActivity, name: String) {
        // Row 1 of the frame picker opens the store for a result.
        row(shownTool(editor, ViewType.VIEW_TYPE_PHOTO_FRAME, PhotoFramePickerView::class.java), 1).performClick()
        val started = shadowOf(editor).nextStartedActivityForResult
        val store = Robolectric.buildActivity(PhotoFrameStoreActivity::class.java, started.intent).setup().get()
        // Waits until the store's two frames have arrived from the local server.
        LocalServer.idleUntil { store.adapter.items.size == 2 }
        val list = store.findViewById<RecyclerView>(R.id.frame_list)
        // indexOfFirst gives -1 if no frame has that path, and row then fails.
        row(list, store.adapter.items.indexOfFirst { it.getPhotoPath() == name }).findViewById<View>(R.id.use_btn).performClick()
        LocalServer.idleUntil { store.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(store).resultCode)
        // Hands the store's result back to the editor under the intent it started, as the system
        // would.
        shadowOf(editor).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(store).resultIntent)
        shadowOf(Looper.getMainLooper()).idle()
    }
}

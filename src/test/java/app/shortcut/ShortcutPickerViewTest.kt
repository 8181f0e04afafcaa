/*
 * Builds the shortcut panel the way the editor does, through ViewCache for VIEW_TYPE_SHORTCUT, and
 * records every pick reported to its OnAppSelectedListener. Setting Shortcut_Two shows the second
 * slot and hides the third. Clicking the second slot opens AppSelectDialog; the test waits for its
 * launcher app list and taps the first row. It then checks that the sheet closed, the listener got
 * the second slot's id with that app, and the slot's label shows the app's title.
 */
package app.shortcut

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import app.model2.WidgetStyle
import app.net.LocalServer
import app.widget.edit.ViewType
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.edit.ViewCache
import com.telnerex.magicwidgets.shortcut.AppInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/**
 * The shortcut widget's panel (as the editor's ViewCache builds it): a style shows its number of
 * slots, and a slot takes the app picked from the launcher apps' sheet.
 */
@RunWith(RobolectricTestRunner::class)
class ShortcutPickerViewTest {

    @Test
    fun aSlotTakesTheAppPickedFromTheLauncherApps() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val picker = ViewCache(activity).getOrCreatedView(ViewType.VIEW_TYPE_SHORTCUT) as ShortcutPickerView
        // The picker is set as the content view so it is attached and laid out as in the editor
        // before its slots are clicked.
        activity.setContentView(picker)
        val picked = ArrayList<Pair<Int, AppInfo>>()
        picker.setOnAppSelectedListener(object : ShortcutPickerView.OnAppSelectedListener {
            override fun onAppSelected(slot: Int, app: AppInfo) {
                picked.add(slot to app)
            }
        })

        picker.setWidgetStyle(WidgetStyle.Shortcut_Two)
        assertEquals(View.VISIBLE, picker.findViewById<View>(R.id.item_second).visibility)
        assertEquals(View.GONE, picker.findViewById<View>(R.id.item_third).visibility)

        picker.findViewById<View>(R.id.item_second).performClick()
        val sheet = ShadowDialog.getLatestDialog() as AppSelectDialog
        // this app's launcher entry is among the launcher apps
        LocalServer.idleUntil { sheet.appAdapter.apps.isNotEmpty() }
        val list = sheet.findViewById<RecyclerView>(R.id.mw_app_list)!!
        // The row's view holder appears only after the list has laid out, which needs further
        // idling.
        LocalServer.idleUntil { list.findViewHolderForAdapterPosition(0) != null }
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        LocalServer.idleUntil(Duration.ofMillis(50)) { picked.isNotEmpty() }

        assertFalse(sheet.isShowing)
        val app = sheet.appAdapter.apps[0]
        // The slot arrives as the view id R.id.mw_second_app rather than an index, even though the
        // listener's parameter is named slot.
        assertEquals(listOf(R.id.mw_second_app to app), picked)
        assertEquals(app.title, picker.findViewById<View>(R.id.item_second).findViewById<TextView>(R.id.app_name).text.toString())
    }
}

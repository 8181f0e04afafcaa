/*
 * Drives the panel widget's editor under Robolectric. The registry's renderer turns a Panel_One
 * template into render data, which goes to WidgetEditActivity as the "extra_data" extra, and the
 * looper is drained after setup. The test scrolls the tools list to the panel tool and opens
 * PanelGridDialog from the picker's first slot. It then clicks the phone-model panel and checks
 * three results: the dialog closed, the preset's first panel info took that type, and the 2x2
 * preview shows Build.MODEL.
 */
package app.panel

import android.content.Intent
import android.os.Build
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.model2.TemplateRegistry
import app.model2.WidgetStyle
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.edit.WidgetEditActivity
import com.telnerex.magicwidgets.module.panel.PanelInfo
import com.telnerex.magicwidgets.retrofit.response.templates.TemplatesResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration
import java.util.Date

/**
 * The panel widget's editor: a slot of the panel tool opens the grid of panels, and the panel
 * picked there is kept in the widget's data and shown in the editor's preview.
 */
@RunWith(RobolectricTestRunner::class)
class PresetWidgetEditorTest {

    @Test
    fun aPickedPanelIsKeptAndShownInThePreview() {
        val renderer = TemplateRegistry.getInstance().find(WidgetStyle.Panel_One)
        // The template carries only a style and its two times; convertTemplate then toRenderData
        // turn it into the data the editor reads from the intent.
        val template = TemplatesResponse.Template()
        template.widgetStyle = WidgetStyle.Panel_One
        template.createTime = Date()
        template.updateTime = Date()
        val data = renderer.toRenderData(renderer.convertTemplate(template))
        val intent = Intent(ApplicationProvider.getApplicationContext(), WidgetEditActivity::class.java)
            .putExtra("extra_data", data)
        val activity = Robolectric.buildActivity(WidgetEditActivity::class.java, intent).setup().get()
        // Idling runs the work posted during setup before the editor is read.
        shadowOf(Looper.getMainLooper()).idle()
        // The edit manager is a DelegatingWidgetController whose delegate is the real editor; the
        // cast fails if the activity chose another controller for this style.
        val editor = (activity.editManager as app.widget.edit.DelegatingWidgetController).delegate as PresetWidgetEditor

        // the editor's tools list comes to the panel tool
        activity.settingsRecycler!!.scrollToPosition(activity.settingItems.indexOf(app.widget.edit.ViewType.VIEW_TYPE_PANEL))
        // Idling after the scroll lets the recycler bind the panel tool's row before the picker's
        // slot is clicked.
        shadowOf(Looper.getMainLooper()).idle()
        editor.panelPicker!!.firstItem!!.performClick()
        val grid = ShadowDialog.getLatestDialog() as PanelGridDialog
        val list = grid.findViewById<RecyclerView>(R.id.mw_panel_list)!!
        // The dialog's list is measured and laid out by hand at 1000 by 3000 so view holders
        // exist; without a layout findViewHolderForAdapterPosition returns null.
        list.measure(0, 0)
        list.layout(0, 0, 1000, 3000)
        val adapter = list.adapter as PanelGridDialog.PanelGridAdapter
        // Entries may be null, hence the safe call; indexOfFirst gives -1 when no phone-model
        // panel exists, and the next line's !! then fails.
        val model = adapter.panels.indexOfFirst { it?.type == PanelInfo.TYPE_PHONE_MODEL }
        list.findViewHolderForAdapterPosition(model)!!.itemView.performClick()
        // idleFor moves the looper clock on 500 ms, so work posted with a delay after the click
        // has run before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))

        assertFalse(grid.isShowing)
        assertEquals(PanelInfo.TYPE_PHONE_MODEL, editor.preset.extra!!.panelWidgetInfo!!.firstInfo!!.type)
        assertEquals(Build.MODEL, editor.view2x2!!.findViewById<TextView>(R.id.mw_panel_first_text)!!.text.toString())
    }
}

package app.widget.editor

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.editor.DecoratorView
import app.model.WidgetData
import app.model.WidgetTextLayer
import app.model2.WidgetStyle
import app.model2.WidgetType
import app.widget.edit.DelegatingWidgetController
import app.widget.edit.ViewType
import app.widget.picker.TextLayerPickerView
import app.widget.render.TextLayerListenerDelegate
import com.google.gson.Gson
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.edit.WidgetEditActivity
import com.telnerex.magicwidgets.module.images.TextLayerPackage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The text-layer editor of the image widget: a text layer the store brought in is listed by the
 * editor's text-layer tool; picking it keeps it in the widget's data and lays it over both
 * previews, "none" takes it off again.
 */
@RunWith(RobolectricTestRunner::class)
class ImageWidgetEditorTest {

    private fun <T : View> find(view: View, type: Class<T>): T? {
        if (type.isInstance(view)) return type.cast(view)
        if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), type)?.let { return it }
        return null
    }

    @Test
    fun aPickedTextLayerIsKeptAndLaidOverThePreviews() {
        val template = WidgetTextLayer()
        template.createdTime = 4242L
        template.fontName = "file:///data/textLayer/greeting"
        template.visible = true // a VIP layer
        template.textLayer = Gson().fromJson(
            """{"small":{"textInfos_en":[{"text":"Hello"}],"textInfos_zh":[{"text":"Hello"}]},
               "medium":{"textInfos_en":[{"text":"Hello"}],"textInfos_zh":[{"text":"Hello"}]}}""",
            TextLayerPackage::class.java)
        TextLayerListenerDelegate(null).onLoaded(template)

        val data = WidgetData()
        data.contentType = WidgetType.Image
        data.widgetType = WidgetStyle.Image_Default
        val intent = Intent(ApplicationProvider.getApplicationContext(), WidgetEditActivity::class.java)
            .putExtra("extra_data", data)
        val activity = Robolectric.buildActivity(WidgetEditActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        activity.settingsRecycler!!.scrollToPosition(activity.settingItems.indexOf(ViewType.VIEW_TYPE_IMAGE_TEXT_LAYER))
        shadowOf(Looper.getMainLooper()).idle()
        val editor = (activity.editManager as DelegatingWidgetController).delegate as ImageWidgetEditor

        val tool = find(activity.settingsRecycler!!, TextLayerPickerView::class.java)!!
        val rows = find(tool, RecyclerView::class.java)!!
        fun row(position: Int): View {
            rows.measure(0, 0)
            rows.layout(0, 0, 3000, 400)
            return rows.findViewHolderForAdapterPosition(position)!!.itemView
        }
        // rows: the store, "none", then the templates
        row(2).performClick()
        assertEquals("greeting", editor.preset.extra!!.getTextLayerPackage()!!.name)
        assertTrue(editor.preset.isTextLayerVip())
        for (preview in listOf(editor.view2x2!!, editor.view4x2!!)) {
            assertEquals(1, preview.findViewById<DecoratorView>(R.id.mw_decoration_view)!!.decorations.size)
        }

        row(1).performClick()
        assertEquals(null, editor.preset.extra!!.getTextLayerPackage())
        assertTrue(editor.view2x2!!.findViewById<DecoratorView>(R.id.mw_decoration_view)!!.decorations.isEmpty())
    }
}

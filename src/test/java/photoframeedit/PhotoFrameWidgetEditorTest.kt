package photoframeedit

import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.model.WidgetData
import app.model2.WidgetType
import app.net.LocalServer
import app.widget.edit.ViewType
import app.widget.picker.PhotoFramePickerView
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.edit.EditorScreen.open
import com.telnerex.magicwidgets.edit.EditorScreen.row
import com.telnerex.magicwidgets.edit.EditorScreen.saved
import com.telnerex.magicwidgets.edit.photoframe.PhotoFrameStoreActivity
import com.telnerex.magicwidgets.edit.ui.WidgetStyles
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A photo frame opens, as the home's category opens it, in its own editor; a frame used in the frame store is saved. */
@RunWith(RobolectricTestRunner::class)
class PhotoFrameWidgetEditorTest {

    @Test
    fun aFrameUsedInTheFrameStoreIsSaved() {
        LocalServer.server
        val data = WidgetData()
        data.contentType = WidgetType.PhotoFrame
        data.widgetType = WidgetStyles.getStyles(WidgetType.PhotoFrame)[0].style
        val editor = open(data).also { shadowOf(Looper.getMainLooper()).idle() }
        assertTrue(editor.editManager!!.delegate is PhotoFrameWidgetEditor)

        // the frame picker's store entry opens the store, whose used frame comes back to the editor
        val frames = editor.editAdapter!!.getOrCreatedView(ViewType.VIEW_TYPE_PHOTO_FRAME) as PhotoFramePickerView
        row(frames, 1).performClick()
        val toStore = shadowOf(editor).nextStartedActivityForResult
        val store = Robolectric.buildActivity(PhotoFrameStoreActivity::class.java, toStore.intent).setup().get()
        LocalServer.idleUntil { store.adapter.items.size == 2 }
        val list = store.findViewById<RecyclerView>(R.id.frame_list)
        val frame1 = store.adapter.items.indexOfFirst { it.getPhotoPath() == "frame1" }
        LocalServer.idleUntil { list.findViewHolderForAdapterPosition(frame1) != null }
        list.findViewHolderForAdapterPosition(frame1)!!.itemView.findViewById<View>(R.id.use_btn).performClick()
        LocalServer.idleUntil { store.isFinishing }
        shadowOf(editor).receiveResult(toStore.intent, shadowOf(store).resultCode, shadowOf(store).resultIntent)
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals("frame1", saved(editor).photoFrameId)
    }
}

/*
 * Opens a photo frame widget of the first PhotoFrame style with EditorScreen.open and checks that
 * it is handled by PhotoFrameWidgetEditor. It then uses "frame1" from the frame store through
 * useFromStore and expects that id as the saved photoFrameId.
 */
package photoframeedit

import android.os.Looper
import app.model.WidgetData
import app.model2.WidgetType
import app.net.LocalServer
import com.telnerex.magicwidgets.edit.EditorScreen.open
import com.telnerex.magicwidgets.edit.EditorScreen.saved
import com.telnerex.magicwidgets.edit.EditorScreen.useFromStore
import com.telnerex.magicwidgets.edit.ui.WidgetStyles
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A photo frame opens, as the home's category opens it, in its own editor; a frame used in the frame store is saved. */
@RunWith(RobolectricTestRunner::class)
class PhotoFrameWidgetEditorTest {

    @Test
    fun aFrameUsedInTheFrameStoreIsSaved() {
        // The value is not used; LocalServer is referenced only so that it is set up before the
        // editor and its store run.
        LocalServer.server
        val data = WidgetData()
        data.contentType = WidgetType.PhotoFrame
        data.widgetType = WidgetStyles.getStyles(WidgetType.PhotoFrame)[0].style
        // The main looper is idled after opening so the editor finishes setting up its delegate
        // before it is inspected.
        val editor = open(data).also { shadowOf(Looper.getMainLooper()).idle() }
        assertTrue(editor.editManager!!.delegate is PhotoFrameWidgetEditor)

        // the frame picker's store entry opens the store, whose used frame comes back to the editor
        useFromStore(editor, "frame1")
        assertEquals("frame1", saved(editor).photoFrameId)
    }
}

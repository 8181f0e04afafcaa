/*
 * Loads the photo frame templates from LocalServer through TemplateRepository and takes the one
 * whose photo path is frame1. It clicks a PhotoFrameClickListener built for that template with a
 * recording callback, waits for onLoaded, and checks the pack's name and the thread that onLoaded
 * ran on.
 */
package widget.image

import android.content.Context
import android.os.Looper
import android.view.View
import androidx.test.core.app.ApplicationProvider
import app.model2.WidgetType
import app.net.LocalServer
import app.templates.TemplateRepository
import com.telnerex.magicwidgets.base.ui.LoadingView
import com.telnerex.magicwidgets.main.home.ui.TemplateWidgetHelper
import com.telnerex.magicwidgets.module.photoframe.data.PhotoFramePackage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.atomic.AtomicBoolean

/** The home preview's edit button of a photo frame template loads the template's frame pack. */
@RunWith(RobolectricTestRunner::class)
class PhotoFrameClickListenerTest {

    @Test
    fun aServerFrameTemplatesPackIsLoadedByItsName() {
        LocalServer.server
        val repository = TemplateRepository.instance
        repository.loadTemplates(WidgetType.PhotoFrame)
        val state = repository.liveDataByType[WidgetType.PhotoFrame]!!
        // Waits until the state both holds templates and has stopped loading; first below would
        // throw NoSuchElementException on an empty list or when no template has the path frame1.
        LocalServer.idleUntil { state.value!!.templates?.isNotEmpty() == true && !state.value!!.loading }
        val template = state.value!!.templates.first { it.getPhotoPath() == "frame1" }

        var loaded: PhotoFramePackage? = null
        var onMainThread = false
        val callback = object : TemplateWidgetHelper.PhotoFrameLoadCallback() {
            override fun onLoaded(data: PhotoFramePackage?) {
                // Recorded here and asserted only after the wait, because a failing assertion
                // inside the callback would not reach the test thread as a failure.
                onMainThread = Looper.myLooper() == Looper.getMainLooper()
                loaded = data
            }

            override fun onFailed() {}
        }
        val context = ApplicationProvider.getApplicationContext<Context>()
        PhotoFrameClickListener(null, 0, template, null, AtomicBoolean(), AtomicBoolean(), callback, LoadingView(context))
            .onClick(View(context))
        LocalServer.idleUntil { loaded != null }
        assertEquals("frame1", loaded!!.name)
        // Told on the main thread (the home preview's callback touches its views).
        assertTrue(onMainThread)
    }
}

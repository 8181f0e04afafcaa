/*
 * Serves one font file from a local HttpServer and stores a font list naming it in
 * FontPipeConfig's preferences. It then runs the registered FontPresetTask on a stored preset
 * whose packageName is that font's name. Afterwards the preset must name a local Lobster.ttf of
 * the served length, that path must load as a typeface, and the task must report itself disabled.
 * tearDown stops the server and clears the font list, the cached typeface and the database
 * instance, so later tests start without them.
 */
package preset.task

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import app.font.FontManager
import app.location2.FontPipeConfig
import app.model.WidgetData
import app.model2.WidgetType
import com.sun.net.httpserver.HttpServer
import com.telnerex.magicwidgets.db.DBDataManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import startup.WidgetTaskRegistry
import java.io.File
import java.net.InetSocketAddress

/**
 * The fonts of the stored presets at start (the splash's FontPresetTask): a font of the font list
 * that is not on the device is downloaded into the app's font folder, and the presets then name
 * the local file, which loads as their typeface.
 */
@RunWith(RobolectricTestRunner::class)
class FontPresetTaskTest {

    private val app = ApplicationProvider.getApplicationContext<Application>()
    private lateinit var server: HttpServer

    @Before
    fun setUp() {
        // Port 0 lets the system pick a free port; the font URL below reads it back from
        // server.address.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/font/Lobster.ttf") { exchange ->
            val font = ByteArray(512) { it.toByte() }
            exchange.sendResponseHeaders(200, font.size.toLong())
            exchange.responseBody.use { it.write(font) }
        }
        server.start()
        // The font list as it is kept from the font data channel.
        FontPipeConfig.FontPipePreferences.instance = FontPipeConfig.FontPipePreferences(app)
        // The stored JSON names Lobster, with a URL that points at this server's port.
        FontPipeConfig.FontPipePreferences.instance.putString("6038c087e4b01e735111834b",
            """{"font":[{"thumbUrl":"t.png","name":"Lobster","url":"http://127.0.0.1:${server.address.port}/font/Lobster.ttf"}]}""")
    }

    @After
    fun tearDown() {
        server.stop(0)
        // no font list and no font kept for the tests after this one
        FontPipeConfig.FontPipePreferences.instance = null
        FontManager.fontCache.remove("Lobster")
        // The database is closed and its instance dropped, so the next test opens a new one.
        DBDataManager.instance?.close()
        DBDataManager.instance = null
    }

    @Test
    fun aPresetsRemoteFontIsDownloadedAndItsFileApplied() {
        val dao = DBDataManager.getDatabase(app).getWidgetPresetDao()
        // packageName holds the font name Lobster before the task runs and a file path after it.
        val id = dao.insert(WidgetData().apply { contentType = WidgetType.Clock; packageName = "Lobster" })

        // The task is taken from WidgetTaskRegistry.asyncTasks and run directly on the test
        // thread.
        val task = WidgetTaskRegistry.asyncTasks.first { it is FontPresetTask }
        assertTrue(task.isEnabled(app))
        task.run(app)

        val path = dao.getById(id).packageName
        // Only the file's name and length are checked, not its directory.
        assertEquals("Lobster.ttf", File(path).name)
        assertEquals(512L, File(path).length())
        assertNotNull(FontManager.getTypeface(app, path))
        // Nothing left to download: the task is off at the next start.
        assertTrue(!task.isEnabled(app))
    }
}

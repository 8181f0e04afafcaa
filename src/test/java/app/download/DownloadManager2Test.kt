/*
 * Runs DownloadManager2 downloads against local HTTP servers and checks the files on disk and the
 * result handed to the callback. download registers a DownloadStatus under the URL in
 * manager.tasks, in the Downloading phase, before calling downloadFiles. It captures the
 * DownloadResult its callback receives and waits until the phase leaves Downloading. The last test
 * builds a zip in memory and serves it from its own server, to see where unusual entry names end
 * up.
 */
package app.download

import app.net.LocalServer
import app.net.NetTestApplication
import com.sun.net.httpserver.HttpServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import storage.DownloadPathStore
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/**
 * Downloads of archives into the app's files, as the suit style picker starts them.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = NetTestApplication::class)
class DownloadManager2Test {

    private val manager = DownloadManager2.getInstance()

    /** Registers the download the way its caller does, runs it and waits for its outcome. */
    private fun download(url: String, dir: String): Pair<DownloadStatus, DownloadResult?> {
        // The Downloading start matters because idleUntil waits for the phase to leave it. Any
        // other starting phase would make download return at once.
        val status = DownloadStatus().apply { state = DownloadPhase.Downloading }
        manager.tasks[url] = status
        var delivered: DownloadResult? = null
        // Only the latest delivery is kept; null means the callback was never called.
        status.callback = { delivered = it }
        manager.downloadFiles(dir, url)
        LocalServer.idleUntil { status.state != DownloadPhase.Downloading }
        return status to delivered
    }

    @Test
    fun archiveIsUnpackedIntoTheAppFiles() {
        val url = LocalServer.server.url() + "files/suit/week.zip"
        val dir = DownloadPathStore.getPath("/Suit") + "/week"
        val (status, delivered) = download(url, dir)
        assertEquals(DownloadPhase.Success, status.state)
        assertEquals(url, delivered!!.url)
        val files = delivered.englishFiles.value + delivered.otherFiles.value
        // The archive holds week_1 to week_6. Sorting the union of both lists makes the check
        // independent of which list each file went into.
        assertEquals((1..6).map { "$dir/week_$it.png" }, files.sorted())
        assertTrue(files.all { File(it).length() > 0 })
        // The folder DownloadPathStore gives lies under the app's external files directory.
        assertTrue(dir.startsWith(RuntimeEnvironment.getApplication().getExternalFilesDir(null)!!.path))
        // A finished download is handed to a later callback too.
        var again: DownloadResult? = null
        // For a finished URL, dispatchResult calls the new callback at once with the same result.
        manager.dispatchResult(url) { again = it }
        assertEquals(delivered, again)
    }

    @Test
    fun missingArchiveEndsInFailure() {
        val url = LocalServer.server.url() + "files/suit/none.zip"
        val (status, delivered) = download(url, DownloadPathStore.getPath("/Suit") + "/none")
        // When the server has no such archive, the phase ends as Failure_Null and the callback is
        // never called.
        assertEquals(DownloadPhase.Failure_Null, status.state)
        assertEquals(null, delivered)
    }

    @Test
    fun entriesCannotLeaveTheTargetFolder() {
        // The entries are a parent-relative name, a dot file, a directory entry and a file inside
        // that directory. Only entries not ending in "/" get bytes.
        val zip = ByteArrayOutputStream().also { bytes ->
            ZipOutputStream(bytes).use { out ->
                for (name in listOf("../outside.png", ".hidden", "sub/", "sub/inside.png")) {
                    out.putNextEntry(ZipEntry(name))
                    if (!name.endsWith("/")) out.write(byteArrayOf(1, 2, 3))
                    out.closeEntry()
                }
            }
        }.toByteArray()
        val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        http.createContext("/unsafe.zip") { exchange ->
            exchange.sendResponseHeaders(200, zip.size.toLong())
            exchange.responseBody.use { it.write(zip) }
        }
        http.start()
        try {
            val root = DownloadPathStore.getPath("/Suit")
            val dir = "$root/unsafe"
            val url = "http://127.0.0.1:${http.address.port}/unsafe.zip"
            val (status, delivered) = download(url, dir)
            assertEquals(DownloadPhase.Success, status.state)
            // Only the base name of an entry is kept, so "../outside.png" lands inside the folder;
            // names starting with "." are skipped.
            val files = (delivered!!.englishFiles.value + delivered.otherFiles.value).sorted()
            assertEquals(listOf("$dir/outside.png", "$dir/sub/inside.png"), files)
            // Nothing is written beside the target folder, and the dot file is not extracted.
            assertFalse(File("$root/outside.png").exists())
            assertFalse(File("$dir/.hidden").exists())
        } finally {
            http.stop(0)
        }
    }
}

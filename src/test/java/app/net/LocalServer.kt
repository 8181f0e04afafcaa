package app.net

import android.os.Looper
import localserver.LocalApiServer
import org.robolectric.Shadows.shadowOf

/**
 * The replacement API server (stubs/localserver) for the tests: started once, on a free loopback
 * port, and set as the app's API server through ApiServer.PROPERTY.
 */
object LocalServer {
    val server: LocalApiServer by lazy {
        LocalApiServer.start(0).also { System.setProperty(ApiServer.PROPERTY, it.url()) }
    }

    /** Runs the main looper until done() holds (the answers come back on the main thread). */
    fun idleUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 60_000
        while (!done()) {
            check(System.currentTimeMillis() < deadline) { "no answer within 60 s" }
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }
}

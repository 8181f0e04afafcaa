/*
 * Gives the tests shared access to the local API server and helpers that wait for answers. The
 * lazy server starts on first read and sets ApiServer.PROPERTY, so code that builds requests reads
 * it first. send wraps a BaseRequest in a callback that records its result, executes it, and spins
 * the main looper through idleUntil until one callback has fired.
 */
package app.net

import android.os.Looper
import app.api.UserApi
import localserver.LocalApiServer
import org.robolectric.Shadows.shadowOf
import request.BaseRequest
import java.time.Duration

/**
 * The replacement API server (stubs/localserver) for the tests: started once, on a free loopback
 * port, and set as the app's API server through ApiServer.PROPERTY.
 */
object LocalServer {
    val server: LocalApiServer by lazy {
        // Port 0 lets the system pick a free port, and the property gets the URL that results.
        LocalApiServer.start(0).also { System.setProperty(ApiServer.PROPERTY, it.url()) }
    }

    private var devices = 0

    /** A user of another device, made on the server as the app makes one: registered, then named. */
    fun newUser(name: String): String {
        // Only reads the lazy server, so it is running and the property is set before the client
        // is used.
        server
        val users = ApiClient2.getService(UserApi::class.java)
        // Each call uses a new device name, device-1, device-2 and so on, so every user is new to
        // the server.
        val uid = users.registerUser("device-${++devices}", 8.0).execute().body()!!.result.uid!!
        users.updateUser(uid, name).execute()
        return uid
    }

    /** Runs the main looper until done() holds (the answers come back on the main thread). */
    fun idleUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 60_000
        while (!done()) {
            // Fails the test after 60 s instead of hanging when no answer comes.
            check(System.currentTimeMillis() < deadline) { "no answer within 60 s" }
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /** As idleUntil, moving the clock on by step each round (for what waits on a delay: a dismissal, a frame). */
    fun idleUntil(step: Duration, done: () -> Boolean) =
        idleUntil { done().also { if (!it) shadowOf(Looper.getMainLooper()).idleFor(step) } }

    /** Sends a request the way the app does: the body that reached its callback, or the failure's code. */
    fun <T> send(make: (BaseRequest.RequestCallback<T>) -> BaseRequest<T>): Pair<T?, Int?> {
        var body: T? = null
        var failure: Int? = null
        make(object : BaseRequest.RequestCallback<T> {
            override fun onSuccess(body0: T) {
                body = body0
            }

            override fun onError(code: Int, message: String?) {
                failure = code
            }
        }).execute()
        idleUntil { body != null || failure != null }
        return body to failure
    }
}

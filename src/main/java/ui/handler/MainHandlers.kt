/*
 * Creates asynchronous Handlers for a looper and keeps one for the main looper in ui. From API 28
 * it reflectively calls Handler.createAsync. On earlier versions it reflectively uses the
 * three-argument constructor with async set to true, and falls back to a plain Handler when that
 * constructor is missing.
 */
package ui.handler

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer

object MainHandlers {
    @JvmStatic
    fun createHandler(looper: Looper): Handler {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val createAsyncMethod =
                Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java)
            createAsyncMethod.invoke(null, looper) as Handler
        } else {
            try {
                val constructor = Handler::class.java.getDeclaredConstructor(
                    Looper::class.java,
                    Handler.Callback::class.java,
                    Boolean::class.javaPrimitiveType
                )
                constructor.newInstance(looper, null, true)
            } catch (e: NoSuchMethodException) {
                Handler(looper)
            }
        }
    }

    @Volatile
    private var choreographer: Choreographer? = null

    /**
     * Any failure, including reflection errors, leaves ui null.
     */
    val ui = runCatching {
        ProgressListenerSet(
            createHandler(Looper.getMainLooper())
        )
    }.getOrNull()
}

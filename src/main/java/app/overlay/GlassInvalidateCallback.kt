/*
 * Invalidates the glass view for each message whose arg1 is 0, and reports every message as
 * handled.
 */
package app.overlay

import android.os.Handler
import android.os.Message
import com.telnerex.magicwidgets.edit.release.GlassView

class GlassInvalidateCallback(private val glassView: GlassView) : Handler.Callback {

    override fun handleMessage(msg: Message): Boolean {
        if (msg.arg1 == 0) {
            glassView.invalidate()
        }
        return true
    }
}

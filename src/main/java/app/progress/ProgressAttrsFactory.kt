/*
 * Returns a new default ProgressAttrs on each call, for use with lazy.
 */
package app.progress

import com.telnerex.magicwidgets.edit.ui.progress.ProgressAttrs

object ProgressAttrsFactory : () -> ProgressAttrs {
    override fun invoke() = ProgressAttrs()
}

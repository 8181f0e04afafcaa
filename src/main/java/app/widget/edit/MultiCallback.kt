/*
 * Implements four listener interfaces in one class and dispatches each call by kind, casting host
 * to the type that kind expects. Only kind 7 handles intervals, 12 colours and 15 frame binding. A
 * call whose kind does not match throws IllegalArgumentException, and a host of the wrong class
 * throws ClassCastException at the cast.
 */
package app.widget.edit

import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import app.ui.click.AutoFlipLayout
import app.widget.gif.GifWidget
import app.widget.picker.ColorPickerDialog
import app.widget.picker.LoopIntervalPickView
import app.widget.picker.LoverAvatarPickView

/**
 * The widget screens' small listener, chosen by [kind]; [host] is what that kind casts it to:
 * 7 a PresetEditor's loop interval tool, 9 a lover editor's avatar picker, 12 an image picker's
 * colour dialog (the avatar picker's listener declares no call), 15 the frames of a
 * GifWidget's preview.
 */
class MultiCallback(private val host: Any, private val kind: Int) :
    LoopIntervalPickView.OnIntervalPickedListener,
    ColorPickerDialog.ColorPickListener,
    LoverAvatarPickView.OnAvatarImagePickListener,
    AutoFlipLayout.ItemBinder<View, android.util.Pair<String, Int>> {

    /** The host this callback routes to (an editor, a view or a widget, by kind). */
    val target: Any get() = host

    override fun onIntervalPicked(intervalMs: Int) {
        when (kind) {
            // The picked milliseconds go to the editor unchanged.
            7 -> (host as PresetEditor).onIntervalPicked(intervalMs)
            else -> throw IllegalArgumentException("unknown kind $kind")
        }
    }

    override fun onColorPicked(color: gradient.GradientSpec) {
        when (kind) {
            // The picked gradient is added to the image picker as a colour background.
            12 -> (host as app.widget.picker.ImagePickerView).addColorBg(color)
            else -> throw IllegalArgumentException("unknown kind $kind")
        }
    }

    override fun bind(displayView: View, data: android.util.Pair<String, Int>) {
        when (kind) {
            15 -> {
                // data is (gif path, frame index): the frame decoded into the widget's cache is
                // shown; a missing or recycled one leaves the view empty until it has loaded.
                val widget = host as GifWidget
                val frame = data
                // The cache key joins path and frame index with an underscore, so ("a.gif", 3)
                // looks up "a.gif_3". The nullable cast allows a missing entry, and a display view
                // that is not an ImageView is left untouched.
                val bitmap = widget.bitmapCache[frame.first.toString() + "_" + frame.second] as Bitmap?
                (displayView as? ImageView)?.setImageBitmap(if (bitmap == null || bitmap.isRecycled) null else bitmap)
            }
            else -> throw IllegalArgumentException("unknown kind $kind")
        }
    }
}

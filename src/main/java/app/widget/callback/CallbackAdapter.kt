package app.widget.callback

import analytics2.SharedMapHolder
import android.Manifest
import android.content.Context
import androidx.fragment.app.FragmentActivity as o_2
import androidx.loader.app.LoaderManager
import app.base.MagicWidgetPrefs
import app.mimetec.MimeTecBaseFragment
import app.debug.DebugItem
import app.dialog.DelegatingCallback
import app.location.LocationHelper
import app.model.WidgetMimeTec
import app.ui.click.ConfirmDialog
import app.util3.PermissionRequester
import app.widget.gif.GifWidget
import app.widget.picker.ImagePickerView
import app.widget.picker.SuitSettingsView
import com.telnerex.magicwidgets.base.ui.MwSwitchButton
import com.telnerex.magicwidgets.base.ui.WheelView
import com.telnerex.magicwidgets.edit.gif.TaskRunnable
import com.telnerex.magicwidgets.edit.ui.SearchInputView
import app.media.MediaLoaders
import app.media.WeightComparator
import java.util.Collections
import kotlin.jvm.internal.Ref

/**
 * One adapter serves many listener interfaces. first and second hold each callback's captured
 * values and are cast to the types that callback expects, so a wrong pair for the callback in use
 * throws ClassCastException. kind tells the callers' uses apart; no callback reads it.
 */
class CallbackAdapter(val kind: Int, val first: Any?, val second: Any?) :
    MediaLoaders.Callback,
    MwSwitchButton.OnCheckedChangeListener,
    ImagePickerView.OnImagePickListener,
    ConfirmDialog.ConfirmCallback,
    PermissionRequester.ResultCallback,
    WheelView.OnItemSelectedListener,
    SearchInputView.ConfirmListener,
    GifWidget.GifWidgetCallback {

    /** For the background image picker (kind 6): the editor and its tool view. */
    val editor: Any?
        get() = first
    val toolView: Any?
        get() = second

    /** For the GIF frames of a suit element: the element and the callback taking its views. */
    val owner: Any?
        get() = first
    val callback: Any?
        get() = second
    // MediaLoaders.Callback
    override fun onResultsLoaded(data: ArrayList<Any?>?) {
        val listener = first as MediaLoaders.Callback?
        val activity = second as o_2
        // The list is sorted in place before the listener sees it, so the listener gets the same
        // list, reordered. A null result skips sorting and is still forwarded.
        data?.let {
            val weightComparator = WeightComparator()
            Collections.sort(it, weightComparator)
        }
        listener?.onResultsLoaded(data)
        // Loader 4 is destroyed after every delivery, even a null one, so each load runs once.
        LoaderManager.getInstance(activity).destroyLoader(4)

    }

    // WheelView.OnItemSelectedListener
    override fun onItemSelected(index: Int) {
        val year = first as Ref.IntRef
        val years = second as ArrayList<Int>
        // Writes the chosen year into the shared IntRef that the caller reads later. index must be
        // within years or this throws.
        year.element = years[index]
    }

    // MwSwitchButton.OnCheckedChangeListener
    override fun onCheckedChanged(button: MwSwitchButton, isChecked: Boolean) {
        val debugItem = first as DebugItem
        val listener = second as MwSwitchButton.OnCheckedChangeListener?
        listener?.onCheckedChanged(button, isChecked)
        // The wrapped listener runs before debugItem.checked changes, so it still sees the old
        // value.
        debugItem.checked = isChecked
    }

    // PermissionRequester.ResultCallback
    override fun onResult(isSuccess: Boolean) {
        val appContext = first as Context
        val onLocated = second as (Boolean) -> Unit
        if (isSuccess) {
            SharedMapHolder.getInstance()
            // the task runs right away on the calling thread
            TaskRunnable(1, appContext, onLocated).run()
        } else {
            LocationHelper.startLocationUpdates(appContext)
            // On denial the callback still fires, with false, after location updates are started.
            onLocated.invoke(false)
        }
        // The outcome is stored whether the permission was granted or denied.
        MagicWidgetPrefs.getInstance(appContext).putBoolean("k_i_a_r_l", isSuccess)
    }

    // ConfirmDialog.ConfirmCallback
    override fun onConfirm(dialog: ConfirmDialog?): Boolean {
        val holder = first as MimeTecBaseFragment.MimeTecViewHolder
        val bean = second as WidgetMimeTec

        // check storage permission
        PermissionRequester.request(
            holder.itemView.context,
            DelegatingCallback(dialog!!, holder, bean),
            true, true,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        return true
    }

    // SearchInputView.ConfirmListener
    override fun onTextChanged(text: String) {
        val view = first as SuitSettingsView
        val context = second as Context
        // Text changes are ignored unless the limit is enabled. The recorder entry for the
        // element's style is reset to false before the element gets the new text.
        if (view.textLimitEnabled) {
            view.element?.let {
                SuitSettingsView.getTextRecorder(view).put(it.elementStyle, false)
            }
            view.element?.onTextChanged(context, text)
        }
    }

}

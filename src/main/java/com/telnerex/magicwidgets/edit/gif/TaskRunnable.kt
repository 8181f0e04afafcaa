/*
 * One Runnable type carries several jobs selected by taskType, with target and payload cast to
 * whatever each branch expects. Branches 0, 2 and 8 finish by posting a follow-up through
 * TaskExecutor.post; the other branches act on the given objects directly. A caller must pair each
 * type with matching argument types, because a mismatch fails with ClassCastException only when
 * run. Any type outside 0 to 9 throws IllegalArgumentException.
 */
package com.telnerex.magicwidgets.edit.gif

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import android.widget.Toast
import analytics.SerialHelper
import app.bundle.Strings
import app.widget3.CombinationWidget
import app.cache.MimeTecDao2 as FavoredDao
import app.model.WidgetSlot as WidgetBinding
import app.model.WidgetData
import suit.ios.SuitElement
import executor.TaskExecutor
import app.location.LocationHelper
import logging.Logger
import app.widget.picker.PhotoFramePickerView
import app.preset.PresetsFragmentCallback
import provider.ActivityTask
import widget3.SuitProviderRouter
import app.widget.render.RenderCallback
import app.widget.render.TextLayerStore
import app.widget.suit5.MelneTix
import app.ads2.TaskDispatcher
import analytics2.FileUtils
import analytics2.WidgetImporter
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.db.DBDataManager
import com.telnerex.magicwidgets.db.converttype.WidgetExtra
import com.telnerex.magicwidgets.jigsaw.ui.widget.TextEditorWidget
import com.telnerex.magicwidgets.jigsaw.ui.widget.TextFontItemClickListener
import com.telnerex.magicwidgets.module.suit.NorsaBexData
import com.telnerex.magicwidgets.provider.NorsaBexUseSetActivity
import java.io.File
import java.io.FileInputStream
import java.io.IOException

class TaskRunnable(
    val taskType: Int,
    val target: Any?,
    val payload: Any?
) : Runnable {
    override fun run() {
        when (taskType) {
            // Type 0 decodes frames from a file through the listener's loader and posts them back
            // with the listener. input.available() supplies the byte count read from the open
            // stream.
            0 -> {
                //加载图片
                val listener = this.target as FileLoadListener
                val imageFile = payload as File
                var frames: List<*>
                val loader = listener.loader
                val decoder = loader.decoder
                try {
                    frames = FileInputStream(imageFile).use { input ->
                        loader.decodeFrames(
                            input,
                            input.available()
                        )
                    }
                    // The decoder is cleared on every exit path: on success, on IOException, and
                    // on any other Throwable, which is rethrown after clearing.
                    decoder?.clear()
                } catch (e: IOException) {
                    Logger.e("i", "load gif error-----------")
                    e.printStackTrace()
                    // After an IOException the listener is still posted to, with an empty frame
                    // list instead of an error.
                    frames = emptyList<Any>()
                    decoder?.clear()
                } catch (th: Throwable) {
                    decoder?.clear()
                    throw th
                }

                //分发
                TaskExecutor.post(
                    TaskDispatcher(
                        23,
                        listener,
                        frames
                    ))
            }


            // Type 1 starts location updates and then always reports true to the callback.
            1 -> {
                val context = this.target as Context
                val allowCallback = payload as (Boolean) -> Unit
                LocationHelper.startLocationUpdates(context)
                allowCallback.invoke(true)            }
            // Type 2 deletes the frame's directory and removes its name from incentiveNames, then
            // posts the item back with the adapter. photoFrame must be non-null, or the !! throws
            // before anything is deleted.
            2 -> {
                val listener = this.target as PhotoFramePickerView.PhotoFrameAdapter
                val task = payload as PhotoFramePickerView.FrameItem
                val dir = File(task.photoFrame!!.path)
                FileUtils.deleteRecursively(dir)
                PhotoFramePickerView.incentiveNames.remove(task.photoFrame!!.name)
                TaskExecutor.post(TaskDispatcher(25, listener, task))            }
            // Type 3 hides the loading view and installs a font adapter with the first font
            // selected. The click listener shares that same adapter instance.
            3 -> {
                val widget = this.target as TextEditorWidget
                val fontUrls  = payload as List<app.jigsaw.ProductInfo>
                widget.loadingView.visibility = View.GONE
                val adapter = widget.FontAdapter(fontUrls)
                adapter.selectedIndex=0
                widget.fontList .setAdapter(adapter)
                widget.fontList .setOnItemClickListener(
                    TextFontItemClickListener(
                        widget,
                        adapter
                    )
                )            }
            // Type 4 refits text sizes for the time view and the step count view, each only if it
            // exists and is a TextView. rootView must not be null.
            4 -> {
                val rootView = this.target as View?
                val widget = this.payload as CombinationWidget
                val timeView = rootView!!.findViewById<View?>(R.id.mw_time)
                if (timeView is TextView) {
                    rootView.requestLayout()
                    widget.fitTextSize(timeView)
                    widget.applyTextSizesToViews(rootView)
                }
                val stepView = rootView.findViewById<View?>(R.id.mw_step_count)
                if (stepView is TextView) {
                    rootView.requestLayout()
                    widget.fitTextSize(stepView)
                    widget.applyTextSizesToViews(rootView)
                }            }
            // Type 5 hands the download task's template to the render callback.
            5 -> {
                val renderCallback = this.target as RenderCallback
                val cacheHit = payload as TextLayerStore.TextLayerDownloadTask
                val result = cacheHit.template
                renderCallback.onLoaded(result)            }
            6 -> {
                val textView = this.target as TextView
                val element = payload as SuitElement
                // Types 6 and 7 skip fitting until the view measures more than 1 pixel in either
                // dimension; a 0x0 view that has not been laid out yet is left alone.
                if (textView.measuredWidth > 1 || textView.measuredHeight > 1) {
                    element.fitTextSize(textView)
                }            }
            7 -> {
                val textView = this.target as TextView?
                val widget = this.payload as MelneTix?
                if (textView!!.measuredWidth > 1 || textView.measuredHeight > 1) {
                    widget!!.applyTextSizeWorkaround(textView)
                }
            }
            // Type 8 binds the activity's widget id to the preset, broadcasts a reset to the
            // widget's provider class, posts an ActivityTask and builds an analytics bundle.
            8 -> {
                val activity = this.target as NorsaBexUseSetActivity
                val preset = payload as WidgetData
                val widId = activity.widgetId

                val favoredDao: FavoredDao = DBDataManager.getDatabase(activity).getUseSettingDao()
                // An existing binding is reused, otherwise a new one is made; it holds the
                // widget id and the preset timestamp.
                var word: WidgetBinding? = favoredDao.findSlotById(widId.toLong())
                if (word == null) {
                    word = WidgetBinding()
                }
                word.widgetId = widId.toLong()
                word.presetId = preset.timestamp
                // widgetType is taken from preset.contentType, while the provider class below is
                // chosen by preset.widgetType.
                word.widgetType = preset.contentType
                favoredDao.insertSlot(word)

                val widgetClass = SuitProviderRouter.getProviderClass(preset.widgetType)
                val intent2 = Intent(activity, widgetClass)
                intent2.action = "android.my_appwidget.action.APPWIDGET_RESET"
                // Only this one widget id is put into EXTRA_APPWIDGET_IDS.
                val appWidgetIds = intArrayOf(widId)
                intent2.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds)
                activity.sendBroadcast(intent2)

                TaskExecutor.post(ActivityTask(activity, 1))

                // The name falls back to "unknown" when extra, its norsaBexData or its name is
                // null. A suit named X yields the event "style:X".
                var styleName = "unknown"
                val extra: WidgetExtra? = preset.extra
                if (extra != null) {
                    val suit: NorsaBexData? = extra.norsaBexData
                    if (suit != null) {
                        val name: String? = suit.name
                        if (name != null) {
                            styleName = name
                        }
                    }
                }

                val event = "style:$styleName"
                val bundle = Strings.toBundle("suit_widget_set_style", event)
                SerialHelper.bundleToStringMap(bundle)
            }
            // Type 9 hides the zip loading view and shows the zip-failure toast. A null observer
            // does nothing, and a non-null observer must also be a PresetsFragmentCallback.
            9 -> {
                val observer = this.target as WidgetImporter.ImportObserver?
                if (observer != null) {
                    val fragment = (observer as PresetsFragmentCallback).fragment
                    fragment.zipLoadingView.visibility = View.GONE
                    Toast.makeText(fragment.context, R.string.mw_file_zip_failed, Toast.LENGTH_SHORT).show()
                }
            }
            else -> throw IllegalArgumentException("unknown task type $taskType")
        }
    }
}

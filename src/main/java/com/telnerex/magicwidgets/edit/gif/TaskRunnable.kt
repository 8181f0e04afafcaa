package com.telnerex.magicwidgets.edit.gif

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import android.widget.Toast
import ads.RewardedLoader
import analytics.SerialHelper
import app.bundle.Strings
import app.widget3.CombinationWidget
import dao.FavoredDao
import data.WidgetBinding
import app.model.WidgetData
import suit.ios.SuitElement
import executor.TaskExecutor
import app.location.LocationHelper
import logging.Logger
import picker.ResourcePickView
import app.preset.PresetsFragmentCallback
import provider.ActivityTask
import widget3.SuitProviderRouter
import render.RenderCallback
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
import com.vungle.ads.f0_2
import com.vungle.ads.p0_2
import com.vungle.ads.`p0_2$b`
import com.vungle.ads.p1_2
import com.vungle.ads.internal.f_2
import java.io.File
import java.io.FileInputStream
import java.io.IOException

/**
 * taskType selects the job, and target and payload are cast to the types that branch expects, so a
 * mismatch throws ClassCastException.
 */
class TaskRunnable(
    val taskType: Int,
    val target: Any?,
    val payload: Any?
) : Runnable {
    override fun run() {
        when (taskType) {
            0 -> {
                //加载图片
                val listener = this.target as FileLoadListener
                val imageFile = payload as File
                var frames: List<*>
                val loader = listener.loader
                val decoder = loader.decoder
                // The decoder is cleared on success, on IOException, and on any other throwable
                // before it is rethrown.
                try {
                    // input.available() is passed to decodeFrames as the byte count.
                    frames = FileInputStream(imageFile).use { input ->
                        loader.decodeFrames(
                            input,
                            input.available()
                        )
                    }
                    decoder?.clear()
                } catch (e: IOException) {
                    Logger.e("i", "load gif error-----------")
                    e.printStackTrace()
                    // A read failure still delivers a result, as an empty frame list.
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


            1 -> {
                val context = this.target as Context
                val allowCallback = payload as (Boolean) -> Unit
                LocationHelper.startLocationUpdates(context)
                // The callback always receives true once updates have started.
                allowCallback.invoke(true)            }
            2 -> {
                val listener = this.target as ResourcePickView.Adapter
                val task = payload as ResourcePickView.Item
                val dir = File(task.entry.path)
                // The files and the registry entry are removed before task 25 is posted, so the
                // adapter sees the item already gone.
                FileUtils.deleteRecursively(dir)
                ResourcePickView.registry.remove(task.entry.name)
                TaskExecutor.post(TaskDispatcher(25, listener, task))            }
            3 -> {
                val widget = this.target as TextEditorWidget
                val fontUrls  = payload as List<String?>
                widget.loadingView.hide()
                val adapter = com.telnerex.magicwidgets.jigsaw.ui.widget.FontAdapter(fontUrls)
                adapter.selectedIndex=0
                widget.fontList .setAdapter(adapter)
                widget.fontList .setOnItemClickListener(
                    TextFontItemClickListener(
                        widget,
                        adapter
                    )
                )            }
            4 -> {
                val rootView = this.target as View?
                val widget = this.payload as CombinationWidget
                // rootView must not be null here.
                val timeView = rootView!!.findViewById<View?>(R.id.mw_time)
                if (timeView is TextView) {
                    rootView.requestLayout()
                    widget.adjustTextView(timeView)
                    widget.applyTextSizesToViews(rootView)
                }
                val stepView = rootView.findViewById<View?>(R.id.mw_step_count)
                if (stepView is TextView) {
                    rootView.requestLayout()
                    widget.adjustTextView(stepView)
                    widget.applyTextSizesToViews(rootView)
                }            }
            5 -> {
                val renderCallback = this.target as RenderCallback
                val cacheHit = payload as TextLayerStore.LoadTask
                val result = cacheHit.result
                renderCallback.onLoaded(result)            }
            6 -> {
                val textView = this.target as TextView
                val element = payload as SuitElement
                // Fitting runs only after layout has given the view more than 1 px in some
                // dimension; a 0x0 or 1x1 view is skipped.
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
            8 -> {
                val activity = this.target as NorsaBexUseSetActivity
                val preset = payload as WidgetData
                val widId = activity.widgetId

                val favoredDao: FavoredDao = DBDataManager.getDatabase(activity).getFavoredDao()
                // An existing binding is reused, otherwise a new one is made; startTime holds the
                // widget id and endTime holds the preset timestamp.
                var word: WidgetBinding? = favoredDao.getWordById(widId)
                if (word == null) {
                    word = WidgetBinding()
                }
                word.startTime = widId
                word.endTime = preset.timestamp
                word.widgetType = preset.widgetType
                favoredDao.insertWord(word)

                // The provider class depends on the widget type, and the broadcast names only this
                // widget id.
                val widgetClass = SuitProviderRouter.getProviderClass(preset.widgetType)
                val intent2 = Intent(activity, widgetClass)
                intent2.action = "android.my_appwidget.action.APPWIDGET_RESET"
                val appWidgetIds = intArrayOf(widId)
                intent2.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds)
                activity.sendBroadcast(intent2)

                TaskExecutor.post(ActivityTask(activity, 1))

                // Stays "unknown" when the extra, the suit data or its name is missing, which
                // gives "style:unknown".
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
            9 -> {
                val observer = this.target as WidgetImporter.ImportObserver?
                if (observer != null) {
                    val fragment = (observer as PresetsFragmentCallback).fragment
                    fragment.zipLoadingView.visibility = View.GONE
                    Toast.makeText(fragment.context, R.string.mw_file_zip_failed, Toast.LENGTH_SHORT).show()
                }
            }
            10 -> {
                val vungleAdInternal = this.target as p0_2
                val offerResponse = payload as p1_2
                `p0_2$b`.b(
                    vungleAdInternal,
                    offerResponse
                )
            }
            11 -> {
                val vungleWinner = this.target as f_2
                val vungleError = payload as f0_2
                f_2.c(vungleWinner, vungleError)
            }
            else -> {
                val vungleRewarded = this.target as RewardedLoader
                val reuseValue = payload as String?
                RewardedLoader.handle(
                    vungleRewarded,
                    reuseValue
                )
            }
        }
    }
}

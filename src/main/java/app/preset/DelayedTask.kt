/*
 * Bundles a target object with an integer code into a Runnable, so one class can carry several
 * unrelated deferred actions. run() casts the target to the type that code expects and calls into
 * it. Code 0 is queued through TaskExecutor by PresetViewModel.loadPresets and fills that view
 * model's presetsLiveData from the database. The other codes finish UI or callback work on
 * activities and listeners. Each code must be paired with a target of the matching type, or the
 * cast throws ClassCastException.
 */
package app.preset

import android.widget.Toast
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.main.MainActivity
import com.telnerex.magicwidgets.main.wallpaper.WallPaperDetailActivity
import com.telnerex.magicwidgets.provider.NorsaBexUseSetActivity
import com.telnerex.magicwidgets.splash.SplashActivity
import com.unity3d.ads.IUnityAdsInitializationListener
import listener.TaskNotifier
import app.widget.suit3.BaseWidgetProvider
import app.widget.render.RenderCallback
import scheduler.DeferredRunner
import app.model2.WidgetType

/**
 * Runs one of several deferred actions on [target], chosen by [taskType].
 **/
class DelayedTask(private val target: Any, private val taskType: Int) : Runnable {

    override fun run() {
        // Codes 6 to 8 and every other unlisted value fall to the else branch, which treats the
        // target as a TaskNotifier.Callback.
        when (taskType) {
            0 -> {
                val vm = target as PresetViewModel
                // Only presets keyed Suit_IOS or Suit_FIXED are read. Each one is paired with the
                // provider that the factory builds from its contentType and widgetType, and the !!
                // throws if either of those is null.
                val presets = vm.dbManager.widgetPresetDao.findByKeys(listOf(WidgetType.Suit_IOS, WidgetType.Suit_FIXED))
                    .map {
                        Pair(it, BaseWidgetProvider.WidgetFactory.create(it.contentType!!, it.widgetType!!))
                    }.toMutableList()
                // This runs on the executor's thread, so the list is posted.
                vm.presetsLiveData.postValue(presets)
            }

            1 -> {
                val activity = target as WallPaperDetailActivity
                activity.setLoadingVisible(false)
                Toast.makeText(
                    activity, R.string.mw_str_set_lock_wallpaper_suc,
                    Toast.LENGTH_SHORT
                ).show()
            }

            2 -> {
                val renderCallback = target as RenderCallback
                renderCallback.run {
                    onComplete()
                }
            }

            3 -> {
                val activity = target as NorsaBexUseSetActivity
                // The property is read again after the check, hence the !!. Nothing is shown when
                // it is null.
                if (activity.loadingView != null) {
                    activity.loadingView!!.show()
                }
            }

            4 -> {
                val activity = target as SplashActivity
                // This is skipped when the splash is finishing or already destroyed, so a late run
                // does not start MainActivity from a dead screen.
                if (!activity.isFinishing && !activity.isDestroyed) {
                    MainActivity.launch(activity)
                    activity.finish()
                }
            }

            5 -> {
                (target as IUnityAdsInitializationListener).onInitializationComplete()
            }

            9 -> {
                DeferredRunner.runDeferred(target as DeferredRunner)
            }

            else -> (target as TaskNotifier.Callback).onFinished()
        }
    }


}

/*
 * Gathers many unrelated one-shot actions into a single Runnable. The integer kind picks a branch,
 * and target is cast to the type that branch needs, so kind and target must be passed as a
 * matching pair. The branches save a widget, push refreshed lists into LiveData, start payments
 * with success callbacks, show a toast, clear selections, resume ads and load an animated image.
 */
package app.widget.edit

import android.app.Activity
import android.os.Bundle
import android.widget.ImageView
import android.widget.Toast
import app.astronomy3.AstronomyViewModel
import app.history.TodayVipCallback
import app.home.HomeCategoryFragment
import app.pay.PayHelper
import app.vote.VipPaySuccessListener
import app.model.WidgetTextLayer as TextLayerPackage
import app.widget.render.TextLayerStore
import app.widget.picker.ImagePickerView
import app.widget.picker.SuitSettingsView
import com.bumptech.glide.Glide
import com.telnerex.magicwidgets.R
import app.model.WidgetAstronomy
import com.telnerex.magicwidgets.edit.WidgetEditActivity
import com.telnerex.magicwidgets.edit.constellation.ConstellationDetailActivity
import com.telnerex.magicwidgets.edit.drink.DrinkActivity
import com.telnerex.magicwidgets.edit.todayinhistory.TodayInHistoryActivity
import com.telnerex.magicwidgets.main.home.AllTemplatesActivity
import com.telnerex.magicwidgets.provider.WidgetUseSetActivity
import com.telnerex.magicwidgets.splash.SplashActivity
import com.unity3d.services.banners.view.ScarBannerContainer
import image.ImageTransformation
import app.preset.PresetSuitFragment

// Runs the action picked by kind on target.
class TaskRunnable(val target: Any, val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                (target as WidgetEditActivity).saveWidget(false)
            }
            1 -> {
                val viewModel = target as AstronomyViewModel
                // pageIndex is set to the number of loaded items; for example, 20 items give a
                // pageIndex of 20.
                val list = viewModel.repository().getItems() as ArrayList<WidgetAstronomy>
                viewModel.pageIndex = list.size
                // postValue hands the list to the main thread, so this branch may run on any
                // thread.
                viewModel.dataList.postValue(list)
            }
            2 -> {
                // The extras record which screen and category the payment was started from.
                PayHelper.startPayWithCallback(target as ConstellationDetailActivity, Bundle().apply {
                    putString("source", "constellation")
                    putString("category", "ConstellationDetailPage")
                }, VipPaySuccessListener(target))
            }
            3 -> {
                Toast.makeText(
                    target as DrinkActivity,
                    R.string.mw_add_successful,
                    Toast.LENGTH_SHORT
                ).show()
            }
            4 -> {
                PayHelper.startPayWithCallback(
                    target as TodayInHistoryActivity,
                    Bundle().apply {
                        putString("source", "history_today")
                        putString("category", "HistoryTodayDetailPage")
                    },
                    TodayVipCallback(target as TodayInHistoryActivity)
                )
            }
            5 -> {
                (target as ImagePickerView).run {
                    idSet.clear()
                    cropImagePaths.clear()
                }
            }
            6 -> {
                SuitSettingsView.refreshAdapter(target as SuitSettingsView)
            }
            7 -> {
                PayHelper.openSubscriptionManage(target as AllTemplatesActivity)
            }
            // If the ad controller or its adapter is absent, nothing is resumed.
            8 -> {
                (target as HomeCategoryFragment).adController?.mediationAdapter?.resume()
            }
            9 -> {
                (target as PresetSuitFragment).adapter!!.apply {
                    selectedItems.clear()
                    // After clearing, the listener is told that 0 of itemCount items are selected.
                    listener?.onItemChanged(selectedItems.size, itemCount, false)
                }
            }
            10 -> {
                // Rebuilds templateList as the given layers followed by pendingList; for example,
                // 5 given and 2 pending give 7 entries, and that list is then posted.
                val list = target as List<TextLayerPackage>
                TextLayerStore.templateList.clear()
                TextLayerStore.templateList.addAll(list)
                TextLayerStore.templateList.addAll(TextLayerStore.pendingList)
                TextLayerStore.templatesLive.postValue(TextLayerStore.templateList)
            }
            11 -> {
                (target as WidgetUseSetActivity).controller.refresh()
            }
            12 -> {
                (target as ImageView).run {
                    if (context == null) {
                        return@run
                    }
                    // Glide starts only when the context is not an Activity, or is an Activity
                    // that is neither destroyed nor finishing, because Glide.with rejects
                    // destroyed activities.
                    if (context !is Activity || !(context as Activity).isDestroyed && !(context as Activity).isFinishing) {
                        // The same gif serves as the image, the placeholder and the error
                        // fallback, so the star shows even if loading fails; dontAnimate skips the
                        // transition.
                        Glide.with(this).asGif()
                            .dontAnimate()
                            .load(R.drawable.mw_rate_star_gif)
                            .error(R.drawable.mw_rate_star_gif)
                            .placeholder(R.drawable.mw_rate_star_gif)
                            .transform(
                                ImageTransformation()
                            )
                            .into(this)
                    }
                }
            }
            13 -> {
                (target as SplashActivity).run { loadAndShowSplashAd() }
            }
            14 -> {
                ScarBannerContainer.a(target as ScarBannerContainer)
            }
            else -> {
                com.vungle.ads.internal.presenter.e_2.b(target as com.vungle.ads.internal.presenter.e_2)
            }
        }
    }
}

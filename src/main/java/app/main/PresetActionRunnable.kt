/*
 * Performs one preset-page action chosen by index. Index 0 starts the pay flow with a source tag.
 * Any other index finds the fragment shown in the preset fragment's view pager. For a presets list
 * or a suit list, it hands the selected items and the page's view model to a background task on
 * TaskExecutor, then logs an analytics event.
 */
package app.main

import android.os.Bundle
import androidx.fragment.app.Fragment
import analytics.EventReporter
import app.pay.PayHelper
import app.preset.PresetsFragment
import app.preset.PresetSuitFragment
import app.widget.edit.TaskRunnable
import com.telnerex.magicwidgets.main.MainActivity
import executor.TaskExecutor

class PresetActionRunnable(private val activity: MainActivity, private val index: Int): Runnable {
    override fun run() {
        when(index) {
            0 -> activity.apply {
                PayHelper.startPay(activity, Bundle().apply {
                    putString("source", "he_rt")
                })
            }
            else -> {
                val fragment = activity.presetFragment
                // Does nothing when there is no preset fragment or view pager.
                val viewPager = fragment?.viewPager ?: return
                // A pager position with no matching fragment raises an exception that becomes null
                // here. Null matches neither branch below, so nothing happens.
                val currentFragment: Fragment? = try {
                    fragment.fragments.get(viewPager.currentItem)
                } catch (ignored: Exception) {
                    null
                }
                when(currentFragment) {
                    is PresetsFragment -> {
                        val adapter = currentFragment.adapter
                        if (adapter != null) {
                            val viewModel = currentFragment.viewModel
                            if (viewModel != null) {
                                val items = adapter.selectedPresets
                                val callback = androidx.activity.i_2(currentFragment, 28)
                                // With no selection no task is queued, yet the delete event below
                                // is still logged.
                                if (items != null) {
                                    TaskExecutor.execute(com.applovin.impl.mediation.ads.d_2(viewModel, items, callback, 10))
                                }
                            }
                        }
                        Analytics.logEvent("preset_page", "delete_btn")
                    }

                    is PresetSuitFragment -> {
                        if (currentFragment.adapter != null) {
                            val viewModel = currentFragment.viewModel
                            if (viewModel != null) {
                                val items = currentFragment.adapter!!.selectedItems
                                val callback = TaskRunnable(currentFragment, 9)
                                if (items != null) {
                                    // The items come before the view model here, the reverse of
                                    // the presets branch above.
                                    TaskExecutor.execute(com.applovin.impl.mediation.ads.d_2(items, viewModel, callback, 11))
                                }
                            }
                        }
                        EventReporter.report(Bundle().apply {
                            putString("btn", "suit_widget_preset_delete_btn_click")
                        })
                    }
                }
            }

        }
    }
}

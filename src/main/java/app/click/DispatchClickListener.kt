/*
 * Routes a click to one of six behaviors chosen by actionType: coin-task navigation, opening a
 * schedule for editing, applying a chosen loop interval, previewing a home template, pinning a 4x4
 * widget, and the suit use-button flow. Each branch casts target, data and extra to the types it
 * expects, so a listener must be built with the triple that matches its actionType or the click
 * throws ClassCastException. The preset list's import dialog attaches actionType 4 to its 4x4
 * button, and that branch closes the same dialog.
 */
package app.click

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Pair
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup
import app.ads3.IncentiveAdPresenter
import app.bundle.Strings
import app.cache.WidgetActivityDao
import app.widget.edit.MultiCallback as LoopIntervalCallback
import app.jigsaw.LazyFactory
import logging.Logger
import app.daldalix.DaldaLixTask
import app.main.Analytics
import app.model.WidgetData
import app.model2.BaseWidget
import app.model2.WidgetType
import app.pay.PayHelper
import app.preset.PresetsFragment
import app.melnetix.SuitAdCallback
import app.melnetix.SuitCallbackWrapper
import app.melnetix.SuitResultWrapper
import app.melnetix.VipPageListener
import app.ui.click.BaseDialog
import app.widget.edit.PresetEditor as WidgetEditController
import app.widget.edit.WidgetEditTracker
import app.widget.picker.AnalyticsEvent
import app.widget.picker.LoopIntervalPickView
import ads.module.AdModuleRegistry
import com.ads.base.AdSlot
import com.telnerex.magicwidgets.coins.ui.DaldaLixDetailActivity
import com.telnerex.magicwidgets.db.DBDataManager
import com.telnerex.magicwidgets.edit.schedule.ScheduleEditDialog
import com.telnerex.magicwidgets.edit.schedule.ScheduleManageActivity
import com.telnerex.magicwidgets.main.home.AllTemplatesActivity
import com.telnerex.magicwidgets.main.home.ui.HomeTemplatesListView
import com.telnerex.magicwidgets.main.home.ui.TemplateWidgetHelper
import com.telnerex.magicwidgets.main.suit.NorsaBexDetailActivity
import widget3.WidgetHelper
import widget3.WidgetSize

class DispatchClickListener(
    val target: Any?,
    val data: Any?,
    val extra: Any?,
    val actionType: Int
) : View.OnClickListener {
    override fun onClick(clickedView: View) {
        when (actionType) {
            0 -> {
                val holder = target as DaldaLixDetailActivity.TaskViewHolder
                val task = data as DaldaLixTask
                val adShowListener = extra as DaldaLixDetailActivity.AdShowListener
                // The enum name is logged before routing, so every task click is counted,
                // including types the when below ignores.
                val taskType = task.taskType.name
                Analytics.logEvent(Bundle().apply {
                    putString("click_go_to_finish_coins", taskType)
                })

                // Branches follow the ordinals of the task type enum
                when (task.taskType.ordinal) {
                    // Template tasks open the full template list for one widget type, passed in
                    // the type extra, using the row view's context.
                    5 -> {
                        val context = holder.itemView.context
                        val widgetType = WidgetType.PhotoFrame
                        val intent = Intent(context, AllTemplatesActivity::class.java)
                        intent.putExtra("type", widgetType)
                        context.startActivity(intent)
                    }

                    3 -> {
                        val context = holder.itemView.context
                        val widgetType = WidgetType.MimeTec
                        val intent = Intent(context, AllTemplatesActivity::class.java)
                        intent.putExtra("type", widgetType)
                        context.startActivity(intent)
                    }

                    4 -> {
                        val context = holder.itemView.context
                        val widgetType = WidgetType.LoverAvatar
                        val intent = Intent(context, AllTemplatesActivity::class.java)
                        intent.putExtra("type", widgetType)
                        context.startActivity(intent)
                    }

                    6 -> {
                        val context = holder.itemView.context
                        ScheduleManageActivity.ScheduleLauncher.start(context, "from_coins")
                    }

                    2 -> {
                        // This task type does not navigate; what happens next is left to the
                        // listener supplied by the detail screen.
                        adShowListener.onAdShow()
                    }

                    else -> {}
                }
            }

            1 -> {
                val item = target as ScheduleManageActivity.ScheduleItem
                val holder =
                    data as ScheduleManageActivity.ScheduleAdapter.ScheduleViewHolder
                val manager = extra as ScheduleManageActivity
                val schedule = item.schedule
                // A row with no schedule is logged with its adapter position and otherwise
                // ignored: no dialog opens and nothing is tracked.
                if (schedule == null) {
                    Logger.e(
                        "ScheduleManageActivity",
                        "position[" + holder.adapterPosition + "] is wrong!!!"
                    )
                } else {
                    // The activity is passed as both the first and the third argument, and the
                    // click is tracked only when the dialog was requested.
                    ScheduleEditDialog.ScheduleDialogLauncher.show(
                        manager,
                        schedule,
                        manager
                    )
                    WidgetEditTracker.logEvent(Bundle().apply {
                        putString("click_schedule_card", "click_schedule_card")
                    })
                }
            }

            2 -> {
                val picker = target as LoopIntervalPickView
                val dialog = data as BaseDialog
                val radioGroup = extra as RadioGroup
                // The dialog closes before the selection is read, so it is dismissed even when no
                // valid option is checked.
                dialog.dismiss()
                val checkedId = radioGroup.checkedRadioButtonId
                // The checked radio button id doubles as the key into intervalOptions and as the
                // stored selectedIndex; each option's first holds the interval at index 0 and its
                // label at index 1, and second holds the analytics name.
                val value = picker.intervalOptions[checkedId]
                if (value != null) {
                    picker.selectedIndex = checkedId
                    picker.intervalText.setText(value.first[1])
                    val listener = picker.listener
                    if (listener != null) {
                        val interval = value.first[0]
                        val intervalName = value.second
                        // The listener forwards the chosen interval to its owning editor
                        val controller =
                            (listener as LoopIntervalCallback).target as WidgetEditController
                        // A destroyed editor ignores the change. The picker's own index and text
                        // above are still updated.
                        if (!controller.isDestroyed) {
                            // The new interval is written to the preset and the widget, then
                            // pushed to both the 2x2 and 4x2 views so they match.
                            controller.preset.layoutId = interval
                            controller.widget.putFlipInterval(interval)
                            controller.widget.applyFlipIntervalsToViews(
                                controller.view2x2,
                                controller.view4x2
                            )
                            Strings.sendBundleEvent("select_loop_interval", intervalName)
                        }
                    }
                }
            }

            3 -> {
                val holder = target as HomeTemplatesListView.TemplateViewHolder
                val sourceView = data as View
                val actionListener =
                    extra as TemplateWidgetHelper.TemplateActionListener?
                TemplateWidgetHelper.showPreviewDialog(
                    sourceView.context,
                    holder.template,
                    holder.templateRenderer,
                    holder.adapterPosition,
                    actionListener
                )
                // The item click listener is optional; when set, it gets the same adapter position
                // and the renderer's size type.
                holder.clickListener?.onItemPreviewed(
                    holder.adapterPosition,
                    holder.template,
                    holder.templateRenderer.sizeType
                )
            }

            4 -> {
                val adapter = target as PresetsFragment.PresetAdapter
                val context = data as Context
                val widgetPair = extra as Pair<WidgetData?, BaseWidget?>
                // Pins the pair's first element, the WidgetData, at 4x4 using the provider class
                // returned for that size.
                WidgetHelper.requestPinWidget(
                    context,
                    widgetPair.first,
                    WidgetSize.SIZE_4X4,
                    WidgetHelper.getProviderClass(
                        WidgetSize.SIZE_4X4
                    )
                )
                // Closes the adapter's import dialog, which holds the button that led here, only
                // if it is still showing.
                if (adapter.importDialog != null && adapter.importDialog?.isShowing == true) {
                    adapter.importDialog?.dismiss()
                }
            }

            else -> {
                val detailActivity = target as NorsaBexDetailActivity
                val placementType = data as AdSlot
                val style = extra as (AnalyticsEvent) -> Unit
                val data = detailActivity.suitData
                // An editLevel above zero counts as editable; the logged value reads like
                // canEdit:true~Name.
                val canEdit = data.widgetStyle.editLevel > 0
                val suitData = detailActivity.suitData
                val name = suitData.name
                val value = "canEdit:" + canEdit + "~" + name
                Analytics.logEvent(Strings.toBundle("suit_widget_detail_use_btn", value))
                // The order of checks decides the outcome: premium users, then suits already
                // unlocked in the local activity table, go straight through with NONE before any
                // ad or payment is considered.
                if (PayHelper.isPremium2) {
                    style.invoke(AnalyticsEvent.NONE)
                    return
                }
                val activityDao: WidgetActivityDao =
                    DBDataManager.getDatabase(detailActivity).getActivityDao()
                val suitData2 = detailActivity.suitData
                val styleId = suitData2.widgetStyle.styleId
                // Any stored activity row for the style id counts as an unlock, so only an empty
                // result continues.
                val widgetActivity = activityDao.findByContentId(styleId.toLong())
                val hasUnlockedWithCoins = !widgetActivity.isEmpty()
                if (hasUnlockedWithCoins) {
                    style.invoke(AnalyticsEvent.NONE)
                    return
                }
                val suitData3 = detailActivity.suitData
                val vipLevel = suitData3.vipWidget
                val shouldShowAd: Boolean
                // Only suits with vipWidget 0 can be unlocked by an ad, and only when the slot
                // should show and is not paused.
                shouldShowAd = vipLevel == 0
                val hasAdForSuit = shouldShowAd && (LazyFactory.shouldShowAd(
                    detailActivity,
                    placementType
                ) && !AdModuleRegistry.isPaused(detailActivity, placementType))
                if (hasAdForSuit) {
                    // The incentive ad runs over the activity's root view, and the outcome reaches
                    // style through the two callback wrappers, not through a call here.
                    val callbackWrapper = SuitCallbackWrapper(style)
                    val adPresenter = IncentiveAdPresenter(
                        detailActivity,
                        "use_suit",
                        placementType
                    )
                    val rootView = detailActivity.window.decorView.rootView as ViewGroup
                    adPresenter.loadAndShowAd(
                        detailActivity,
                        rootView,
                        SuitAdCallback(callbackWrapper)
                    )
                    return
                }
                // A non-VIP suit with no ad available is let through free.
                if (vipLevel == 0) {
                    style.invoke(AnalyticsEvent.NONE)
                    return
                }
                // A VIP suit opens the paywall only while selectedIndex is below 3. For example,
                // vipWidget 1 with selectedIndex 4 skips the ad, the free path and the paywall,
                // and reaches the final NONE.
                if (detailActivity.selectedIndex < 3) {
                    val resultWrapper = SuitResultWrapper(style)
                    val bundle = Strings.toBundle("source", "wt_dta")
                    val suitData5 = detailActivity.suitData
                    bundle.putString("category", suitData5.name)
                    // The bundle carries source wt_dta and the suit name as category, and the
                    // pay-page listener returns the result to style through SuitResultWrapper.
                    PayHelper.startPayWithCallback(
                        detailActivity,
                        bundle,
                        VipPageListener(resultWrapper, detailActivity)
                    )
                    return
                }
                style.invoke(AnalyticsEvent.NONE)
            }
        }
    }
}

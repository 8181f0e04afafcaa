/*
 * Routes clicks from many screens through one listener. The integer type chosen at construction
 * selects a branch in onClick, which casts target and extra to the classes that branch expects and
 * then acts on them. The branches start activities, copy a uid to the clipboard, dismiss dialogs,
 * store flags in key-value stores, dispatch a background task and log analytics bundles. No state
 * carries over between clicks, because each branch reads only the two objects it was given, so the
 * caller must pair each type with objects of the matching classes.
 */
package app.clicks

import analytics.SerialHelper
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.activity.f_2
import app.astronomy2.AstronomyViewHolder
import app.bundle.Strings
import app.dispatch.ListenerRouter
import app.home.HomeFragment
import app.main.Analytics
import app.model.WidgetAstronomy
import app.model.WidgetData
import app.model2.WidgetStyle
import app.subscribe.DiscountDialogFragment
import app.tasks.DispatchTask
import app.ui.click.BaseDialog
import app.widget.edit.PresetEditor
import app.widget.edit.WidgetEditTracker
import app.widget.picker.EditorPickerView
import app.widget.picker.ScheduleItemView
import billing.PurchaseRegistry
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.base.picker.activity.CropPartForWidgetBGActivity
import com.telnerex.magicwidgets.edit.WidgetEditActivity
import com.telnerex.magicwidgets.edit.constellation.ConstellationDetailActivity
import com.telnerex.magicwidgets.edit.drink.DrinkActivity
import com.telnerex.magicwidgets.edit.interaction.InteractionFriendActivity
import com.telnerex.magicwidgets.edit.muyu.KnockMuyuActivity
import com.telnerex.magicwidgets.edit.schedule.ScheduleManageActivity
import com.telnerex.magicwidgets.edit.task.TaskListActivity
import com.telnerex.magicwidgets.edit.ui.WidgetStyles
import com.telnerex.magicwidgets.main.home.ui.WidgetTypeSimpleListView
import com.telnerex.magicwidgets.provider.WidgetUseSetActivity
import com.telnerex.magicwidgets.retrofit.response.home.TopCategory
import com.telnerex.magicwidgets.splash.SplashActivity
import executor.TaskExecutor
import logging.Logger
import storage.KeyValueStore
import subscription.SubscriptionPrefs

/**
 * The three constructor values are read-only, so one instance always performs the same action on
 * the same pair of objects.
 */
class WidgetClickListener
/**
 * Creates a click listener.
 *
 * @param type      Selects which click action [onClick] runs.
 * @param target    The first object the action works on.
 * @param extra     The second object the action works on.
 */(
    val type: Int,
    val target: Any?,
    val extra: Any?
) : View.OnClickListener {

    // Any type without its own branch, including negative values, runs the final discount-dialog
    // branch. Casts are checked only at run time, so a target or extra of the wrong class throws
    // ClassCastException, and a null where a branch uses !! throws NullPointerException.
    override fun onClick(v: View) {
        when (type) {
            // A frame is selected only when a listener was supplied, and that listener must also be
            // a FramePickerAdapter or the cast throws.
            0 -> {
                val holder = target as CropPartForWidgetBGActivity.FrameViewHolder
                val listener = extra as CropPartForWidgetBGActivity.ItemClickCallback?
                if (listener != null) {
                    val part = holder.frameItem
                    (listener as CropPartForWidgetBGActivity.FramePickerAdapter).onItemSelected(part)
                }
            }

            1 -> {
                val holder = target as AstronomyViewHolder?
                val astronomy = extra as WidgetAstronomy?
                val willEnable = !astronomy!!.enabled
                holder!!.favorButton.isSelected = willEnable
                holder.listener.onItemClick(astronomy)
            }

            2 -> {
                val deleteListener = target as PresetEditor?
                val deleteItem = extra as ScheduleItemView?

                val parentData = deleteListener!!.preset.extra
                // When the preset has no extra, the category falls back to -1, so preset.extra ==
                // null sends extra_category = -1 to the detail screen.
                val category = parentData?.constellationCategory ?: -1

                val context = deleteItem!!.context
                val intent = Intent(context, ConstellationDetailActivity::class.java)
                // NEW_TASK lets a non-Activity context start the screen. CLEAR_TOP closes
                // activities above an existing ConstellationDetailActivity instead of stacking a
                // second copy.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                intent.putExtra("extra_category", category)
                context.startActivity(intent)
            }

            3 -> {
                val uid = target as String?
                val activity = extra as InteractionFriendActivity?

                val uidBundle = Strings.toBundle("btn", "copy_uid")
                SerialHelper.bundleToStringMap(uidBundle)

                // isEmpty is true for both null and "", so an absent uid skips the copy, the toast
                // and the success event, and only the button bundle above is passed on.
                if (!TextUtils.isEmpty(uid)) {
                    val clipboardManager =
                        activity!!.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
                    val clipData = ClipData.newPlainText("label", uid)
                    // getSystemService may return null, and then nothing is copied, yet the toast
                    // and the success event still follow.
                    clipboardManager?.setPrimaryClip(clipData)

                    Toast.makeText(
                        activity,
                        R.string.mw_success_to_copy,
                        Toast.LENGTH_SHORT
                    ).show()

                    // The success event is sent only after the clip has been set and the toast
                    // shown.
                    val copySuccessBundle = Bundle()
                    copySuccessBundle.putString("event", "copy_uid_succ")
                    SerialHelper.bundleToStringMap(copySuccessBundle)
                }
            }

            4 -> {
                val previewView = target as EditorPickerView?
                val optionsListener = extra as PresetEditor?

                val clickBundle = Bundle()
                clickBundle.putString("click_muyu_click", "click_muyu_click")
                WidgetEditTracker.logEvent(clickBundle)

                // previewView must be a ScheduleItemView here, or the cast throws.
                val context = (previewView as ScheduleItemView).context
                val widget = optionsListener!!.preset
                // The muyu screen opens only when both the preset and the view's context are
                // present, while the click event above is logged either way.
                if (widget != null && context != null) {
                    val intent = Intent(context, KnockMuyuActivity::class.java)
                    intent.putExtra("extra_data", widget)
                    context.startActivity(intent)
                }
            }

            5 -> {
                val topCategory = target as TopCategory?
                val homeFragment = extra as HomeFragment?

                val widgetType = topCategory!!.widgetType
                // With no widget type the branch returns before opening anything and before the
                // top_category event is tracked.
                if (widgetType == null) {
                    return
                }

                // These widget types open their own screens instead of the editor
                when (widgetType.ordinal) {
                    // Matching is by enum ordinal, so reordering the enum's constants changes
                    // which branch a type takes.
                    10 -> {
                        ScheduleManageActivity.ScheduleLauncher.start(
                            homeFragment!!.requireContext(),
                            "from_home_top"
                        )
                    }

                    21 -> {
                        val context = homeFragment!!.requireContext()
                        val drinkIntent = Intent(context, DrinkActivity::class.java)
                        drinkIntent.putExtra("extra_category", -2)
                        context.startActivity(drinkIntent)
                    }

                    13 -> {
                        TaskListActivity.Launcher.start(homeFragment!!.requireContext())
                    }

                    else -> {
                        val context = homeFragment!!.requireContext()
                        val widgetData = WidgetData()
                        widgetData.contentType = widgetType
                        val styles = WidgetStyles.getStyles(widgetType)
                        // Every other type opens the editor with the first style listed for it. A
                        // type whose style list is empty falls back to Calendar_Time_Center.
                        widgetData.widgetType = if (styles.size > 0) styles[0].style else WidgetStyle.Calendar_Time_Center
                        WidgetEditActivity.startEditor(context, widgetData, null)
                    }
                }

                // This runs after any of the four launch paths, so each non-null type is tracked
                // once per click.
                val categoryBundle = Bundle()
                categoryBundle.putString("top_category", widgetType.key)
                Analytics.track(categoryBundle)
            }

            6 -> {
                val typeViewHolder = target as WidgetTypeSimpleListView.TypeViewHolder?
                val typeAdapter = extra as WidgetTypeSimpleListView.TypeAdapter?

                val adapterPosition = typeViewHolder!!.adapterPosition
                // A negative position, or one at or past itemCount, returns early so the list
                // lookup below stays in range.
                if (adapterPosition < 0 || adapterPosition >= typeAdapter!!.itemCount) {
                    return
                }

                val item = typeAdapter.mTypeItemList[adapterPosition] as Pair<*, *>
            }

            7 -> {
                val useListener = target as WidgetUseSetActivity.UseAdapter?
                val itemViewHolder = extra as WidgetUseSetActivity.UseAdapter.UseViewHolder?

                val adapterPosition = itemViewHolder!!.adapterPosition
                // A negative position, such as -1 for a holder that is not bound, returns before
                // widgets is indexed.
                if (adapterPosition < 0) {
                    return
                }

                val widget = useListener!!.widgets[adapterPosition]
                var setDesktopSuccess = false
                // A widget is placed only when it is present with a positive timestamp. For
                // example, timestamp 0 takes the logging path and nothing is dispatched.
                setDesktopSuccess = if (widget == null || widget.timestamp <= 0L) {
                    false
                } else {
                    true
                }
                if (setDesktopSuccess) {
                    val dispatchListener = useListener.listener
                    if (dispatchListener != null) {
                        // The adapter's listener must be a ListenerRouter whose target is the
                        // WidgetUseSetActivity, or the casts throw. The work runs through
                        // TaskExecutor rather than inside the click.
                        val activity = (dispatchListener as ListenerRouter).target as WidgetUseSetActivity
                        TaskExecutor.execute(DispatchTask(25, activity, widget))
                    }
                } else {
                    // For a rejected widget this log line is the only result, and this branch
                    // shows nothing on screen.
                    Logger.log(
                        "WidgetUseSet",
                        "设置到桌面失败，请再该组件对应的Convert中设置relationId"
                    )
                }
            }

            8 -> {
                f_2.h(target)
                val dismissDialog = extra as BaseDialog?
                if (dismissDialog != null && dismissDialog.isShowing) {
                    dismissDialog.dismiss()
                }
            }

            9 -> {
                val splashActivity = target as SplashActivity?
                val privacyDialog = extra as BaseDialog?

                privacyDialog!!.dismiss()
                // The flag is written after the dialog closes and before initAppAndNavigate runs,
                // so the app continues only once the flag is stored.
                KeyValueStore.getInstance(splashActivity!!).putBoolean("k_uapy", true)
                splashActivity.initAppAndNavigate()
            }

            else -> {
                val btnConfirm = target as TextView?
                val discountDialogFragment = extra as DiscountDialogFragment?

                val context = btnConfirm!!.context
                val finalContext = context
                // The shared subscription store (the "mw_sub" file that SubscriptionSaver also
                // wraps) is created on first use. The flag is set before the dismiss and the
                // tracking, so it is stored even when tracking is skipped.
                SubscriptionPrefs.getInstance(finalContext).saveBoolean("g_u_f", true)
                discountDialogFragment!!.dismiss()

                // The fragment's context is read after dismiss and may be null, and then tracking
                // is skipped. Tracking also needs a registered launcher.
                val dialogContext = discountDialogFragment.context
                if (dialogContext != null) {
                    val launcher: PurchaseRegistry.AnalyticsTracker? = PurchaseRegistry.launcher
                    if (launcher != null) {
                        val btnBundle = Strings.toBundle("btn", "pay_discount_give_up_forever")
                        // The event name is built as "click_" + 1, which gives "click_1".
                        launcher.trackEvent(dialogContext, "click_" + 1, btnBundle)
                    }
                }
            }
        }
    }
}

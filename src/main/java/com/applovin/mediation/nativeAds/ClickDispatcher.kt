/*
 * Routes one View.OnClickListener to one of twenty-two static handlers, chosen by the integer kind
 * fixed at construction, and each handler first casts the stored target to the dialog, view or
 * activity it works on. Handlers open activities with new-task and clear-top flags, dismiss
 * dialogs, run show-or-hide animations, play a sound, save a task and set its reminder alarm, or
 * start an ad load, and several log an analytics Bundle afterwards. The listener keeps no state
 * beyond target and kind. Shared state lives on the targets, such as the toolbar's lazily built
 * popup and its dirty flag. The handlers are @JvmStatic, so they can also be called directly
 * without a listener instance.
 */
package com.applovin.mediation.nativeAds

import androidx.core.app.AlarmManagerCompat
import android.animation.AnimatorSet
import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import app.cache.TaskDao2
import app.panel.PanelGridDialog
import app.model.WidgetRecord3
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.base.ui.MWToolbar
import com.telnerex.magicwidgets.base.ui.MWWebViewActivity
import com.telnerex.magicwidgets.db.DBDataManager
import com.telnerex.magicwidgets.debug.DebugActivity
import com.telnerex.magicwidgets.decoration.TextEditActivity
import com.telnerex.magicwidgets.edit.astronomy.AstronomyActivity
import com.telnerex.magicwidgets.edit.mimetec.MimeTecActivity
import com.telnerex.magicwidgets.edit.drink.AddSelectDialog
import com.telnerex.magicwidgets.edit.release.SwitchReleaseActivity
import com.telnerex.magicwidgets.edit.schedule.ScheduleEditDialog
import com.telnerex.magicwidgets.edit.task.TaskConfigDialog
import com.telnerex.magicwidgets.edit.task.TaskListActivity
import com.telnerex.magicwidgets.edit.ui.PanelControl
import com.telnerex.magicwidgets.edit.ui.SearchInputView
import com.telnerex.magicwidgets.main.suit.NorsaBexDetailActivity
import com.telnerex.magicwidgets.main.wallpaper.WallPaperDetailActivity
import com.telnerex.magicwidgets.noticeus.GpNoticeUsActivity
import com.telnerex.magicwidgets.receivers.MWReceiver
import com.obrora.pay_gp.ui.SubscribeActivity
import androidx.core.content.ContextCompat
import app.widget.edit.WidgetEditTracker
import app.main.Analytics
import app.obriza.FreeAdCallback
import app.obriza.FreeDialog
import app.zenbevan.PlayerCompletionListener
import app.widget.picker.CountDownTimePicker
import app.widget.picker.MimeTecPickerView
import app.widget.picker.LoverAvatarPickView
import app.widget.picker.ScheduleItemView
import app.widget.picker.SheetDialogBase
import app.melnetix.SuitAnimatorListener
import wallpaper.detail.ToolbarVisibilityAnimatorListener
import display.DensityUtils
import app.ui.click.ConfirmDialog
import app.ui.click.ClickDispatcher as DualTargetClickListener
import app.pay.PayHelper
import java.util.Date

/**
 * One listener class serves many screens, and kind picks the action. The target must be the exact
 * type that the chosen handler casts it to, or the click throws ClassCastException. Any kind
 * outside 2..22, negative ones included, falls through to subscribe.
 */
class ClickDispatcher(
    val target: Any,
    val kind: Int
) : View.OnClickListener {
    /**
     * Kind never changes after construction, so a given instance runs the same handler on every
     * click. The view is passed through as is and may be null. Handlers that force-unwrap it throw
     * on null: onTextEditClick, toggleRelease, onLoverAvatarClick, and unlockObriZa when it starts
     * an ad.
     */
    override fun onClick(view: View?) {
        when (kind) {
            2 -> onConfirmDialogClick(target, view)
            3 -> showToolbarMenu(target, view)
            4 -> showDebugDiscount(target, view)
            5 -> onTextEditClick(target, view)
            6 -> openAstronomy(target, view)
            7 -> dismissAddSelectDialog(target, view)
            8 -> dismissPanelGridDialog(target, view)
            9 -> toggleRelease(target, view)
            10 -> showScheduleDatePicker(target, view)
            11 -> saveTask(target, view)
            12 -> addTask(target, view)
            13 -> dismissSheetDialog(target, view)
            14 -> onCountDownPickerClick(target, view)
            15 -> openMimeTec(target, view)
            16 -> onLoverAvatarClick(target, view)
            17 -> showSearchKeyboard(target, view)
            18 -> onPanelClick(target, view)
            19 -> unlockObriZa(target, view)
            20 -> toggleSuitOptions(target, view)
            21 -> toggleWallpaperOptions(target, view)
            22 -> openYoutube(target, view)
            else -> subscribe(target, view)
        }
    }

    companion object {
        @JvmStatic
        fun onConfirmDialogClick(target: Any, view: View?) {
            val dialog = target as ConfirmDialog
            val callback = dialog.confirmCallback
            if (callback == null || !callback.onConfirm(dialog)) {
                dialog.dismiss()
            }
        }

        @JvmStatic
        fun showToolbarMenu(target: Any, view: View?) {
            val toolbar = target as MWToolbar
            val context = toolbar.context
            // Create the popup lazily on first use
            if (toolbar.menuPopup == null) {
                // Marking the menu dirty on creation makes the rebuild step just below fill the
                // new, empty container; otherwise the first popup would show no items.
                toolbar.menuDirty = true
                val container = LinearLayout(context)
                toolbar.menuContainer = container
                container.orientation = LinearLayout.VERTICAL
                // The final true makes the popup focusable.
                val popup = PopupWindow(
                    container,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    true
                )
                toolbar.menuPopup = popup
                popup.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.mw_toolbar_pop_menu_bg))
                popup.elevation = DensityUtils.dpToPx(toolbar.context, 10.0f).toFloat()
            }
            // Rebuild the item views when the menu items changed
            if (toolbar.menuDirty) {
                toolbar.menuDirty = false
                toolbar.menuContainer.removeAllViews()
                for (item in toolbar.menuItems) {
                    // Items placed inline (visible) get no view here. The flag is only read on a
                    // dirty rebuild.
                    if (item.visible) {
                        continue
                    }
                    val itemView = LayoutInflater.from(context).inflate(R.layout.mw_toolbar_pop_menu_item, null)
                    itemView.findViewById<ImageView>(R.id.menu_item_icon).setImageResource(item.iconRes)
                    itemView.findViewById<TextView>(R.id.menu_item_text).setText(item.textRes)
                    // Each item's click goes to the other dispatcher class (imported as
                    // DualTargetClickListener) with kind 0, and both the toolbar and the item are
                    // passed to it.
                    itemView.setOnClickListener(DualTargetClickListener(0, toolbar, item))
                    toolbar.menuContainer.addView(itemView)
                }
            }
            val location = IntArray(2)
            val anchor = toolbar.moreButton
            anchor.getLocationInWindow(location)
            // Measuring with spec 0, which is UNSPECIFIED, gives the container its natural size,
            // so measuredWidth is known before the popup is shown.
            toolbar.menuContainer.measure(0, 0)
            // Example: screen 1080, menu 400, anchor x 900, 12dp = 36px at density 3 gives 1080 -
            // 400 - 900 - 36 = -256. The popup then spans 644 to 1044, which leaves its right edge
            // 36px from the screen edge.
            val offsetX = DensityUtils.getScreenWidth(toolbar.context) - toolbar.menuContainer.measuredWidth - location[0] -
                DensityUtils.dpToPx(toolbar.context, 12.0f)
            // The negative offset pulls the popup 10dp up so it overlaps the anchor's bottom.
            val offsetY = -DensityUtils.dpToPx(toolbar.context, 10.0f)
            toolbar.menuPopup.showAsDropDown(anchor, offsetX, offsetY, Gravity.START)
            // The optional extra listener runs after the popup is already showing.
            toolbar.moreClickListener?.onClick(view)
        }

        @JvmStatic
        fun showDebugDiscount(target: Any, view: View?) {
            val activity = target as DebugActivity
            PayHelper.showDiscountDialogIfNeeded(activity, true)
        }

        /**
         * The view is force-unwrapped, so a null view throws before handleClick is reached.
         */
        @JvmStatic
        fun onTextEditClick(target: Any, view: View?) {
            (target as TextEditActivity).handleClick(view!!)
        }

        @JvmStatic
        fun openAstronomy(target: Any, view: View?) {
            val pickerView = target as ScheduleItemView
            val context: Context = pickerView.context
            val intent = Intent(context, AstronomyActivity::class.java)
            // NEW_TASK lets startActivity work from the view's context even when that context is
            // not an Activity. CLEAR_TOP finishes any activities above an existing instance in the
            // task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            context.startActivity(intent)
            val params = Bundle()
            // The event is logged after the launch request, using the same string as both key and
            // value.
            params.putString("click_astronomy_btn", "click_astronomy_btn")
            WidgetEditTracker.logEvent(params)
        }

        /**
         * Plain dismissals: the target must be exactly the dialog type that is cast.
         */
        @JvmStatic
        fun dismissAddSelectDialog(target: Any, view: View?) {
            val dialog = target as AddSelectDialog
            dialog.dismiss()
        }

        @JvmStatic
        fun dismissPanelGridDialog(target: Any, view: View?) {
            val dialog = target as PanelGridDialog
            dialog.dismiss()
        }

        @JvmStatic
        fun toggleRelease(target: Any, view: View?) {
            val activity = target as SwitchReleaseActivity
            WidgetEditTracker.trackReleasePageClick("switch")
            // Passes the inverse of the current currentEnabled value.
            activity.updateSwitchImages(!activity.currentEnabled)
            val context = view!!.context
            // Play the switch sound unless the device is silenced
            if (!DensityUtils.isSilent(context)) {
                // MediaPlayer.create returns null when it cannot prepare the sound, and in that
                // case nothing plays. A new player is created on every click.
                val player = MediaPlayer.create(context, R.raw.mw_switch)
                if (player != null) {
                    player.setVolume(1.0f, 1.0f)
                    player.setAudioAttributes(
                        AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build()
                    )
                    // The completion listener is handed this exact player instance, because each
                    // click has its own player.
                    player.setOnCompletionListener(PlayerCompletionListener(player))
                    player.start()
                }
            }
        }

        @JvmStatic
        fun showScheduleDatePicker(target: Any, view: View?) {
            val dialog = target as ScheduleEditDialog
            dialog.showDateTimePicker(true)
        }

        @JvmStatic
        fun saveTask(target: Any, view: View?) {
            val dialog = target as TaskConfigDialog
            // Empty or null input returns without dismissing, so the dialog stays open.
            if (TextUtils.isEmpty(dialog.eventInput?.text)) {
                return
            }
            val task = dialog.taskSource
            val changed: Boolean
            // The task counts as unchanged only if the label matches, count equals cycle, and
            // remindDate is non-null with the same millis as beginDate. A null remindDate always
            // counts as a change, even when the label and cycle match.
            if (TextUtils.equals(task.label, dialog.eventInput?.text.toString()) && task.count == dialog.cycle) {
                val remindDate = dialog.remindDate
                changed = !(remindDate != null && task.beginDate.time == remindDate.time)
            } else {
                changed = true
            }
            // remindEnabled ends up equal to the changed flag.
            dialog.remindEnabled = changed
            if (!changed) {
                dialog.dismissWithAnimation()
                return
            }
            // isNew is read before any field is overwritten. A recordId of zero or less means the
            // task was never stored.
            val isNew = task.recordId <= 0L
            task.label = dialog.eventInput?.text?.toString() ?: ""
            task.count = dialog.cycle
            // A missing remind date is stored as epoch 0, and the alarm condition below treats
            // that value as "no reminder".
            task.beginDate = dialog.remindDate ?: Date(0L)
            // Both timestamps are reset to now on every save, including edits.
            task.finishDate = Date()
            task.createdDate = Date()
            task.isAllowed = task.isAllowed
            val context = dialog.context
            // With no context, the database write and the alarm are skipped, but the listener is
            // still notified and the dialog still closes.
            if (context != null) {
                val dao = DBDataManager.getDatabase(context).getTaskDao()
                // The DAO must be a TaskDao2 or the cast throws. The returned ids are only read in
                // the reminder branch below.
                val ids = (dao as TaskDao2).insertTasks(task)
                // Schedule a reminder alarm for tasks with a remind time
                if (dialog.cycle == 0 && task.beginDate.time != 0L && ids.isNotEmpty()) {
                    task.recordId = ids[0]
                    val alarmContext = dialog.context
                    if (alarmContext != null) {
                        val manager = alarmContext.getSystemService(Context.ALARM_SERVICE) as AlarmManager
                        val sdk = Build.VERSION.SDK_INT
                        // From API 31 the app needs exact-alarm permission. Without it, no alarm
                        // is set and nothing is reported.
                        if (sdk < 31 || manager.canScheduleExactAlarms()) {
                            val intent = Intent(alarmContext.applicationContext, MWReceiver::class.java)
                            intent.action = "share_remind_task_action"
                            intent.putExtra("task", task.recordId)
                            // FLAG_IMMUTABLE exists from API 23, and from API 31 every
                            // PendingIntent must state its mutability.
                            val flags = if (sdk >= 23) {
                                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                            } else {
                                PendingIntent.FLAG_UPDATE_CURRENT
                            }
                            // The request code is recordId.toInt(), which keeps the low 32 bits,
                            // so each task's broadcast is a distinct PendingIntent keyed by its
                            // id.
                            val broadcast = PendingIntent.getBroadcast(
                                alarmContext.applicationContext,
                                task.recordId.toInt(),
                                intent,
                                flags
                            )
                            try {
                                // Cancelling first means that saving the same task again replaces
                                // its earlier alarm instead of adding another one.
                                manager.cancel(broadcast)
                                val time = task.beginDate.time
                                if (sdk >= 23) {
                                    // setExactAndAllowWhileIdle lets the alarm fire even while the
                                    // device is idle in Doze.
                                    AlarmManagerCompat.setExactAndAllowWhileIdle(manager, AlarmManager.RTC_WAKEUP, time, broadcast)
                                } else {
                                    manager.setExact(AlarmManager.RTC_WAKEUP, time, broadcast)
                                }
                            } catch (e: Exception) {
                                // Scheduling failures are ignored
                            }
                        }
                    }
                }
            }
            // taskId -1 is the new-task marker that addTask passes, and it triggers a full
            // refresh. Any other id updates that single entry.
            if (dialog.taskId == -1) {
                dialog.listener?.onRefresh()
            } else {
                dialog.listener?.onTaskUpdated(dialog.taskId, task)
            }
            val params = Bundle()
            // Reports "new" or "edit" from isNew, which was captured before the insert.
            params.putString("save_task_item", if (isNew) "new" else "edit")
            WidgetEditTracker.logEvent(params)
            dialog.dismissWithAnimation()
        }

        @JvmStatic
        fun addTask(target: Any, view: View?) {
            val activity = target as TaskListActivity
            // Position -1 and an empty WidgetRecord3 mark this as a new task for saveTask.
            TaskConfigDialog.TaskDialogs.show(activity, -1, WidgetRecord3(), activity)
            // The event is logged after the dialog has been requested.
            val params = Bundle()
            params.putString("click_task_add_btn", "click_task_add_btn")
            WidgetEditTracker.logEvent(params)
        }

        @JvmStatic
        fun dismissSheetDialog(target: Any, view: View?) {
            val dialog = target as SheetDialogBase
            dialog.dismiss()
        }

        /**
         * Delegates to the picker's static handler, and the view may be null here.
         */
        @JvmStatic
        fun onCountDownPickerClick(target: Any, view: View?) {
            CountDownTimePicker.handleClick(target as CountDownTimePicker, view)
        }

        @JvmStatic
        fun openMimeTec(target: Any, view: View?) {
            val pickerView = target as MimeTecPickerView
            val context = pickerView.context
            val intent = Intent(context, MimeTecActivity::class.java)
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            context.startActivity(intent)
            val params = Bundle()
            params.putString("click_daily_word_btn", "click_daily_word_btn")
            WidgetEditTracker.logEvent(params)
        }

        /**
         * The view is force-unwrapped before the picker's handler runs.
         */
        @JvmStatic
        fun onLoverAvatarClick(target: Any, view: View?) {
            LoverAvatarPickView.onAvatarClicked(target as LoverAvatarPickView, view!!)
        }

        @JvmStatic
        fun showSearchKeyboard(target: Any, view: View?) {
            val searchView = target as SearchInputView
            // Focus has to come first: showSoftInput has no effect on a view that does not hold
            // focus. Flag 0 requests no special show behaviour.
            searchView.inputView.requestFocus()
            val imm = searchView.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(searchView.inputView, 0)
        }

        @JvmStatic
        fun onPanelClick(target: Any, view: View?) {
            PanelControl.handleClick(target as PanelControl, view)
        }

        @JvmStatic
        fun unlockObriZa(target: Any, view: View?) {
            val dialog = target as FreeDialog
            // With no selected widget, the click does nothing.
            val widget = dialog.selectedWidget ?: return
            // Reading adLazy.value creates the ad helper on first access.
            val ads = dialog.adLazy.value
            // While a loading indicator is shown, further taps are ignored, so ads do not stack
            // up.
            if (!ads.isLoadingShown) {
                // The ad is placed in the clicked view's root view, and the view is only
                // force-unwrapped on this path.
                val adContainer = view!!.rootView as ViewGroup
                val widgetId = dialog.widgetId
                ads.loadAndShowAd(
                    dialog.context,
                    adContainer,
                    FreeAdCallback(dialog, widgetId, widget)
                )
                // The get event is logged only when an ad load has actually started.
                dialog.logGetEvent()
            }
        }

        @JvmStatic
        fun toggleSuitOptions(target: Any, view: View?) {
            val activity = target as NorsaBexDetailActivity
            // A GONE back button makes the animation bring the button and options in: offsets go
            // to 0 and alpha goes from 0 to 1. Otherwise they slide out and fade. A null
            // backButton makes this comparison false, and the later !! then throws.
            val hideOptions = activity.backButton?.visibility == View.GONE
            // At density 3, the back button moves about 105px and the option layout about 407px.
            val backOffset = DensityUtils.dpToPx(activity, 35.0f) * 1.0f
            val optionOffset = DensityUtils.dpToPx(activity, 135.66f) * 1.0f

            val startTranslateY = if (hideOptions) -backOffset else 0f
            val endTranslateY = if (hideOptions) 0f else -backOffset
            val startOption = if (hideOptions) optionOffset else 0f
            val endOption = if (hideOptions) 0f else optionOffset
            val startAlpha = if (hideOptions) 0f else 1f
            val endAlpha = if (hideOptions) 1f else 0f

            // The listener receives the same direction flag before the animators are built, so it
            // can react at the start and end of the set.
            val animSet = AnimatorSet().apply {
                addListener(SuitAnimatorListener(hideOptions, activity))
                val startTranslate = activity.createFloatAnimator(
                    activity.backButton!!,
                    View.TRANSLATION_Y,
                    startTranslateY,
                    endTranslateY
                )
                val endTranslate = activity.createFloatAnimator(
                    activity.optionLayout!!,
                    View.TRANSLATION_Y,
                    startOption,
                    endOption
                )
                val backAlpha = activity.createFloatAnimator(
                    activity.backButton!!,
                    View.ALPHA,
                    startAlpha,
                    endAlpha
                )
                val optionAlpha = activity.createFloatAnimator(
                    activity.optionLayout!!,
                    View.ALPHA,
                    startAlpha,
                    endAlpha
                )
                // All four animators run at the same time, so the movement and the fade stay in
                // sync.
                playTogether(startTranslate, endTranslate, backAlpha, optionAlpha)
            }
            animSet.start()
        }

        @JvmStatic
        fun toggleWallpaperOptions(target: Any, view: View?) {
            val activity = target as WallPaperDetailActivity
            // Works the same way as toggleSuitOptions, with the same offsets and alpha, but uses
            // createFadeAnimator and a different set listener. A GONE back button means the views
            // animate in.
            val hideOptions = activity.backButton?.visibility == View.GONE
            val backOffset = DensityUtils.dpToPx(activity, 35.0f) * 1.0f
            val optionOffset = DensityUtils.dpToPx(activity, 135.66f) * 1.0f

            val startTranslateY = if (hideOptions) -backOffset else 0f
            val endTranslateY = if (hideOptions) 0f else -backOffset
            val startOption = if (hideOptions) optionOffset else 0f
            val endOption = if (hideOptions) 0f else optionOffset
            val startAlpha = if (hideOptions) 0f else 1f
            val endAlpha = if (hideOptions) 1f else 0f

            val animSet = AnimatorSet().apply {
                // The listener is given the direction flag and the activity.
                addListener(ToolbarVisibilityAnimatorListener(hideOptions, activity))
                val startTranslate = activity.createFadeAnimator(
                    activity.backButton!!,
                    View.TRANSLATION_Y,
                    startTranslateY,
                    endTranslateY
                )
                val endTranslate = activity.createFadeAnimator(
                    activity.optionLayout!!,
                    View.TRANSLATION_Y,
                    startOption,
                    endOption
                )
                val backAlpha = activity.createFadeAnimator(
                    activity.backButton!!,
                    View.ALPHA,
                    startAlpha,
                    endAlpha
                )
                val optionAlpha = activity.createFadeAnimator(
                    activity.optionLayout!!,
                    View.ALPHA,
                    startAlpha,
                    endAlpha
                )
                // The translations and fades start together.
                playTogether(startTranslate, endTranslate, backAlpha, optionAlpha)
            }
            animSet.start()
        }

        @JvmStatic
        fun openYoutube(target: Any, view: View?) {
            val activity = target as GpNoticeUsActivity
            // Opens the channel page inside the app's web view activity, titled with the localized
            // string.
            MWWebViewActivity.openWebPage(
                activity,
                "https://www.youtube.com/channel/YOUR_CHANNEL_ID",
                activity.getString(R.string.mw_youtube),
                true,
                true
            )
            // The click is logged after the page is opened.
            Analytics.logNoticeClick("Youtube")
        }

        /**
         * Any kind without a case lands here, including 0, 1 and negatives, so the target must
         * then be a SubscribeActivity or the cast throws.
         */
        @JvmStatic
        fun subscribe(target: Any, view: View?) {
            val activity = target as SubscribeActivity
            activity.selectPlan(true, false)
        }
    }
}

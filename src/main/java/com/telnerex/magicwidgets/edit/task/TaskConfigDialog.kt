/*
 * Dialog for editing one task record. onCreateView builds the content view once and fills the
 * cycle label, reminder time and label text from taskSource; onResume then slides the view up into
 * place. dismissWithAnimation slides it back down. When remindEnabled is set, it first sends a
 * reset broadcast to each widget provider that shows task presets, then posts
 * "action_task_edit_notify" locally. The companion object opens the dialog for TaskListActivity
 * and posts a reminder notification for a record, and TaskConfigListener carries updates, deletes
 * and refreshes back to the host.
 */
package com.telnerex.magicwidgets.edit.task

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.EditText
import android.widget.TextView
import analytics2.DateAndZipUtils
import app.task.ui.DialogDismissAnimListener
import androidx.fragment.app.DialogFragment
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.base.ui.WheelDatePickerDialog
import com.telnerex.magicwidgets.db.DBDataManager
import display.DensityUtils
import app.widget.edit.CancelDialogListener
import app.model.WidgetRecord3
import java.util.Date
import widget3.WidgetHelper
import widget3.WidgetSize
import app.model2.WidgetType

/**
 * A recordId above zero in taskSource marks a saved task, which shows the delete button.
 */
class TaskConfigDialog(
    val taskId: Int = -1,
    val taskSource: WidgetRecord3 = WidgetRecord3()
) : DialogFragment() {

    /**
     * TaskListActivity implements this interface. The position it receives is the list index the
     * dialog was opened with.
     */
    interface TaskConfigListener {
        fun onTaskUpdated(position: Int, taskSource: WidgetRecord3)
        fun onTaskDeleted(taskSource: WidgetRecord3)
        fun onRefresh()
    }



    /**
     * The view is built once and reused on later onCreateView calls, so values already put into
     * its child views are kept.
     */
    var contentView: View? = null
    var wheelDatePicker: WheelDatePickerDialog? = null
    var listener: TaskConfigListener? = null

    // UI
    var eventInput: EditText? = null
    var cycleText: TextView? = null
    var remindTime: TextView? = null
    var remindTimeTitle: TextView? = null

    // 状态
    var dismissing = false
    /**
     * When true, dismissWithAnimation pushes a widget reset and a local notify before closing.
     */
    var remindEnabled = false
    /**
     * Cycle code copied from taskSource.count: 1 is day, 2 week, 3 month, 4 year, and any other
     * value shows the "none" label.
     */
    var cycle = 0
    /**
     * Set when the stored begin date is the epoch, which is read as having no reminder time.
     */
    var noRemind = false
    var remindDate: Date? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {

        // Tapping outside the dialog cancels it, and the cancel listener is given this fragment.
        dialog!!.setCanceledOnTouchOutside(true)
        dialog!!.setOnCancelListener(CancelDialogListener(this, 1))

        if (contentView == null) {
            contentView = inflater.inflate(R.layout.mw_task_config, container, false).also {
                // The window takes 90% of the screen height. Example: a 2000-pixel screen gives a
                // window 1800 pixels tall.
                val dialogHeight = (DensityUtils.getScreenHeight(context) * 0.9f).toInt()
                val win = dialog!!.window!!
                // A transparent window background and zero decor padding let the layout's own
                // background reach the window edges.
                win.setBackgroundDrawableResource(R.color.colorTransparent)
                win.decorView.setPadding(0, 0, 0, 0)
                val lp = win.attributes
                lp.gravity = 80
                lp.width = -1
                lp.height = dialogHeight
                win.attributes = lp
                it?.let { view ->
                    // 取消
                    view.findViewById<View>(R.id.mw_cancel)?.setOnClickListener(
                        com.applovin.impl.mediation.debugger.ui.testmode.e_2(this, 16)
                    )
                    // 保存/编辑
                    view.findViewById<View>(R.id.mw_save_or_edit)?.setOnClickListener(
                        com.applovin.mediation.nativeAds.ClickDispatcher(this, 11)
                    )
                    // 删除
                    view.findViewById<View>(R.id.mw_delete)?.let{
                        deleteView ->
                        deleteView.visibility = if (taskSource.recordId > 0 ) View.VISIBLE else View.GONE
                        deleteView.setOnClickListener(
                            com.applovin.impl.mediation.debugger.ui.testmode.b_2(this, 14)
                        )
                    }
                    // input
                    eventInput = view.findViewById(R.id.mw_event_input)
                    remindTimeTitle = view.findViewById(R.id.mw_remind_time_title)
                    remindTime = view.findViewById(R.id.mw_remind_time)
                    cycleText = view.findViewById(R.id.mw_cycle)

                    // 开始时间、日程时间 点击
                    remindTime?.setOnClickListener(
                        com.applovin.impl.mediation.debugger.ui.testmode.c_2(this, 12)
                    )
                    // 日程周期 点击
                    cycleText?.setOnClickListener(
                        com.applovin.impl.mediation.debugger.ui.testmode.d_2(this, 19)
                    )
                    // A saved record with isAllowed set keeps its reminder time and cycle fixed,
                    // so both controls are disabled.
                    if (taskSource.recordId > 0 && taskSource.isAllowed) {
                        remindTime?.setEnabled(false)
                        cycleText?.setEnabled(false)
                    }

                }

                // 日程周期
                cycle = taskSource.count
                cycleText?.text = when (cycle){
                    1 -> getString(R.string.mw_schedule_cycle_day)
                    2 -> getString(R.string.mw_schedule_cycle_week)
                    3 -> getString(R.string.mw_schedule_cycle_month)
                    4 -> getString(R.string.mw_schedule_cycle_year)
                    else -> getString(R.string.mw_schedule_cycle_none)
                }
                // The reminder time is filled in only for a task with cycle 0. Any other cycle
                // hides both reminder views.
                if (cycle == 0){
                    remindTime?.let {
                        // A begin date equal to time 0 shows the no-reminder text. Any other date
                        // is stored in remindDate and shown as a weekday name plus 24-hour time,
                        // such as 14:30.
                        val dateTime = if (taskSource.beginDate.time == Date(0).time){
                            noRemind = true
                            getString(R.string.mw_no_warn_time)
                        }else{
                            val date = taskSource.beginDate
                            remindDate = date
                            DateAndZipUtils.formatDateWithPattern(context, remindDate ?: Date(), "EEEE HH:mm")
                        }
                        it.text = dateTime
                    }
                }else{
                    setRemindVisible(false)
                }

                // A null or empty label leaves the input as the layout defines it.
                if (!TextUtils.isEmpty(taskSource.label)){
                    eventInput?.setText(taskSource.label)
                }

            }

        }

        // A reused view may still be attached to the previous dialog window. Android refuses to
        // add a view that already has a parent, so it is detached first.
        contentView?.let {
            val parent = it.parent
            if (parent != null) {
                (parent as ViewGroup).removeView(it)
            }
        }
        return contentView
    }

    override fun onResume() {
        super.onResume()
        val view = contentView
        // With no view there is nothing to animate, so the dialog closes.
        if (view == null) {
            dismiss()
        } else {
            // Slides the view from one own-height below its place up to rest over 400 ms.
            // Fill-after keeps it at the end position.
            val ani = TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f
            )
            ani.setDuration(400)
            ani.setFillEnabled(true)
            ani.setFillAfter(true)
            view.startAnimation(ani)
        }
    }

    /**
     * The time view copies the title's visibility, so neither view changes when the title view is
     * missing.
     */
    fun setRemindVisible(enabled: Boolean) {
        val visibility = if (enabled) View.VISIBLE else View.GONE
        remindTimeTitle?. let {
            it.visibility = visibility
            remindTime?.visibility = it.visibility
        }
    }

    /**
     * The reset work runs on every call, ahead of the dismissing check, so each call repeats the
     * database lookup and the broadcasts.
     */
    fun dismissWithAnimation() {
        if (remindEnabled) {
            context?.let{
                // Finds every task preset, then the widget slots that use those presets.
                val allSchedule = DBDataManager.getDatabase(it).getWidgetPresetDao().findByCriteria(
                    WidgetType.Task
                )
                val slotList = DBDataManager.getDatabase(it).getUseSettingDao().findSlotsByPresetIds(allSchedule)
                // Groups widget ids by size so that each size's provider gets one reset broadcast.
                val appWidgetIds = HashMap<WidgetSize, ArrayList<Int>>()
                // Example: slots (SIZE_2X2, 7), (SIZE_4X2, 9) and (SIZE_2X2, 12) give {SIZE_2X2:
                // [7, 12], SIZE_4X2: [9]}.
                slotList?.forEach {
                        widgetSlot ->
                        val widgetSize = widgetSlot.widgetSize
                        appWidgetIds[widgetSize]?.let { list ->
                            list.add(widgetSlot.widgetId.toInt())
                            appWidgetIds[widgetSize] = list
                        } ?: kotlin.run {
                            val list = ArrayList<Int>()
                            list.add(widgetSlot.widgetId.toInt())
                            appWidgetIds[widgetSize] = list
                        }
                }
                for (entry in appWidgetIds.entries) {
                    var pageInfo: WidgetSize = entry.key
                    var ids: java.util.ArrayList<Int> = entry.value
                    // An explicit intent to the provider class for that size, carrying all of its
                    // widget ids in one broadcast.
                    val intent =
                        Intent(
                            it,
                            WidgetHelper.getProviderClass(pageInfo)
                        )
                    intent.action = "android.my_appwidget.action.APPWIDGET_RESET"
                    intent.putExtra("appWidgetIds",  ids.toTypedArray())
                    it.sendBroadcast(intent)

                }

                // The local broadcast reaches only receivers registered inside this app.
                val broadcaster = LocalBroadcastManager.getInstance(it)
                val intent =  Intent("action_task_edit_notify")
                broadcaster.sendBroadcast(intent)
            }
        }
        // Calls after the first one stop here, so the exit animation runs once.
        if (dismissing) {
            return
        }
        dismissing = true
        val view = contentView
        if (view == null) {
            dismissing = true
            dismiss()
        } else  {
            // 控件向下移出
            var ani = TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f
            )
            ani.setDuration(400)
            ani.setFillEnabled(true)
            ani.setFillAfter(true)
            ani.setAnimationListener(DialogDismissAnimListener(this))
            view.startAnimation(ani)
        }
    }

    companion object TaskDialogs {
        /**
         * Every reminder notification uses this channel id. showNotification creates the channel
         * when it posts.
         */
        const val CHANNEL_ID = "4610"
        const val CHANNEL_NAME = "channel_4610"

        fun show(activity: TaskListActivity, taskId: Int, taskSource: WidgetRecord3, listener: TaskConfigListener) {
            val configDialog = TaskConfigDialog(taskId, taskSource)
            configDialog.listener = listener
            val fragmentManager = activity.supportFragmentManager
            // showNow commits the fragment immediately, so the dialog is added before this call
            // returns.
            configDialog.showNow(fragmentManager, "a")
        }

        fun showNotification(context: Context, bean: WidgetRecord3?) {
            // A null record posts nothing.
            if (bean == null) {
                return
            }

            val notificationManager = NotificationManagerCompat.from(context)
            val id = CHANNEL_ID
            val builder = NotificationCompat.Builder(context, id)

            builder.setContentTitle(bean.label)

            builder.setSmallIcon(R.mipmap.ic_launcher)
            // The large icon is set only if the resource decodes to a bitmap.
            val bmp = BitmapFactory.decodeResource(context.resources, R.drawable.mw_splash_logo)
            if (bmp != null) {
                builder.setLargeIcon(bmp)
            }

            // Notification channels exist from Android 8.0 on. This channel has default importance
            // and no lights, vibration or sound, and creating it again with the same id keeps any
            // user changes to the channel.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val notificationChannel =
                    NotificationChannel(id, CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT)
                notificationChannel.description = context.getString(R.string.mw_backlog)
                notificationChannel.enableLights(false);
                notificationChannel.enableVibration(false);
                notificationChannel.setSound(null, null);
                if (Build.VERSION.SDK_INT >= 26) {
                    notificationManager.createNotificationChannel(notificationChannel)
                }
            }

            val intent = Intent(context, TaskListActivity::class.java)
            // Tapping the notification opens the task list in a new task, or brings an existing
            // instance forward and clears the activities above it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)

            builder.setContentIntent(PendingIntent.getActivity(
                context, 0, intent,
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE else PendingIntent.FLAG_UPDATE_CURRENT
            ))

            builder.setAutoCancel(true)
            val tag: String? = null
            // Adds 4610 to the record id so each record gets its own notification id. Example:
            // recordId 5 gives 4615, and a later notify for the same record replaces the earlier
            // notification.
            val id2 = (bean.recordId + 4610).toInt()
            val notification: Notification = builder.build()
            // 发推送 (NotificationManagerCompat routes side-channel notifications itself)
            notificationManager.notify(
                tag,
                id2,
                notification
            )

        }

    }
}

/*
 * Shows and edits the drink-reminder page: today's stored intake records, a progress ball measured
 * against the daily goal, the wake-up and sleep times, and a countdown to the next reminder.
 * onCreate first reads the launch intent, which may log a 100 ml record and refresh every Drink
 * widget. It then binds the views, parses the stored records into the adapter and starts the
 * countdown. The nested listener classes hold the activity and write its public fields, store new
 * settings in DrinkPreferences, and reschedule or cancel the reminder alarm. configChanged, set by
 * those listeners, makes onDestroy send a local "refresh_drink_config" broadcast.
 */
package com.telnerex.magicwidgets.edit.drink

import app.bundle.Strings
import analytics.SerialHelper
import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.core.app.NotificationManagerCompat
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.base.ui.MWToolbar
import com.telnerex.magicwidgets.db.DBDataManager
import com.telnerex.magicwidgets.edit.ui.progress.MWProgressView
import com.telnerex.magicwidgets.main.MainActivity
import com.telnerex.magicwidgets.receivers.MWReceiver
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.model2.WidgetType
import app.base.WidgetApplication
import app.drink.DrinkType
import widget3.WidgetHelper
import widget3.WidgetSize
import base.activity.BaseActivity
import logging.Logger
import app.widget.edit.TaskRunnable
import analytics2.DateAndZipUtils
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import kotlin.math.abs

class DrinkActivity : BaseActivity() {

    @JvmField
    var intervalText: TextView? = null

    private var dailyGoalText: TextView? = null

    private var startTimeText: TextView? = null

    private var endTimeText: TextView? = null

    private var recordRecycler: RecyclerView? = null

    @JvmField
    var adapter: DrinkRecordAdapter? = null

    private var progressBall: MWProgressView? = null

    private var progressValueText: TextView? = null
    private var waterValueText: TextView? = null

    private var recordReceiver: RecordReceiver? = null

    private var countDownTimer: WakeupCountdownTimer? = null

    @JvmField
    var totalIntake = 0

    /**
     * Set while reading the launch intent, before any view is bound. Read and cleared near the end
     * of onCreate, once the views exist.
     */
    private var mStartPending = false
    private var mResetPending = false


    @JvmField
    var configChanged = false

    /**
     * The "extra_from" value of the launch intent, compared with "from_widget" in finish.
     */
    private  var fromSource: String? = null

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mw_drink_layout)


        val launchIntent = intent
        if (launchIntent != null) {
            val category = launchIntent.getIntExtra("extra_category", -2)
            fromSource = launchIntent.getStringExtra("extra_from")
            Logger.e("liyan", "drink activity drink category is :::: $category")
            // A missing extra gives -2. -1 comes from the widget's others button and opens the
            // category picker, and 0 or more is a drink index that adds a 100 ml record of that
            // type.
            if (category > -1) {
                val time = System.currentTimeMillis()
                val record = "${category}_100_$time"
                // The adapter and views are still null at this point. So clearTodayRecords only
                // lets resetIfExpired drop stale stored records, and zeroes totalIntake, before
                // the new record is added.
                clearTodayRecords()
                // The same timestamp goes both into the record string and under "k_d_r_t".
                DrinkPreferences.factory.getInstance(this)?.putLong(time, "k_d_r_t")
                DrinkPreferences.factory.getInstance(this)?.addRecord(record)
                DrinkPreferences.factory.getInstance(this)?.scheduleNextReminder()
                DrinkReminderScheduler.scheduleReminder(this)
                // Only flagged here, because the countdown and the delayed task need views that
                // are bound further down.
                mStartPending = true
                sendWidgetResetBroadcasts()
            } else if (category == -1) {
                mResetPending = true
            }
        }
        
        val drinkToolbar = findViewById<MWToolbar>(R.id.toolbar)
        drinkToolbar.setTitle(R.string.mw_drink)
        drinkToolbar.setBackButtonVisible(true)

        dailyGoalText = findViewById(R.id.mw_daily_goal)
        intervalText = findViewById(R.id.mw_interval)
        startTimeText = findViewById(R.id.mw_start_time)
        endTimeText = findViewById(R.id.mw_end_time)
        recordRecycler = findViewById(R.id.mw_record_recycler)
        progressBall = findViewById(R.id.mw_drink_ball)
        progressValueText = findViewById(R.id.mw_drink_ball_progress_value)
        waterValueText = findViewById(R.id.mw_drink_ball_water_value)

        findViewById<CircleHaloView>(R.id.mw_drink_ball_circle_halo)?.apply {
            setRippleAlphaArray(intArrayOf(255, 153, 77))
            setRippleRadiusArray(floatArrayOf(0.26f, 0.35f, 0.45f))
        }

        if (dailyGoalText != null) {
            // 2000 ml, 420 (07:00) and 1380 (23:00) are used when getInstance returns null, and
            // are passed as getInt defaults where getInt is called.
            dailyGoalText?.text = ("${DrinkPreferences.factory.getInstance(this)?.getInt("k_d_d_g", 2000) ?: 2000}ml")
        }

        if (startTimeText != null) {
            startTimeText?.text = (formatTime(DrinkPreferences.factory.getInstance(this)?.getWakeUpTime() ?: 420))
        }

        if (endTimeText != null) {
            endTimeText?.text = (formatTime(DrinkPreferences.factory.getInstance(this)?.getInt("k_d_s_t", 1380) ?: 1380))
        }

        val dailyGoalLayout = findViewById<ConstraintLayout>(R.id.mw_daily_goal_layout)
        dailyGoalLayout.setOnClickListener(DailyGoalClick(this));
        val intervalLayout = findViewById<ConstraintLayout>(R.id.mw_drink_interval_layout)
        intervalLayout.setOnClickListener(IntervalClick(this));
        val timeLayout = findViewById<ConstraintLayout>(R.id.mw_drink_time_layout)
        timeLayout.setOnClickListener(TimeClick(this))
        val addButton = findViewById<ImageView>(R.id.mw_drink_add_button)
        addButton.setOnClickListener(AddRecordClick(this))

        if (recordRecycler != null) {
            recordRecycler?.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        }

        adapter = DrinkRecordAdapter()

        if (recordRecycler != null) {
            recordRecycler?.adapter = adapter
        }

        // A record the parser returns null for is skipped and adds nothing to totalIntake.
        val records = DrinkPreferences.factory.getInstance(this)?.getRecords()
        val list = ArrayList<DrinkRecord>()
        if (records != null) {
            for (str in records) {
                val drinkRecord: DrinkRecord? = DrinkRecord.DrinkRecordParser.parse(str)
                if (drinkRecord != null) {
                    list.add(drinkRecord)
                    totalIntake += drinkRecord.intakeMl
                }
            }
        }

        // RecordTimeComparator puts the newest record first.
        if (list.size > 1) {
            list.sortWith(RecordTimeComparator())
        }

        adapter?.apply {
            this.records = list
            notifyDataSetChanged()
        }

        updateIntakeDisplay(totalIntake)

        if (recordReceiver == null) {
            recordReceiver = RecordReceiver(this)
        }

        if (recordReceiver != null) {
            // Registered with LocalBroadcastManager, so only in-process "refresh_record"
            // broadcasts reach it. onDestroy unregisters it.
            LocalBroadcastManager.getInstance(this).registerReceiver(recordReceiver!!, IntentFilter().apply {
                addAction("refresh_record")
            })
        }

        // A record was just logged, so the countdown starts from a full interval instead of being
        // computed from the day's start time.
        if (mStartPending) {
            // post queues the runnable on the view's message queue, so it runs after onCreate
            // returns.
            dailyGoalText?.post(TaskRunnable(this, 3))
            restartCountDown()
            mStartPending = false
        } else {
            updateCountDown()
        }

        if (mResetPending) {
            dailyGoalText?.post(ResetConfigRunnable(this))
            mResetPending = false
        }

        val pageId = "drink_settings_page"
        val analyticsData = pageId
        val logEvent = Strings.toBundle(pageId, analyticsData)
        val instance = WidgetApplication.instance
        SerialHelper.bundleToStringMap(logEvent)
    }

    override fun finish() {
        // When the page was opened from a widget, MainActivity is started before this activity
        // closes.
        if (TextUtils.equals(fromSource, "from_widget")) {
            MainActivity.launch(this)
        }
        super.finish()
    }

    private fun clearTodayRecords() {
        // Only when resetIfExpired returns true are the list, the running total and the ball
        // cleared.
        if (DrinkPreferences.factory.getInstance(this)?.resetIfExpired() == true) {
            adapter?.apply {
                records = ArrayList()
                notifyDataSetChanged()
            }
            totalIntake = 0
            updateIntakeDisplay(0)
        }
    }

    fun startCountDown(millisInFuture: Long) {
        // Cancelling first keeps a single timer alive. onCreate and onResume both call
        // updateCountDown, which would otherwise start two timers.
        countDownTimer?.cancel()
        countDownTimer = WakeupCountdownTimer(millisInFuture, this)
        countDownTimer?.start()
    }

    fun restartCountDown() {
        // Converts the interval from minutes to ms. The default of 120 gives 7,200,000.
        startCountDown(((DrinkPreferences.factory.getInstance(this)?.getIntervalMinutes() ?: 120) * 60 * 1000).toLong())
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 255 is the request code used by both intents in TimeRangeListener.onEditFinished.
        if (requestCode == 255) {
            // Back from the notification settings: store whether reminders can be shown
            val enabled = NotificationManagerCompat.from(this).areNotificationsEnabled()
            DrinkPreferences.factory.getInstance(this)?.putBoolean("k_d_r_e", enabled)
        }
    }

    override fun onResume() {
        super.onResume()
        clearTodayRecords()
        // Recomputed on every return to the page, so the countdown accounts for time spent away.
        updateCountDown()
    }

    // Seconds left until the next reminder, counted in intervals from today's start time
    fun updateCountDown() {
        val drinkIntervalMinutes: Int = DrinkPreferences.factory.getInstance(this)?.getIntervalMinutes() ?: 120
        Logger.e("DrinkActivity", "drink interval minutes is : $drinkIntervalMinutes")
        val nextDrinkTime: Long = DrinkPreferences.factory.getInstance(this)?.getNextDrinkTime() ?: 0

        val calendar = Calendar.getInstance()

        // If isSameDay accepts nextDrinkTime, its clock time replaces the wake-up time as the base
        // that intervals are counted from.
        val drinkCurrentDayStartTimeMinutes: Int = if (DateAndZipUtils.isSameDay(nextDrinkTime)) {
            calendar.setTimeInMillis(nextDrinkTime)
            calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE)
        } else {
            DrinkPreferences.factory.getInstance(this)?.getWakeUpTime() ?: 420
        }
        Logger.e("DrinkActivity", "drink current day start count down time is : ${drinkCurrentDayStartTimeMinutes/60}:${drinkCurrentDayStartTimeMinutes%60}")

        calendar.setTimeInMillis(System.currentTimeMillis())
        val diffSeconds =
            calendar.get(Calendar.HOUR_OF_DAY) * 60 * 60 + calendar.get(Calendar.MINUTE) * 60 + calendar.get(
                Calendar.SECOND
            ) - drinkCurrentDayStartTimeMinutes * 60
        Logger.e("DrinkActivity", "count down seconds is : $diffSeconds")
        // Before the base, the wait is the gap modulo the interval. After it, the wait is what
        // remains of the current interval. Example: interval 120 and base 420. At 08:30:00, diff
        // is 30600 − 25200 = 5400, so the countdown is 7200 − 5400 = 1800 s. At 06:00:00, diff is
        // −3600, so the countdown is 3600. Exactly on a boundary after the base, the result is a
        // full 7200, not 0.
        val countDownSeconds: Long = if (diffSeconds < 0) {
            abs(diffSeconds).toLong()%(drinkIntervalMinutes*60)
        } else {
            (drinkIntervalMinutes*60 - diffSeconds%(drinkIntervalMinutes*60)).toLong()
        }
        Logger.e("DrinkActivity", "real count down seconds is : $countDownSeconds")
        if (intervalText != null) {
            // Seconds are not zero-padded, so 1805 s shows as "30:5".
            intervalText?.text = ("${countDownSeconds/60}:${countDownSeconds % 60}")
        }
        startCountDown(countDownSeconds * 1000)
    }

    fun updateIntakeDisplay(intake: Int) {
        val drinkGoal: Int = DrinkPreferences.factory.getInstance(this)?.getInt("k_d_d_g", 2000) ?: 2000
        // Progress is on a 0–1000 scale per goal. For example, 500 ml of 2000 gives 250, and the
        // text shows "25". Intake above the goal goes past 1000: 3000 ml gives 1500 and "150".
        val progressValue: Float = intake.toFloat() / drinkGoal * 1000
        Logger.e("DrinkActivity", "today intake : $progressValue")
        if (progressBall != null) {
            progressBall?.setProgress(progressValue.toInt())
        }
        if (progressValueText != null) {
            progressValueText?.text = (progressValue/10).toInt().toString()
        }
        if (waterValueText != null) {
            waterValueText?.text = ("${intake}ml")
        }
    }

    fun sendWidgetResetBroadcasts() {
        // Looks up the Drink presets, then the widget slots that use them.
        val schedules = DBDataManager.getDatabase(this)
            .widgetPresetDao
            .findByCriteria(WidgetType.Drink)
        val favoredAll = DBDataManager.getDatabase(this)
            .useSettingDao
            .findSlotsByPresetIds(schedules)

        var favoredMap = java.util.HashMap<WidgetSize, ArrayList<Int>>()

        // Groups widget ids by WidgetSize. A null or empty slot list leaves the map empty, so no
        // broadcast is sent.
        if (favoredAll != null && !favoredAll.isEmpty()) {
            favoredMap = java.util.HashMap()
            favoredAll.forEach { slot ->
                var slotList = favoredMap[slot.widgetSize]
                if (slotList == null) {
                    slotList = ArrayList()
                }
                slotList.add(slot.widgetId.toInt())
                favoredMap[slot.widgetSize] = slotList
            }
        }

        // Sends one reset broadcast per size, aimed at that size's provider class from
        // WidgetHelper, with the ids as an Integer array under "appWidgetIds".
        for ((pageId, ids) in favoredMap) {
            val providerClass: Class<*> = WidgetHelper.getProviderClass(pageId)
            val intent = Intent(this, providerClass)
            intent.action = "android.my_appwidget.action.APPWIDGET_RESET"
            intent.putExtra("appWidgetIds", ids.toTypedArray() as Serializable)
            sendBroadcast(intent)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (configChanged) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("refresh_drink_config"))
        }
        // Stops the timer so it does not keep ticking for a destroyed activity.
        countDownTimer?.cancel()
        if (recordReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(recordReceiver!!)
        }
    }

    class RecordViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Each view is looked up once, at its first access in onBindViewHolder.
         */
        val iconView = lazy { itemView.findViewById<ImageView>(R.id.mw_drink_icon) }
        val timeView = lazy { itemView.findViewById<TextView>(R.id.mw_drink_time) }
        val categoryView = lazy { itemView.findViewById<TextView>(R.id.mw_drink_category) }
        val intakeView = lazy { itemView.findViewById<TextView>(R.id.mw_drink_intake) }
    }

    class DrinkRecord {
        /**
         * Filled only by DrinkRecordParser. timeText and intakeText are display strings ready for
         * binding.
         */
        var iconResId: Int = 0
        var timeMillis: Long = 0
        var timeText: String? = null
        var categoryResId: Int = 0
        var intakeText: String? = null
        @JvmField
        var intakeMl: Int = 0

        object DrinkRecordParser {
            // Parses a stored record of the form "<category>_<amount>_<timeMillis>"
            @JvmStatic
            fun parse(line: String): DrinkRecord? {
                val fields: List<String> = line.split("_")
                // Anything other than exactly three parts, for example "3_250" or "3_250_1_2",
                // returns null. Non-numeric parts throw NumberFormatException, and a category
                // index outside ALL_DRINKS throws. Neither is caught here or in onCreate.
                if (fields.isEmpty() || fields.size != 3) {
                    return null
                }

                val record = DrinkRecord()
                record.timeMillis = fields[2].toLong()
                // Formatted as 24-hour time in the device's default time zone.
                record.timeText = SimpleDateFormat("HH:mm").format(Date(record.timeMillis))

                val count = fields[1].toInt()

                val drinks = DrinkType.ALL_DRINKS
                val categoryIndex = fields[0].toInt()
                val type = DrinkType.ALL_DRINKS[categoryIndex]

                // The amount is scaled by the drink's hydrationFactor and truncated. With a factor
                // of 0.8, 250 gives 200 and shows "250(200)ml". Water shows only the raw amount,
                // such as "250ml".
                record.intakeMl = (count * type.hydrationFactor).toInt()
                record.intakeText = if (type == DrinkType.Water) {
                    "${count}ml"
                } else {
                   "$count(${record.intakeMl})ml"
                }
                record.iconResId = type.iconRes
                record.categoryResId = type.nameRes
                return record
            }
        }
    }

    class DailyGoalListener(private val activity: DrinkActivity) : DailyGoalDialog.GoalSaveListener {
        /**
         * The goal string goes through toInt, so text that is not a whole number throws.
         */
        override fun onGoalSaved(goal: String) {
            if (goal != null) {
                activity.configChanged = true
                if (activity.dailyGoalText != null) {
                    activity.dailyGoalText?.text = ("${goal}ml")
                }
                DrinkPreferences.factory.getInstance(activity)?.putInt(goal.toInt(), "k_d_d_g")
            }
            // Runs after putInt, so updateIntakeDisplay reads the new goal back from preferences.
            activity.updateIntakeDisplay(activity.totalIntake)
        }
    }

    class IntervalListener(private val activity: DrinkActivity) : IntervalPickerDialog.IntervalSelectListener {
        override fun onIntervalSelected(minutes: Int) {
            activity.configChanged = true
            if (activity.intervalText != null) {
                activity.intervalText?.setText("$minutes:00")
            }
            // A new interval restarts the countdown from its full length, not from the day's start
            // time.
            activity.startCountDown(minutes.toLong() * 60 * 1000)
            DrinkPreferences.factory.getInstance(activity)?.putInt(minutes, "k_d_i")
            DrinkPreferences.factory.getInstance(activity)?.scheduleNextReminder()
            DrinkReminderScheduler.scheduleReminder(activity)
        }
    }

    class TimeRangeListener(private val activity: DrinkActivity) : DrinkScheduleDialog.ScheduleListener {
        /**
         * startMinutes and endMinutes are minutes since midnight, as formatTime expects.
         */
        override fun onScheduleSet(startMinutes: Int, endMinutes: Int, enableReminder: Boolean) {
            val startTimeStr: String = formatTime(startMinutes)
            val endTimeStr: String = formatTime(endMinutes)
            val bundle = Bundle()
            // With 420 and 1380, the button value is "save_wakeup_sleep_time_07 : 00-23 : 00".
            bundle.putString("btn", "save_wakeup_sleep_time_$startTimeStr-$endTimeStr")
            val instance = WidgetApplication.instance
            SerialHelper.bundleToStringMap(bundle)
            if (activity.startTimeText != null) {
                activity.startTimeText?.text = (startTimeStr)
            }
            if (activity.endTimeText != null) {
                activity.endTimeText?.text = (endTimeStr)
            }
            DrinkPreferences.factory.getInstance(activity)?.putInt(startMinutes, "k_d_w_u_t")
            DrinkPreferences.factory.getInstance(activity)?.putInt(endMinutes, "k_d_s_t")
            DrinkPreferences.factory.getInstance(activity)?.putBoolean("k_d_r_e", enableReminder)
            if (enableReminder) {
                DrinkReminderScheduler.scheduleReminder(activity)
            } else {
                // Cancels any alarm whose PendingIntent matches this one: the same MWReceiver
                // target, the "schedule_drink_notification" action and request code 4353.
                val alarmManager = activity.getSystemService(Context.ALARM_SERVICE) as AlarmManager
                val intent = Intent(activity, MWReceiver::class.java)
                intent.action = "schedule_drink_notification"
                val pendingIntent = PendingIntent.getBroadcast(
                    activity,
                    4353,
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
                alarmManager.cancel(pendingIntent)
            }
        }

        override fun onEditFinished() {
            // Opens the app's notification settings, using different extras below and from API 26.
            // The result comes back to onActivityResult under 255.
            try {
                val intent = Intent()
                intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS")
                if (Build.VERSION.SDK_INT < 26) {
                    intent.putExtra(
                        "app_package",
                        activity.getPackageName()
                    )
                    intent.putExtra(
                        "app_uid",
                        activity.getApplicationInfo().uid
                    )
                } else if (Build.VERSION.SDK_INT >= 26) {
                    intent.putExtra("android.provider.extra.APP_PACKAGE", activity.getPackageName())
                    intent.putExtra(
                        "android.provider.extra.CHANNEL_ID",
                        activity.getApplicationInfo().uid
                    )
                }
                activity.startActivityForResult(intent, 255)
            } catch (e: Exception) {
                e.printStackTrace()
                val intent2 = Intent()
                intent2.setAction("android.settings.APPLICATION_DETAILS_SETTINGS")
                intent2.setData(Uri.fromParts("package", activity.getPackageName(), null))
                activity.startActivityForResult(intent2, 255)
            }
        }
    }

    class RecordTimeComparator : Comparator<DrinkRecord?> {
        override fun compare(first: DrinkRecord?, second: DrinkRecord?): Int {
            // The arguments are swapped, so records sort by timeMillis in descending order. A null
            // record throws at the !!.
            return compareValues(second!!.timeMillis, first!!.timeMillis)
        }
    }

    class DrinkRecordAdapter : RecyclerView.Adapter<RecordViewHolder>() {
        @JvmField
        var records: MutableList<DrinkRecord>? = null

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecordViewHolder {
            val itemView: View = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.mw_drink_record_item_layout, parent, false)

            return RecordViewHolder(itemView)
        }

        override fun onBindViewHolder(holder: RecordViewHolder, position: Int) {
            // While records is null, getItemCount returns 0, so binding does not happen.
            val record: DrinkRecord? =
            records?.let { records -> records[position] }

            if (record != null) {
                holder.iconView.value.setImageResource(record.iconResId)
                holder.timeView.value.text = (record.timeText)
                holder.categoryView.value.setText(record.categoryResId)
                holder.intakeView.value.text = (record.intakeText)
            }
        }

        override fun getItemCount(): Int {
            return records?.size ?: 0
        }
    }

    companion object {
        /**
         * Turns minutes since midnight into "HH : MM", with spaces around the colon: 420 gives "07
         * : 00" and 1380 gives "23 : 00". Values of 1440 or more are not wrapped, so 1500 gives
         * "25 : 00".
         */
        fun formatTime(minutes: Int): String {
            val hour = minutes/60
            val hourStr: String = if (hour<10) "0$hour" else hour.toString()
            val min = minutes%60
            val minStr: String = if(min<10) "0$min" else min.toString()
            return hourStr + " : " + minStr
        }
    }
}

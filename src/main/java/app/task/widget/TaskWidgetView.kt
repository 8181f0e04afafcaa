/*
 * Lays out the task widget: a date heading, up to four task cards and a "+N" badge for tasks that
 * don't fit. Colours and typefaces are stored first, per view id, through setCardColors,
 * setTextColorAll and setDateWeekTypeface. onLayoutView then writes the date, paints the cards
 * from cardColors and calls refreshCards. refreshCards reads the open tasks, appends today's
 * completed tasks when there is spare room, and shares the records out over the cards picked by
 * getVisibleCardIds. onRecover and isContentUpToDate keep a task update stamp in a Bundle, which
 * tells whether the stored layout is still current.
 */
package app.task.widget

import androidx.room.RoomSQLiteQuery
import analytics2.DateAndZipUtils
import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import app.cache.TaskDao2
import config.AppConfig
import app.model.WidgetRecord3
import app.model2.BaseWidget
import app.model2.WidgetStyle
import app.model2.WidgetType
import app.task.ui.TaskRepository
import androidx.room.util.getColumnIndexOrThrow
import app.widget2.BubbleReleaseWidget
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.db.DBDataManager
import com.telnerex.magicwidgets.edit.ui.GradientColorCheckBox
import com.telnerex.magicwidgets.module.task.view.TaskCardView3
import gradient.GradientSpec
import ui.taskcard.TaskCardView
import widget3.WidgetSize
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.HashMap

class TaskWidgetView : BaseWidget() {
    override fun createPresenter(): WidgetType {
        return WidgetType.Task
    }

    /**
     * Bundle key for the task update stamp. onRecover writes it and isContentUpToDate compares
     * against it.
     */
    val updateTimeKey = "task_update_time"

    /**
     * Stores the same colour for each of the four card ids. A null colour is stored as WHITE by
     * putCardColor.
     */
    fun setCardColors(category: GradientSpec?) {
        putCardColor(R.id.mw_task_card_first, category)
        putCardColor(R.id.mw_task_card_second, category)
        putCardColor(R.id.mw_task_card_third, category)
        putCardColor(R.id.mw_task_card_four, category)
    }

    /**
     * The steps run in this order: the date text, then the card colours, then refreshCards, which
     * sets card visibility and content.
     */
    override fun onLayoutView(remoteViews: View?, size: WidgetSize?) {
        if (remoteViews != null) {
            var dataView = remoteViews.findViewById<TextView>(R.id.mw_task_date)
            if (dataView != null) {
                val widgetStyle = sizeType
                var dateText: String? = null
                // Only Task_Six and Task_Seven show a date. For any other style dateText stays
                // null, so the date view is set to null text.
                if (widgetStyle == WidgetStyle.Task_Six) {
                    dateText = if (AppConfig.isChineseLocale()) {
                        val calendar = Calendar.getInstance()
                        // Calendar.MONTH counts from 0, so 1 is added. On 7 March, 2 becomes 3,
                        // and the text is "3", the month unit, "7", the day unit.
                        val month = calendar[Calendar.MONTH] + 1
                        val day = calendar[Calendar.DAY_OF_MONTH]
                        month.toString() + dataView.context.getString(R.string.mw_time_unit_month) + day + dataView.context.getString(
                            R.string.mw_time_unit_days_ri
                        )
                    } else {
                        val curYearAndMonth = DateAndZipUtils.getMonthName(dataView.context)
                        val calendar = Calendar.getInstance()
                        val date = Date()
                        calendar.time = date
                        val day = calendar[Calendar.DAY_OF_MONTH]
                        "$curYearAndMonth$day"
                    }
                } else if (widgetStyle == WidgetStyle.Task_Seven) {
                    // This gives a zero-padded month/day pair: 7 March becomes "03/07".
                    val sdf = SimpleDateFormat("MM/dd")
                    dateText = sdf.format(Date())
                }
                dataView.text = dateText
            }
        }

        applyCardColors(remoteViews)

        refreshCards(remoteViews, size)
    }

    fun applyCardColors(rootView: View?) {
        if (rootView == null) return
        // Only views that are TaskCardView take a colour. Ids missing from the layout, or of
        // another view type, are skipped.
        for (entry in cardColors.entries) {
            if (entry != null) {
                val cardView = rootView.findViewById<View>(entry.key)
                if (cardView != null && cardView is TaskCardView) {
                    cardView.bgColor = entry.value
                }
            }
        }
    }

    /**
     * Wide styles hold four tasks per card, and the other styles hold three. Both
     * getVisibleCardIds and refreshCards split the tasks by this rule.
     */
    fun isWideLayout(): Boolean =
        sizeType == WidgetStyle.Task_Six ||
            sizeType == WidgetStyle.Task_Seven ||
            sizeType == WidgetStyle.Task_Eight

    /**
     * Maps a card view id to its background colour. putCardColor writes it and applyCardColors
     * reads it. It is empty until setCardColors runs.
     */
    val cardColors: MutableMap<Int, GradientSpec> = HashMap()

    fun putCardColor(cardViewId: Int, category: GradientSpec?) {
        val targetCategory = category ?: GradientSpec.WHITE
        cardColors[cardViewId] = targetCategory
    }

    // 根据小部件尺寸和卡片数量确定可见的卡片ID列表
    fun getVisibleCardIds(totalCardCount: Int, size: WidgetSize?): ArrayList<Int> {
        // The widget size caps how many cards can be shown: four on 4x4, two (wide) or three on
        // 4x2, and one on any other size.
        val cardIds = when (size) {
            WidgetSize.SIZE_4X4 -> arrayOf(
                R.id.mw_task_card_first,
                R.id.mw_task_card_second,
                R.id.mw_task_card_third,
                R.id.mw_task_card_four
            )
            WidgetSize.SIZE_4X2 -> if (isWideLayout()) arrayOf(
                R.id.mw_task_card_first,
                R.id.mw_task_card_second
            ) else arrayOf(
                R.id.mw_task_card_first,
                R.id.mw_task_card_second,
                R.id.mw_task_card_third
            )
            else -> arrayOf(
                R.id.mw_task_card_first
            )
        }

        val result = ArrayList<Int>()

        // 根据布局类型计算总任务容量
        val maxCapacity = if (isWideLayout()) {
            // The task count is capped at 16 for wide styles and 12 for the rest. This is four
            // cards times the tasks per card.
            if (16 > totalCardCount) {
                totalCardCount
            } else {
                16
            }
        } else {
            if (12 > totalCardCount) {
                totalCardCount
            } else {
                12
            }
        }

        // 根据任务容量判断需要显示的卡片数量
        val taskPerCard = if (isWideLayout()) 4 else 3
        // This is the task count divided by tasks per card, rounded up. For example, 7 tasks in a
        // non-wide style need 3 cards, and 8 tasks in a wide style need 2.
        val needShowCardCount = if (maxCapacity % taskPerCard == 0) {
            maxCapacity / taskPerCard
        } else {
            maxCapacity / taskPerCard + 1
        }
        // The result is capped by the cards this size allows. For example, 10 tasks on a wide 4x2
        // need 3 cards but get 2, the first and second ids.
        val showCardCount = if (needShowCardCount > cardIds.count()) {
            cardIds.count()
        } else {
            needShowCardCount
        }
        for (i in 0 until showCardCount) {
            result.add(cardIds[i])
        }
        return result
    }

    /**
     * Each non-null root hands only the title block and the four card views to the base class. Any
     * other views are not recoloured here.
     */
    override fun applyTextColors(vararg remoteViews: View?) {
        remoteViews.forEach {
            if (it != null) {
                super.applyTextColors(
                    it.findViewById(R.id.mw_task_title_layout),
                    it.findViewById(R.id.mw_task_card_first),
                    it.findViewById(R.id.mw_task_card_second),
                    it.findViewById(R.id.mw_task_card_third),
                    it.findViewById(R.id.mw_task_card_four)
                )
            }
        }
    }

    override fun applyTextColor(view: View?, category: GradientSpec?) {
        super.applyTextColor(view, category)
        // Check boxes also take the colour here. A null or empty GradientSpec leaves them as they
        // are.
        if (category != null && !category.isEmpty()) {
            view?.let {
                if (it is GradientColorCheckBox) {
                    it.setTextColor(category)
                }
            }
        }
    }

    override fun applyTypefaces(vararg remoteViews: View?) {
        remoteViews.forEach {
            if (it != null) {
                super.applyTypefaces(
                    it.findViewById(R.id.mw_task_title_layout),
                    it.findViewById(R.id.mw_task_card_first),
                    it.findViewById(R.id.mw_task_card_second),
                    it.findViewById(R.id.mw_task_card_third),
                    it.findViewById(R.id.mw_task_card_four)
                )
            }
        }
    }

    override fun applyTypeface(view: View?, font: Typeface?) {
        super.applyTypeface(view, font)
        if (font != null) {
            view?.let {
                if (it is GradientColorCheckBox) {
                    it.typeface = font
                }
            }
        }
    }

    /**
     * The state is out of date when the stored stamp differs from the repository's current one.
     * With the same stamp, the result is true unless this instance is a BubbleReleaseWidget. A
     * null context always counts as up to date.
     */
    override fun isContentUpToDate(context: Context?, widgetSize: WidgetSize?, previousState: Bundle): Boolean {
        if (context != null) {
            val hasChanged = TaskRepository.getTaskUpdateDates(context)
            val targetState = previousState.getString(updateTimeKey)
            if (!TextUtils.equals(hasChanged, targetState)) return false
            return (this as Any) !is BubbleReleaseWidget
        } else return true
    }

    /**
     * Saves the current stamp for the next isContentUpToDate check. Nothing is saved when context is
     * null.
     */
    override fun onRecover(context: Context?, widgetSize: WidgetSize?, previousState: Bundle) {
        if (context != null) {
            val hasChanged = TaskRepository.getTaskUpdateDates(context)
            previousState.putString(updateTimeKey, hasChanged)
        }
    }

    /**
     * Stores the colour for the title, the date and the task text inside each of the four cards,
     * after the base class has applied its own.
     */
    override fun setTextColorAll(category: GradientSpec?) {
        super.setTextColorAll(category)

        putTextColor(R.id.mw_task_title, category)
        putTextColor(R.id.mw_task_date, category)
        putTextColor(R.id.mw_task_card_first_task, category)
        putTextColor(R.id.mw_task_card_second_task, category)
        putTextColor(R.id.mw_task_card_third_task, category)
        putTextColor(R.id.mw_task_card_forth_task, category)
    }

    /**
     * Stores the font for the same six text ids that setTextColorAll colours.
     */
    override fun setDateWeekTypeface(font: Typeface?) {
        super.setDateWeekTypeface(font)

        putTypeface(font, R.id.mw_task_title)
        putTypeface(font, R.id.mw_task_date)
        putTypeface(font, R.id.mw_task_card_first_task)
        putTypeface(font, R.id.mw_task_card_second_task)
        putTypeface(font, R.id.mw_task_card_third_task)
        putTypeface(font, R.id.mw_task_card_forth_task)
    }

    /**
     * The steps are: pick the task capacity for the size, read the open tasks, maybe add today's
     * completed ones, choose and hide cards, fill each card, then set the badge.
     */
    fun refreshCards(remoteViews: View?, size: WidgetSize?) {
        if (remoteViews != null) {
            // This capacity is the cards for the size times the tasks per card. For example,
            // non-wide 4x2 is 3 × 3 = 9, and wide 4x2 is 2 × 4 = 8.
            val totalCardCount = when (size) {
                WidgetSize.SIZE_4X4 -> if (isWideLayout()) 16 else 12
                WidgetSize.SIZE_4X2 -> if (isWideLayout()) 8 else 9
                else -> if (isWideLayout()) 4 else 3
            }

            // 检查是否需要合并已完成的任务
            var isBox = false
            var realCardList: List<WidgetRecord3> = TaskRepository.getVisibleTasks(remoteViews.context)
            // Completed tasks are only added when the open tasks alone leave room. isBox records
            // this choice, and later it picks the badge background.
            if (realCardList.size <= totalCardCount) {
                isBox = true
                // 获取已完成的任务
                val range = DateAndZipUtils.getDayRange(Date().time)
                val taskDao = DBDataManager.getDatabase(remoteViews.context).taskDao
                // The day range bounds are read as Numbers and turned into epoch longs. These bind
                // the two ? in the query: the start and the end of the day, both inclusive.
                val first = (range.first as Number).toLong()
                val second = (range.second as Number).toLong()
                val taskDaoImpl = taskDao as TaskDao2
                val query = RoomSQLiteQuery.acquire(
                    "select `mw_widget_task`.`id` AS `id`, `mw_widget_task`.`pre_id` AS `pre_id`, `mw_widget_task`.`task` AS `task`, `mw_widget_task`.`remind_date` AS `remind_date`, `mw_widget_task`.`save_date` AS `save_date`, `mw_widget_task`.`complete_date` AS `complete_date`, `mw_widget_task`.`cycle` AS `cycle`, `mw_widget_task`.`completed` AS `completed`, `mw_widget_task`.`update_date` AS `update_date` from mw_widget_task where mw_widget_task.completed=1 and mw_widget_task.complete_date >=? and mw_widget_task.complete_date <=? order by mw_widget_task.complete_date desc",
                    2
                )
                query.bindLong(1, first)
                query.bindLong(2, second)
                // The query runs on the DAO's own database, right here on the calling thread. The
                // assert makes it fail when a suspending transaction is active.
                val db = taskDaoImpl.__db
                db.assertNotSuspendingTransaction()
                val cursor = androidx.room.util.query(db, query, false, null)
                // The finally block closes the cursor and releases the pooled query, even when a
                // column lookup throws.
                val finishedTasks = try {
                    val idIndex = getColumnIndexOrThrow(cursor, "id")
                    val preIdIndex = getColumnIndexOrThrow(cursor, "pre_id")
                    val taskIndex = getColumnIndexOrThrow(cursor, "task")
                    val remindDateIndex = getColumnIndexOrThrow(cursor, "remind_date")
                    val saveDateIndex = getColumnIndexOrThrow(cursor, "save_date")
                    val completeDateIndex = getColumnIndexOrThrow(cursor, "complete_date")
                    val cycleIndex = getColumnIndexOrThrow(cursor, "cycle")
                    val completedIndex = getColumnIndexOrThrow(cursor, "completed")
                    val updateDateIndex = getColumnIndexOrThrow(cursor, "update_date")
                    // Column mapping: pre_id goes to timestampValue, remind_date to beginDate,
                    // save_date to finishDate, complete_date to lastSyncDate, cycle to count,
                    // completed to isAllowed.
                    val records = ArrayList<WidgetRecord3>(cursor.count)
                    while (cursor.moveToNext()) {
                        val widgetRecord = WidgetRecord3()
                        widgetRecord.recordId = cursor.getLong(idIndex)
                        widgetRecord.timestampValue = cursor.getLong(preIdIndex)
                        widgetRecord.label = cursor.getString(taskIndex)
                        widgetRecord.beginDate = AppConfig.toDate(cursor.getLong(remindDateIndex))
                        widgetRecord.finishDate = AppConfig.toDate(cursor.getLong(saveDateIndex))
                        widgetRecord.lastSyncDate = AppConfig.toDate(cursor.getLong(completeDateIndex))
                        widgetRecord.count = cursor.getInt(cycleIndex)
                        widgetRecord.isAllowed = cursor.getInt(completedIndex) != 0
                        widgetRecord.createdDate = AppConfig.toDate(cursor.getLong(updateDateIndex))

                        records.add(widgetRecord)
                    }
                    records
                } finally {
                    cursor.close()
                    query.release()
                }
                // 合并未完成的和已完成的任务
                realCardList = realCardList.toMutableList().apply {
                    addAll(finishedTasks)
                }
            } else {
                isBox = false
            }
            // With no open or completed tasks, a single record with the no-backlog text is used.
            // This way at least one card is shown.
            if (realCardList.isEmpty()) {
                // empty data
                val descriptor = WidgetRecord3()
                descriptor.label = remoteViews.resources.getString(R.string.mw_no_backlog)
                realCardList = listOf(descriptor)
            }
            val realTaskCount = realCardList.size

            val taskCardIds = arrayOf(
                R.id.mw_task_card_first, R.id.mw_task_card_second,
                R.id.mw_task_card_third, R.id.mw_task_card_four
            )

            val visibleCardIds = getVisibleCardIds(realTaskCount, size)

            // 任务卡片容纳数小于widget卡片数时，要隐藏未使用到的卡片
            val hintCardIds = if (taskCardIds.size == visibleCardIds.size) mutableListOf<Int>()
            else taskCardIds.filterIndexed { i, viewId -> !visibleCardIds.contains(viewId) }
            // These are the cards not picked by getVisibleCardIds. On 4x4 they keep their space
            // (INVISIBLE), and on other sizes they collapse (GONE).
            hintCardIds.forEach {
                val taskCardView = remoteViews.findViewById<View>(it)
                if (taskCardView != null && taskCardView is TaskCardView) {
                    taskCardView.visibility = if (size == WidgetSize.SIZE_4X4) View.INVISIBLE else View.GONE
                }
            }

            // 用实际任务来填充卡片数据
            var usedRealTaskCardCount = 0
            val taskPerCard = if (isWideLayout()) 4 else 3
            for (cardId in visibleCardIds) {
                val taskCardView = remoteViews.findViewById<View>(cardId)
                if (taskCardView != null && taskCardView is TaskCardView) {
                    taskCardView.visibility = View.VISIBLE
                    if (realCardList.isEmpty()) {
                        // empty data
                        val content = taskCardView.resources.getString(R.string.mw_no_backlog)
                        taskCardView.setTaskState(0, false, content)
                        usedRealTaskCardCount++
                        continue
                    }
                    // Each card takes the next slice [start, end) of records. For example, 7
                    // non-wide records give card 0 the indexes 0–2, card 1 the indexes 3–5 and
                    // card 2 index 6, because end is cut from 9 to 7.
                    var end = ((usedRealTaskCardCount + 1) * taskPerCard)
                    if (end > realCardList.size) end = realCardList.size
                    val start = usedRealTaskCardCount * taskPerCard

                    val offset = end - 1
                    if (taskCardView is TaskCardView3) {
                        // The TaskCardView3 flag is set when there are fewer records in all than
                        // one card holds.
                        taskCardView.viewGone = realCardList.size < taskPerCard
                    }
                    taskCardView.clearViews()

                    // A card whose slice starts past the last record is left cleared. The card
                    // count is not advanced, so every later card is also left empty.
                    if (start > offset) continue

                    for (i in start..offset) {
                        val item = realCardList[i]
                        val taskContent = item.label

                        // The index passed is the record's place in the whole list, not its place
                        // within this card.
                        taskCardView.setTaskState(i, item.isAllowed, taskContent)
                    }
                    usedRealTaskCardCount++
                }
            }

            // 处理更多任务
            val tagNumberCount = if (totalCardCount <= realTaskCount) realTaskCount - totalCardCount else realTaskCount - realTaskCount
            // The badge shows records beyond the capacity. For example, 5 open plus 6 completed on
            // non-wide 4x2 (capacity 9) gives "+2" on the finished background. When the records
            // fit, the count is 0 and the badge is hidden.
            val taskCountView = remoteViews.findViewById<View?>(R.id.mw_task_count)
            if (taskCountView != null) {
                if (taskCountView is android.widget.TextView) {
                    taskCountView.text = "+$tagNumberCount"
                }
                taskCountView.setBackgroundResource(if (isBox) R.drawable.mw_task_count_finished_bg else R.drawable.mw_task_count_wait_finish_bg)
                taskCountView.visibility = if (tagNumberCount > 0) View.VISIBLE else View.GONE
            }
        }
    }
}

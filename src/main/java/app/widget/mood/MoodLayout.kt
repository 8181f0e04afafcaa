/*
 * Builds the mood widget's view tree from a layout picked by style and size, then fills it with
 * the date and weekday labels, day-of-month labels for past days, mood icons read from the mood
 * database, and text color, typeface and shadow. inflateLayout must run first, because it replaces
 * the children and looks up dateView and weekView; before that, setDate and setWeek do nothing.
 * The setters only store values, and applyColors later reads them, so they must be called before
 * it. moodIds runs from the oldest day to today, and every position computed here counts back from
 * its last index.
 */
package app.widget.mood

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import app.mood.Mood
import app.mood.MoodConfig
import app.model2.WidgetStyle
import analytics2.DateAndZipUtils
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.db.DBDataManager
import com.telnerex.magicwidgets.edit.shadow.ShadowLayer
import com.telnerex.magicwidgets.edit.ui.ColorPreviewView
import com.telnerex.magicwidgets.edit.ui.GradientColorImageView
import com.telnerex.magicwidgets.edit.ui.GradientColorTextView
import com.telnerex.magicwidgets.edit.ui.LineView
import com.telnerex.magicwidgets.edit.ui.progress.MWProgressView
import gradient.GradientSpec
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import widget3.WidgetSize

public class MoodLayout(
    context: Context,
) : FrameLayout(context, null) {

    private val colorViewIds by lazy(ColorIdsProvider)

    private val textViewIds by lazy(TextIdsProvider)

    /**
     * Seven day slots, from six days ago to today. Index size - 1 is today, and size - 1 - n is n
     * days ago.
     */
    private val moodIds by lazy(MoodViewIdsProvider)

    /**
     * 布局文字颜色
     */
    private var textColor: GradientSpec = GradientSpec.BLACK

    /**
     * 日期格式（仅显示日）
     */
    private val datePattern = "dd"


    /**
     * 86,400,000 as an Int. Each day is taken as a fixed 24 hours when converting timestamps to
     * day offsets.
     */
    private val millisPerDay = 24 * 60 * 60 * 1000

    private var dateView: GradientColorTextView? = null
    private var weekView: GradientColorTextView? = null

    /**
     * 字体
     */
    private var typeface: Typeface? = null


    /**
     * 文字阴影
     */
    private var shadow: ShadowLayer? = null

    /**
     * Writes day-of-month labels for today and the num days before it. For num = 5, index 5 maps
     * to moodIds[1] (five days ago) and index 0 to moodIds[6] (today). When num is 0 nothing is
     * written, not even today's label.
     */
    private fun setBeforeDate(num: Int) {
        if (num == 0) {
            return
        }
        val simpleDateFormat = SimpleDateFormat(datePattern)
        // Counts down so the last pass, index 0, labels today from the current Date and then
        // breaks.
        for (index in num downTo 0) {
            if (index == 0) {
                val views1 = moodIds[moodIds.size - 1]
                val format = simpleDateFormat.format(Date())
                val first = findViewById<TextView>(views1.textId)
                first?.text = format
                break
            } else {
                val views = moodIds[moodIds.size - 1 - index]
                val beforeDay: Calendar = Calendar.getInstance()
                // Calendar is lenient by default, so a day-of-year below 1 rolls back into the
                // previous year. For example, January 2 minus 3 days resolves to December 30.
                beforeDay.set(Calendar.DAY_OF_YEAR, beforeDay.get(Calendar.DAY_OF_YEAR) - index)
                val date = beforeDay.time
                val text = simpleDateFormat.format(date)
                val view = findViewById<TextView>(views.textId)
                view?.text = text
            }
        }
    }

    /**
     * The type checks run in order, and the first match wins. Plain TextViews get only the
     * gradient's primary color, while the gradient-aware views get the whole GradientSpec. Ids
     * missing from the current layout are skipped.
     */
    public fun applyColors() {
        colorViewIds.forEach {
            val view = findViewById<View>(it)
            if (view == null) {
            } else if (view is GradientColorTextView) {
                view.setTextColor(textColor)
            } else if (view is TextView) {
                view.setTextColor(textColor.getPrimaryColor())
            } else if (view is ColorPreviewView) {
                view.setColor(textColor)
            } else if (view is LineView) {
                view.setColor(textColor)
            } else if (view is GradientColorImageView) {
                view.setGradientColor(textColor)
            } else if (view is MWProgressView) {
                view.setProgressColor(textColor)
            }
        }
        // Typeface and shadow are applied only when set. When they are null, the views keep
        // whatever typeface and shadow the inflated layout gave them.
        typeface?.let { typeface ->
            textViewIds.forEach {
                val view = findViewById<View>(it)
                if (view == null) {
                } else if (view is TextView) {
                    view.typeface = typeface
                } else if (view is GradientColorTextView) {
                    view.typeface = typeface
                }
            }
        }
        shadow?.let { shadow ->
            textViewIds.forEach {
                val view = findViewById<View>(it)
                if (view == null) {
                } else if (view is TextView) {
                    view.setShadowLayer(shadow.radius, shadow.dx, shadow.dy, shadow.color)
                } else if (view is GradientColorTextView) {
                    view.setShadowLayer(shadow.radius, shadow.dx, shadow.dy, shadow.color)
                }
            }
        }
    }

    /**
     * 4x2 labels five past days plus today, and 4x4 labels six plus today. Every other size,
     * including 2x2 and null, maps to 0, so setBeforeDate writes nothing.
     */
    fun fillPastDates(widgetSize: WidgetSize?) {
        setBeforeDate(
            when (widgetSize) {
                WidgetSize.SIZE_4X2 -> {
                    5
                }

                WidgetSize.SIZE_4X4 -> {
                    6
                }

                else -> {
                    0
                }
            }
        )
    }

    fun setDate(date: String) {
        dateView?.text = date
    }

    /**
     * 用于颜色布局
     */
    fun setTextColor(gradient: GradientSpec) {
        textColor = gradient
    }

    /**
     * A resource id of -1 from getWeekdayNameResId leaves the label unchanged.
     */
    fun setWeek(date: Date) {
        if (weekView != null) {
            val resId = DateAndZipUtils.getWeekdayNameResId(date)
            if (resId != -1) {
                weekView!!.text = context.getString(resId)
            }
        }

    }

    /**
     * 显示心情图标
     */
    fun showMoodIcon(ids: MoodViewIds, mood: Int?) {
        // Null or negative values, and values not found in MoodConfig.moods, leave the slot as it
        // is.
        if (mood == null || mood < 0) {
            return
        }
        var mMoodType: Mood? = null
        for (it in MoodConfig.moods) {
            if (it.value == mood) {
                mMoodType = it
                break
            }
        }
        if (mMoodType == null) {
            return
        }
        // INVISIBLE hides the dotted placeholder but keeps its space, so the row layout does not
        // shift when an icon appears.
        findViewById<LineView>(ids.lineId)?.visibility = View.INVISIBLE
        findViewById<ImageView>(ids.imageId)?.setImageResource(mMoodType.iconRes)
    }

    /**
     * 更新心情图标
     */
    fun updateMoods(
        widgetSize: WidgetSize?,
        mood: Int?,
    ) {
        // 2x2 shows only today. It looks up records saved at today's start-of-day timestamp and
        // shows the first record's slot in the last position.
        if (widgetSize == WidgetSize.SIZE_2X2) {
            val dateTime = DateAndZipUtils.getStartOfDay(Date()).time
            val reminderDao = DBDataManager.getDatabase(context).moodDao
            val findBySaveTime = reminderDao.findBySaveTime(dateTime)
            if (findBySaveTime.isNotEmpty()) {
                val ids = moodIds[moodIds.size - 1]
                showMoodIcon(ids, findBySaveTime[0].slot)
            }
        } else {
            val dateTime = DateAndZipUtils.getStartOfDay(Date()).time
            val displayDays = when (widgetSize) {
                WidgetSize.SIZE_4X2 -> 5
                else -> 6
            }
            // For 4x2 with today's midnight T, start is T minus 5 days and end is T plus 1 day,
            // which covers the five earlier days and all of today. The 4x4 size and null both use
            // 6 days.
            val start = dateTime - displayDays * millisPerDay
            val end = dateTime + millisPerDay
            val reminderDao = DBDataManager.getDatabase(context).moodDao
            val findBySaveTimeBetween = reminderDao.findBetweenSaveTimes(start, end)
            if (findBySaveTimeBetween.isNotEmpty()) {
                findBySaveTimeBetween.forEach {
                    // 按距今天数定位对应的视图
                    val idx = moodIds.size - 1 - (dateTime - it.duration) / millisPerDay
                    if (idx <= moodIds.size - 1 && idx >= 0) {
                        val views = moodIds[idx.toInt()]
                        showMoodIcon(views, it.slot)
                    }
                }
            }
        }
        // 今天的
        val views = moodIds[moodIds.size - 1]
        // The mood argument is applied last, so it replaces any stored icon for today. Passing
        // null leaves the stored one in place.
        showMoodIcon(views, mood)
    }

    fun setTextShadow(shadow: ShadowLayer?) {
        this.shadow = shadow
    }

    fun setTextTypeface(typeface: Typeface?) {
        this.typeface = typeface
    }

    /**
     * An unrecognized style gives resId 0 and an early return, which leaves the existing children,
     * dateView and weekView untouched. For a known style, any size other than 2x2 or 4x2,
     * including null, gets the large layout.
     */
    fun inflateLayout(sizeType: WidgetStyle?, widgetSize: WidgetSize?) {
        val resId = when (sizeType) {
            WidgetStyle.Mood_One -> {
                when (widgetSize) {
                    WidgetSize.SIZE_2X2 -> {
                        R.layout.mw_widget_mood_bg_layout_1
                    }

                    WidgetSize.SIZE_4X2 -> {
                        R.layout.mw_widget_mood_bg_layout_1_middle
                    }

                    else -> {
                        R.layout.mw_widget_mood_bg_layout_1_large
                    }
                }
            }

            WidgetStyle.Mood_Two -> {
                when (widgetSize) {
                    WidgetSize.SIZE_2X2 -> {
                        R.layout.mw_widget_mood_bg_layout_2
                    }

                    WidgetSize.SIZE_4X2 -> {
                        R.layout.mw_widget_mood_bg_layout_2_middle
                    }

                    else -> {
                        R.layout.mw_widget_mood_bg_layout_2_large
                    }
                }
            }

            else -> {
                0
            }
        }

        if (resId == 0) {
            return
        }
        // Clearing first stops repeated calls (refreshView calls this on every refresh) from
        // stacking layouts. Passing this as the root attaches the inflated tree.
        removeAllViews()
        LayoutInflater.from(context).inflate(resId, this)
        dateView = this.findViewById(R.id.mw_date)
        weekView = findViewById(R.id.mw_week)
    }


    /**
     * The dotted line, icon and day label ids for one day slot.
     */
    class MoodViewIds(val lineId: Int, val imageId: Int, val textId: Int)


}

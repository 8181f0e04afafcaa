/*
 * Builds the views of a count-up or countdown widget from a CountState that holds a start time, an
 * end time, a direction and a unit. setCountDown, setRange and setUnit create that state on first
 * use, update it, and push the count text and unit label through putText. At apply time,
 * applyTextsToViews derives remaining, passed and free unit counts and fills progress bars,
 * percentages, date lines and a days/hours/minutes remainder. onPostApply renders the count one
 * character at a time for the Timer_Time_MineCenter style, then applySnapshots draws mapped views
 * into placeholder ImageViews as bitmaps. isContentUpToDate reads the saved update time from the
 * bundle and treats content as current while less than one unit has passed.
 */
package app.date

import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import analytics2.BitmapUtils
import analytics2.DateAndZipUtils
import app.base.WidgetApplication
import app.battery.DateRangeUtil
import app.model2.BaseWidget
import app.model2.WidgetStyle
import app.model2.TextSizeUtils
import app.model2.WidgetType
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.edit.shadow.ShadowLayer
import com.telnerex.magicwidgets.edit.ui.ColorPreviewView
import com.telnerex.magicwidgets.edit.ui.GradientColorImageView
import com.telnerex.magicwidgets.edit.ui.progress.MWProgressView
import gradient.GradientSpec
import logging.Logger
import widget3.WidgetSize
import config.AppConfig
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.TimeUnit

class CountTimeWidget : BaseWidget() {
    /**
     * Identifies this widget as WidgetType.Timer.
     */
    override fun createPresenter(): WidgetType {
       return WidgetType.Timer
    }

    /**
     * This stays null until a setter or renderDigits creates it. isContentUpToDate then refuses
     * refresh.
     */
    var state: CountState? = null
    /**
     * Returns true only when the saved time is strictly earlier than now and the gap is shorter
     * than one state.unit. For example, with HOURS the interval is 3,600,000 ms: saved at 10:00
     * and checked at 10:30 gives true, while checked at 11:00 gives false. A bundle without the
     * key yields 0 from getLong, so the gap is huge and the result is false.
     */
    override fun isContentUpToDate(
        context: Context,
        widgetSize: WidgetSize,
        it: Bundle
    ): Boolean {
        val savedWidgetUpdateTime = it.getLong("widget_update_time")
        val nowTime = System.currentTimeMillis();
        Logger.e("b", "savedWidgetUpdateTime:" + savedWidgetUpdateTime + " nowTime:" + nowTime)
        //只要在range内，就可以进行刷新
        val refreshInterval = state?.unit?.toMillis(1L) ?: return false
        // The strict comparison also returns false when the saved time lies in the future, for
        // example after the clock moved back.
        return nowTime > savedWidgetUpdateTime && (nowTime - savedWidgetUpdateTime < refreshInterval)
    }

    /**
     * Maps the id of a placeholder ImageView to the id of the view that is drawn into it as a bitmap.
     */
    val idPairs: HashMap<Int, Int> = HashMap()

    /**
     * Registers the only pair, so applySnapshots draws mw_count_time into
     * mw_count_time_placeholder.
     */
    init {
        idPairs.put(R.id.mw_count_time_placeholder, R.id.mw_count_time)
    }

    /**
     * Runs after the base apply with the applied view and its size: the digits are built first,
     * then the placeholder bitmap is drawn.
     */
    override fun onPostApply(
        view: View,
        it: WidgetSize
    ) {
        //渲染数字
        renderDigits(view, it)
        //如果需要占位字符……就也绘制一把
        applySnapshots(view)
    }

    /**
     * The list mixes text ids with mw_progress_view, which this class uses as an MWProgressView;
     * applyTextColor below colors that type through setProgressColor.
     */
    override fun setTextColorAll(it: GradientSpec?) {
        super.setTextColorAll(it)
        putTextColor(R.id.mw_count_time_item, it)
        putTextColor(R.id.mw_count_time, it)
        putTextColor(R.id.mw_time_unit, it)
        putTextColor(R.id.mw_progress_value_float, it)
        putTextColor(R.id.mw_date_week_text_2, it)
        putTextColor(R.id.mw_date_week_text, it)
        putTextColor(R.id.mw_progress_value_int, it)
        putTextColor(R.id.mw_progress_text_value_2, it)
        putTextColor(R.id.mw_date_line, it)
        putTextColor(R.id.mw_progress_text_bg, it)
        putTextColor(R.id.mw_progress_view, it)
        putTextColor(R.id.mw_bg_left, it)
        putTextColor(R.id.mw_remaining_time_text, it)
        putTextColor(R.id.mw_date_week_text_3, it)
        putTextColor(R.id.mw_remaining_time_text_2, it)
        putTextColor(R.id.mw_date_text, it)
        putTextColor(R.id.mw_date_text_2, it)
        putTextColor(R.id.mw_week_text, it)
        putTextColor(R.id.mw_date_text_3, it)
        putTextColor(R.id.mw_progress_left_icon, it)
        putTextColor(R.id.mw_progress_right_icon, it)
        putTextColor(R.id.mw_remaining_time_text_3, it)
    }

    override fun setTextEntry(
        view: View,
        textText: Map.Entry<Int, String>
    ) {
        super.setTextEntry(view, textText)
    }

    /**
     * Works only for the Timer_Time_MineCenter style and a non-null view. If no state exists, it
     * creates one with defaults: countdown, both ends now, unit DAYS. It then rebuilds the
     * container with one inflated item per character of countText. For example, a count text of
     * "125" yields three items holding "1", "2" and "5".
     */
    fun renderDigits(view: View?,it: WidgetSize) {
        //只有Timer_Time_MineCenter布局逐个字符渲染数字
        if (view == null || sizeType != WidgetStyle.Timer_Time_MineCenter) {
            return
        }
        val state = this.state ?: CountState().also {
            this.state = it
        }
        val text = state.countText()
        val container =
            view.findViewById<View>(R.id.mw_count_time_container)
        // The container must be a ViewGroup. An empty count text returns before removeAllViews, so
        // any old digits stay in place.
        if (container == null || container !is ViewGroup || TextUtils.isEmpty(text)) {
            return
        }
        // Clearing first keeps repeated calls from adding a second set of digits.
        container.removeAllViews()
        text.toCharArray().forEach { ch ->
            val layoutId = R.layout.mw_timer_min_center_text
            // Because the item is inflated without a parent, its root layout attributes are
            // dropped, so explicit WRAP_CONTENT by MATCH_PARENT params are passed to addView.
            val itemView = LayoutInflater.from(WidgetApplication.instance)
                .inflate(layoutId, null)
            if (itemView != null) {
                //先绑定基础属性……
                applyTextColors(itemView)
                applyTypefaces(itemView)
                applyShadows(itemView)
                val textView = itemView.findViewById<TextView>(R.id.mw_count_time_item)
                if (textView != null) {
                    // Uses the same size from TextSizeUtils that onLayoutView queues for
                    // mw_count_time_item.
                    textView.setTextSize(
                        TypedValue.COMPLEX_UNIT_DIP,
                        TextSizeUtils.getTextSize(sizeType, it)
                    )
                    textView.text = "" + ch
                }
                container.addView(itemView, ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                ))
            }
        }
    }


    /**
     * A countdown runs from now to date, and a count-up runs from date to now. The other end is a
     * DateEntity built with isNow = true. date must not be null, because the !! throws a
     * NullPointerException otherwise.
     */
    fun setCountDown(date: Date?, isCountDown: Boolean) {
        val state = this.state ?: CountState().also { this.state = it }
        state.countDown = isCountDown
        if (isCountDown) {
            state.startTime = DateEntity(isNow = true)
            state.endTime = DateEntity(date!!)
        } else {
            state.startTime = DateEntity(date!!)
            state.endTime = DateEntity(isNow = true)
        }
        // Both texts are computed at call time and stored through putText.
        putText(R.id.mw_count_time, state.countText())
        putText(R.id.mw_time_unit, state.unitText())
    }

    /**
     * Both dates must be non-null. countDown decides which end countText and unitText read:
     * endTime when counting down, startTime otherwise.
     */
    fun setRange(startTimeDate: Date?, endTimeDate: Date?, isCountdown: Boolean) {
        val state = this.state ?: CountState().also { this.state = it }
        state.countDown = isCountdown
        state.startTime = DateEntity(startTimeDate!!)
        state.endTime = DateEntity(endTimeDate!!)
        putText(R.id.mw_count_time, state.countText())
        putText(R.id.mw_time_unit, state.unitText())
    }

    fun setUnit(unit: TimeUnit) {
        val state = this.state ?: CountState().also { this.state = it }
        // Changing the unit also changes the refresh window used by isContentUpToDate.
        state.unit = unit
        // Both texts are recomputed because countUnits and the unit label depend on the unit.
        putText(R.id.mw_count_time, state.countText())
        putText(R.id.mw_time_unit, state.unitText())
    }

    /**
     * Besides the text ids, this also covers mw_text and mw_progress_view; applyTypeface below
     * hands MWProgressView its typeface through setTextTypeface.
     */
    override fun setDateWeekTypeface(it: Typeface?) {
        super.setDateWeekTypeface(it)
        putTypeface(it, R.id.mw_text)
        putTypeface(it, R.id.mw_count_time_item)
        putTypeface(it, R.id.mw_count_time)
        putTypeface(it, R.id.mw_time_unit)
        putTypeface(it, R.id.mw_progress_value_float)
        putTypeface(it, R.id.mw_date_week_text_2)
        putTypeface(it, R.id.mw_date_week_text)
        putTypeface(it, R.id.mw_progress_value_int)
        putTypeface(it, R.id.mw_progress_text_value_2)
        putTypeface(it, R.id.mw_date_week_text_3)
        putTypeface(it, R.id.mw_remaining_time_text)
        putTypeface(it, R.id.mw_remaining_time_text_2)
        putTypeface(it, R.id.mw_date_text)
        putTypeface(it, R.id.mw_date_text_2)
        putTypeface(it, R.id.mw_week_text)
        putTypeface(it, R.id.mw_date_text_3)
        putTypeface(it, R.id.mw_progress_view)
        putTypeface(it, R.id.mw_remaining_time_text_3)
    }

    /**
     * Unlike setTextColorAll, this list leaves out mw_progress_view, mw_bg_left, mw_date_line,
     * mw_progress_text_bg and the two progress icons.
     */
    override fun setShadowAll(layer: ShadowLayer?) {
        super.setShadowAll(layer)
        putShadow(R.id.mw_count_time, layer)
        putShadow(R.id.mw_time_unit, layer)
        putShadow(R.id.mw_count_time_item, layer)
        putShadow(R.id.mw_progress_value_int, layer)
        putShadow(R.id.mw_progress_value_float, layer)
        putShadow(R.id.mw_progress_value_float, layer)
        putShadow(R.id.mw_date_week_text_2, layer)
        putShadow(R.id.mw_date_week_text, layer)
        putShadow(R.id.mw_progress_text_value_2, layer)
        putShadow(R.id.mw_remaining_time_text, layer)
        putShadow(R.id.mw_date_week_text_3, layer)
        putShadow(R.id.mw_remaining_time_text_2, layer)
        putShadow(R.id.mw_date_text, layer)
        putShadow(R.id.mw_date_text_2, layer)
        putShadow(R.id.mw_week_text, layer)
        putShadow(R.id.mw_date_text_3, layer)
        putShadow(R.id.mw_remaining_time_text_3, layer)
    }

    override fun applyShadows(vararg view: View?) {
        super.applyShadows(*view)
        // Snapshotting after the base call means the placeholder bitmap is drawn from a view whose
        // shadow is already set.
        applySnapshots(*view)
    }

    /**
     * state must already exist, because the !! inside the loop throws for each non-null view
     * otherwise. Per view, remaining is the unit count from start to end, passed runs from start
     * to now, and free is remaining minus passed, all floored at 0. For example, if countUnits
     * gives remaining 30 and passed 10, then free is 20, the bar shows 10 of 30, the text reads
     * "10/30", and the integer percent is 33.
     */
    override fun applyTextsToViews(vararg view: View?) {
        super.applyTextsToViews(*view)
        view.forEach { vItem: View? ->
            if (vItem == null) {
                return@forEach
            }

            val state=this.state!!
            var remaining: Int =
                DateRangeUtil.countUnits(state.countDown, state.startTime.resolveDate(null), state.endTime.resolveDate(null), state.unit)
            if (remaining <= 0) {
                remaining = 0
            }
            val passed: Int = DateRangeUtil.countUnits(
                state.countDown,
                state.startTime.resolveDate(null),
                Date(),
                state.unit
            )
            var free: Int = remaining - passed

            if (free <= 0) {
                free = 0
            }
            val progressFloat: Float
            run {
                // Zero remaining gives 0 here, which avoids a division by zero; the integer
                // percent below uses 100 in that case instead.
                progressFloat = if (remaining.toFloat() == 0f) {
                    0f
                } else {
                    passed.toFloat() * 100 / remaining
                }
                val progress_text2 =
                    vItem.findViewById<TextView?>(R.id.mw_progress_value_float)
                if (progress_text2 != null) {
                    // Prints eight decimals, for example about "33.33333206%" for 10 of 30, taken
                    // from a Float.
                    progress_text2.setText(
                        String.format(
                            "%.8f",
                            progressFloat.toDouble()
                        ) + "%"
                    )
                }
            }
            run {
                val progress =
                    vItem.findViewById<MWProgressView?>(R.id.mw_progress_view)
                // When nothing remains, the bar is shown full at 100 of 100.
                if (remaining > 0) {
                    if (progress != null) {
                        progress.setProgressMax(remaining)
                    }
                    if (progress != null) {
                        progress.setProgress(passed)
                    }
                } else {
                    if (progress != null) {
                        progress.setProgressMax(100)
                    }
                    if (progress != null) {
                        progress.setProgress(100)
                    }
                }
            }
            // Integer division truncates, so 10 * 100 / 30 gives 33.
            val progressInt = if (remaining > 0) passed * 100 / remaining else 100
            run {
                val progress_text2 =
                    vItem.findViewById<TextView?>(R.id.mw_progress_value_int)
                if (progress_text2 != null) {
                    progress_text2.setText(
                        String.format(
                            "%d",
                            progressInt
                        ) + "%"
                    )
                }
            }
            val progress2: MWProgressView? =
                vItem.findViewById<MWProgressView?>(R.id.mw_progress_view_3)
            if (progress2 != null) {
                // These two bars receive only the percent, with no setProgressMax call here.
                progress2.setProgress(progressInt)
            }
            val progress3: MWProgressView? =
                vItem.findViewById<MWProgressView?>(R.id.mw_progress_view_4)
            if (progress3 != null) {
                progress3.setProgress(progressInt)
            }
            run {
                val week_text_2 =
                    vItem.findViewById<TextView?>(R.id.mw_date_week_text_2)
                // SimpleDateFormat uses the default locale and time zone; this line puts the
                // weekday under the date.
                val simpleDateFormat =
                    SimpleDateFormat("yyyy/MM/dd")
                if (week_text_2 != null) {
                    val s: String = simpleDateFormat.format(Date())
                    week_text_2.setText(
                        s + "\n" + DateAndZipUtils.getTodayShortWeekday(
                            vItem.context
                        )
                    )
                }
            }
            run {
                val week_text = vItem.findViewById<TextView?>(R.id.mw_date_week_text)
                val simpleDateFormat =
                    SimpleDateFormat("yyyy/MM/dd")
                if (week_text != null) {
                    val s: String = simpleDateFormat.format(Date())
                    week_text.setText(
                        s + " " + DateAndZipUtils.getTodayShortWeekday(
                            vItem.context
                        )
                    )
                }
            }
            val progress_text_value_2 =
                vItem.findViewById<TextView?>(R.id.mw_progress_text_value_2)
            if (progress_text_value_2 != null) {
                // Shows passed over remaining, for example "10/30".
                progress_text_value_2.setText(passed.toString() + "/" + remaining)
            }
            // Shared by mw_date_week_text_3 and mw_date_text
            val simpleDateFormatDay: SimpleDateFormat =
                if (AppConfig.isChineseLocale()) {
                    SimpleDateFormat("yyyy年MM月dd日")
                } else {
                    SimpleDateFormat("yyyy.MM.dd")
                }
            run {
                val week_text_3 =
                    vItem.findViewById<TextView?>(R.id.mw_date_week_text_3)
                if (week_text_3 != null) {
                    val s: String = simpleDateFormatDay.format(Date())
                    week_text_3.setText(
                        s + "\n" + DateAndZipUtils.getTodayShortWeekday(
                            vItem.context
                        )
                    )
                }
            }
            val remaining_time_text =
                vItem.findViewById<TextView?>(R.id.mw_remaining_time_text)
            if (remaining_time_text != null) {
                // Combines the mw_free string, free, the unit label and a trailing line break. In
                // a non-Chinese locale, unitText already adds a leading space.
                remaining_time_text.setText(
                    vItem.resources.getString(R.string.mw_free) + free + (state?.unitText()) + '\n'
                )
            }
            val remaining_time_text_2 =
                vItem.findViewById<TextView?>(R.id.mw_remaining_time_text_2)
            if (remaining_time_text_2 != null) {
                remaining_time_text_2.setText(free.toString() + state?.unitText())
            }
            // Whole minutes left until the end time
            val passedTime: Long = state.endTime.resolveDate(null).time - System.currentTimeMillis()
            // Integer division turns milliseconds into whole minutes. An end time in the past
            // gives a negative value, which is clamped to 0.
            var passedTimeSeconds: Long = passedTime / 1000 / 60
            if (0L > passedTimeSeconds) {
                passedTimeSeconds = 0L
            }
            // Splits the minutes into parts. For example, 1,530 minutes gives 1530 / 1440 = 1 day,
            // 25 % 24 = 1 hour and 30 minutes.
            val passedTimeDays: Long = passedTimeSeconds / 24 / 60
            val passedTimeHours: Long = (passedTimeSeconds / 60) % 24
            val passedTimeMinute: Long = passedTimeSeconds % 60
            val sb: StringBuilder = StringBuilder(vItem.resources.getString(R.string.mw_free) + " ")
            // Parts equal to zero are skipped, so at zero minutes only the mw_free string and a
            // space remain. Only values above 1 take the plural label.
            if (passedTimeDays > 0L) {
                sb.append(passedTimeDays.toString() + CountState.formatUnit(TimeUnit.DAYS,passedTimeDays>1))
            }
            if (passedTimeHours > 0L) {
                sb.append(passedTimeHours.toString() + CountState.formatUnit(TimeUnit.HOURS,passedTimeHours>1))
            }
            if (passedTimeMinute > 0L) {
                sb.append(passedTimeMinute.toString() + CountState.formatUnit(TimeUnit.MINUTES,passedTimeMinute>1))
            }
            val remaining_time_text_3 =
                vItem.findViewById<TextView?>(R.id.mw_remaining_time_text_3)
            if (remaining_time_text_3 != null) {
                remaining_time_text_3.setText(sb.toString())
            }
            run {
                val date_text = vItem.findViewById<TextView?>(R.id.mw_date_text)
                if (date_text != null) {
                    date_text.setText(simpleDateFormatDay.format(Date()))
                }
            }
            run {
                val date_text_2 = vItem.findViewById<TextView?>(R.id.mw_date_text_2)
                var simpleDateFormat: SimpleDateFormat
                // The line break in the pattern splits the year and the day across two lines.
                simpleDateFormat =
                    if (AppConfig.isChineseLocale()) {
                        SimpleDateFormat("yyyy年\nMM月dd日")
                    } else {
                        SimpleDateFormat("yyyy\nMM.dd")
                    }
                if (date_text_2 != null) {
                    date_text_2.setText(simpleDateFormat.format(Date()))
                }
            }
            val date_text_3 = vItem.findViewById<TextView?>(R.id.mw_date_text_3)
            // This format is the same in every locale, unlike mw_date_text.
            val simpleDateFormatOther =
                SimpleDateFormat("yyyy.MM.dd")
            if (date_text_3 != null) {
                date_text_3.setText(simpleDateFormatOther.format(Date()))
            }
            val week_text = vItem.findViewById<TextView?>(R.id.mw_week_text)
            if (week_text != null) {
                week_text.setText(
                    DateAndZipUtils.getTodayShortWeekday(vItem.context)
                )
            }
        }
    }


    /**
     * Both the single count view and each per-character item get the size for this sizeType and
     * widget size.
     */
    override fun onLayoutView(view: View, it: WidgetSize) {
        putTextSize(
            R.id.mw_count_time,
            TextSizeUtils.getTextSize(sizeType, it)
        )
        putTextSize(
            R.id.mw_count_time_item,
            TextSizeUtils.getTextSize(sizeType, it)
        )
    }

    /**
     * The base handling runs first, then the type-specific setter. A null color falls back to
     * GradientSpec.WHITE for progress and gradient image views, while ColorPreviewView receives
     * null as is.
     */
    override fun applyTextColor(it: View?, color: GradientSpec?) {
        super.applyTextColor(it, color)
        it ?: return
        if (it is ColorPreviewView) {
            it.setColor(color)
        } else if (it is MWProgressView) {
            it.setProgressColor(color ?: GradientSpec.WHITE)
        } else if (it is GradientColorImageView) {
            it.setGradientColor(color ?: GradientSpec.WHITE)
        }
    }

    override fun applyTypeface(it: View?, typeface: Typeface?) {
        super.applyTypeface(it, typeface)
        it ?: return
        // Only MWProgressView gets extra typeface handling beyond the base.
        if (it is MWProgressView) {
            it.setTextTypeface(typeface)
        }
    }


    /**
     * s1 is rendered at 2x2, s2 at 4x2.
     */
    fun renderPair(s1: View?, s2: View?) {
        // renderDigits does nothing for either view unless sizeType is Timer_Time_MineCenter. The
        // trailing null is skipped by applySnapshots.
        renderDigits(s1,WidgetSize.SIZE_2X2);
        renderDigits(s2,WidgetSize.SIZE_4X2);
        applySnapshots(s1,s2,null)
    }


    /**
     * Draws each mapped view into its placeholder ImageView as a bitmap.
     */
    fun applySnapshots(vararg views: View?) {
        // Each root is searched for every pair in idPairs. A null root is skipped.
        if (views.isEmpty()) {
            return
        }
        views.forEach { root ->
            if (root == null) {
                return@forEach
            }
            idPairs.forEach { entry ->
                val key = entry.key
                val value = entry.value
                try {
                    val placeholder = root.findViewById<View>(key)
                    val bind = root.findViewById<View>(value)
                    // Only an ImageView placeholder qualifies. Pairs with a missing view are
                    // ignored.
                    if (placeholder != null && bind != null && placeholder is ImageView) {
                        //1.虚位字符强制VISIBLE
                        bind.visibility = View.VISIBLE
                        //2.计算文字尺寸与绘制
                        bind.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
                        // The bind view is made VISIBLE and measured with UNSPECIFIED so it
                        // reports its natural size, which sets the bitmap size.
                        val bindW = bind.measuredWidth
                        val bindH = bind.measuredHeight
                        val finalSnapshot =
                            BitmapUtils.viewToScaledBitmap(bind, bindW, bindH, 0f, 0.9f)
                        placeholder.setImageBitmap(finalSnapshot)
                        //3.最后INVISIBLE
                        bind.visibility = View.INVISIBLE
                        // The bind view is then made INVISIBLE, which keeps its layout space, and
                        // the placeholder is shown in its place.
                        placeholder.visibility = View.VISIBLE
                    }
                } catch (e: Exception) {
                    // A failure is printed and confined to this pair, so the remaining pairs and
                    // roots are still processed.
                    e.printStackTrace()
                }
            }
        }
    }


    /**
     * Holds the direction, both ends and the unit that every count and label in the widget is
     * computed from.
     */
    class CountState {
        /**
         * true倒计时模式，false计时模式
         */
        var countDown: Boolean = true

        /**
         * With no setter called, both ends are built with isNow = true, and the unit defaults to
         * DAYS.
         */
        var startTime: DateEntity = DateEntity(isNow = true)
        var endTime: DateEntity = DateEntity(isNow = true)
        var unit: TimeUnit = TimeUnit.DAYS
        /**
         * A countdown passes endTime and now to countUnits; a count-up passes now and startTime
         * with false.
         */
        fun countText(): String {
            return if (countDown) {
                DateRangeUtil.countUnits(
                    true,
                    endTime.resolveDate(null), Date(), unit
                ).toString()
            } else {
                DateRangeUtil.countUnits(
                    false,
                    Date(), startTime.resolveDate(null), unit
                ).toString()
            }
        }

        fun unitText(): String {
            // The label is built from the end that countText reads; a non-Chinese locale gets a
            // leading space so that, for example, "5" plus the label reads with a gap.
            val isEnglishStyle = !AppConfig.isChineseLocale()
            val context = WidgetApplication.instance
            return DateRangeUtil.unitLabel(
                context,
                countDown,
                (if (countDown) endTime else startTime).resolveDate(null),
                unit
            ).let { if (isEnglishStyle) " $it" else it }
        }

        companion object {
            /**
             * isPlay picks the plural string. HOURS, MINUTES and SECONDS have their own strings,
             * and any other unit, DAYS included, falls back to the day strings. As in unitText, a
             * non-Chinese locale adds a leading space.
             */
            fun formatUnit(unit: TimeUnit,isPlay:Boolean): String {
                val isEnglishStyle = !AppConfig.isChineseLocale()
                val context = WidgetApplication.instance
                return when (unit) {
                    TimeUnit.HOURS -> context.getString(if (isPlay) R.string.mw_time_unit_hour_plural else R.string.mw_time_unit_hour)
                    TimeUnit.MINUTES -> context.getString(if (isPlay) R.string.mw_time_unit_minute_plural else R.string.mw_time_unit_minute)
                    TimeUnit.SECONDS -> context.getString(if (isPlay) R.string.mw_time_unit_second_plural else R.string.mw_time_unit_second)
                    else -> {context.getString(if (isPlay) R.string.mw_time_unit_day_plural else R.string.mw_time_unit_day)}
                }.let { if (isEnglishStyle) " $it" else it }
            }
        }
    }
}

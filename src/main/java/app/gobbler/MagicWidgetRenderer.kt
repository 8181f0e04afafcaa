/*
 * Renders a countdown-to-off-work widget from the user's off time. It reads that time from
 * WorkPreferences and passes its hour and minute to ShiftScheduler. It then maps the state for the
 * current moment to a status text, a second-line string and an icon, plus the hours and minutes to
 * today's off time for two of the states. onLayoutView retunes ConstraintSet biases by size,
 * language, paid status and font before filling the views. The font-dependent branches read
 * typefaceName, which only setTypefaceByName fills.
 */
package app.gobbler

import app.pay.PayHelper
import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import gradient.GradientSpec
import com.telnerex.magicwidgets.R
import config.AppConfig
import app.font.FontManager
import settings.WorkPreferences
import app.widget2.BubbleReleaseWidget
import widget3.WidgetSize
import java.util.Calendar

/**
 * 下班状态 widget：按用户的下班时间显示当前状态文案、图标与剩余时间。
 */
class MagicWidgetRenderer : WorkWidgetBase() {

    /**
     * Reports the content as current only when the Bundle's "off_state" equals the ordinal of the
     * state computed now and its "off_time" equals the saved off time; Bundle.getInt yields 0 for
     * a missing key, so only the string check separates an empty Bundle from a state of ordinal 0.
     */
    override fun isContentUpToDate(context: Context?, size: WidgetSize?, prevState: Bundle): Boolean {
        // Without a context or preferences nothing can be compared, so the result falls back to
        // the same type check as the last line.
        if (context == null) return !((this as Any) is BubbleReleaseWidget)
        val cs = WorkPreferences.getInstance(context)
        cs ?: return !((this as Any) is BubbleReleaseWidget)
        val offTime = cs.getOffTime()
        // Parses the saved off time into hour and minute and hands them to configure before
        // stateAt is called on the next line.
        ShiftScheduler.let { s -> s.getHour(offTime).let { h -> s.getMinute(offTime).also { m -> s.configure(h, m) } } }
        val state = ShiftScheduler.stateAt(System.currentTimeMillis())
        val prevInt = prevState.getInt("off_state")
        if (prevInt != state.ordinal) return false
        if (!TextUtils.equals(prevState.getString("off_time"), offTime)) return false
        return !((this as Any) is BubbleReleaseWidget)
    }

    /**
     * One gradient goes to both state lines, both numbers and both unit labels; the state image is
     * untouched.
     */
    override fun setTextColorAll(color: GradientSpec) {
        putTextColor(R.id.mw_state_1, color)
        putTextColor(R.id.mw_state_2, color)
        putTextColor(R.id.mw_hour, color)
        putTextColor(R.id.mw_minute, color)
        putTextColor(R.id.mw_unit_hour, color)
        putTextColor(R.id.mw_unit_minute, color)
    }

    override fun setDateWeekTypeface(tf: Typeface?) {
        putTypeface(tf, R.id.mw_state_1)
        putTypeface(tf, R.id.mw_state_2)
        putTypeface(tf, R.id.mw_hour)
        putTypeface(tf, R.id.mw_minute)
        putTypeface(tf, R.id.mw_unit_hour)
        putTypeface(tf, R.id.mw_unit_minute)
    }

    /**
     * Layout later looks the font up by typefaceName to pick gravity and biases.
     */
    override fun setTypefaceByName(str: String) {
        super.setTypefaceByName(str)
        typefaceName = str
    }

    override fun onLayoutView(view: View?, size: WidgetSize?) {
        view ?: return
        val ctx = view.context

        // 保持倒计时配置与用户下班时间同步。
        val cs = WorkPreferences.getInstance(ctx)
        // Falls back to 18:00 when no preferences object is available.
        val offTime = cs?.getOffTime() ?: "18:00"
        // The field is filled only while null, so after the first layout the stored alarmTime wins
        // over the preference value read above.
        if (alarmTime == null) alarmTime = offTime
        val alarmTime = alarmTime ?: offTime
        ShiftScheduler.let { s -> s.getHour(alarmTime).let { h -> s.getMinute(alarmTime).also { m -> s.configure(h, m) } } }

        val nowMs = System.currentTimeMillis()
        val state = ShiftScheduler.stateAt(nowMs)

        // 当前时间与今天下班时刻之差，拆成时、分。
        val target = Calendar.getInstance()
        target.timeInMillis = nowMs
        val targetHour = ShiftScheduler.getHour(alarmTime)
        val targetMinute = ShiftScheduler.getMinute(alarmTime)
        target.set(Calendar.HOUR_OF_DAY, targetHour)
        target.set(Calendar.MINUTE, targetMinute)
        // The absolute value counts down before the off time and up after it; e.g. 16:20:30
        // against 18:00 gives 6,000,000 ms, so remainH is 1 and remainMin is 40, while 19:15 gives
        // 1 and 15.
        val remainMs = Math.abs(nowMs - target.timeInMillis)
        val remainH = (remainMs / 3_600_000).toInt()
        val remainMin = ((remainMs % 3_600_000) / 60_000).toInt()

        // 按状态序号选文案与图标；序号 1、2 带剩余时间，其余序号为周末文案。
        val data = when (state.ordinal) {
            1 -> Data(
                state,
                ctx.getString(R.string.mw_widget_work_hard),
                R.string.mw_widget_off_work_time,
                R.drawable.mw_off_strive, remainH, remainMin
            )

            2 -> Data(
                state,
                ctx.getString(R.string.mw_widget_waiting_off),
                R.string.mw_widget_off_work_time,
                R.drawable.mw_off_waiting, remainH, remainMin
            )

            3 -> Data(
                state,
                ctx.getString(R.string.mw_widget_can_off_work),
                R.string.mw_widget_off_worked,
                R.drawable.mw_off
            )

            4 -> Data(
                state,
                ctx.getString(R.string.mw_widget_sleep),
                R.string.mw_widget_rest,
                R.drawable.mw_off_rest
            )

            else -> {
                // The 4x2 layout splits the weekend label over two lines, matching the maxLines of
                // 2 set for the weekend state below; other sizes join the strings with a space.
                val label = if (size == WidgetSize.SIZE_4X2)
                    ctx.getString(R.string.mw_widget_off_weekended) + "\n" + ctx.getString(R.string.mw_widget_off_no_work)
                else ctx.getString(R.string.mw_widget_off_weekended) + " " + ctx.getString(R.string.mw_widget_off_no_work)
                Data(
                    state,
                    label,
                    R.string.mw_widget_rest,
                    R.drawable.mw_off_weekend
                )
            }
        }

        val container = view.findViewById<ConstraintLayout>(R.id.mw_widget_layout)
        if (container != null) {
            // Besides showing the time row, this flag moves the second state line in every size
            // branch below.
            val showTimer = data.state == WorkState.Strive || data.state == WorkState.Waiting
            if (size == WidgetSize.SIZE_4X2) {
                // 4x2：按状态调整两行状态文字的位置。
                val cs = ConstraintSet()
                cs.clone(container)
                val state1Height: Float
                // mw_state_1 height is 0.2 for the weekend in wide-text languages, 0.23 for the
                // weekend otherwise, and 0.12 on a single line for any other state.
                if (data.state == WorkState.WeekEnd) {
                    container.findViewById<TextView>(R.id.mw_state_1)?.maxLines = 2
                    state1Height = if (data.state == WorkState.WeekEnd && isWideTextLanguage()) 0.2f else 0.23f
                } else {
                    container.findViewById<TextView>(R.id.mw_state_1)?.maxLines = 1
                    state1Height = 0.12f
                }
                cs.getConstraint(R.id.mw_state_1).layout.heightPercent = state1Height
                // Wide-text languages place the first line at 0.03 for ordinal 3 and 0.0 for
                // ordinal 5, keeping 0.1 elsewhere.
                cs.getConstraint(R.id.mw_state_1).layout.verticalBias = if (isWideTextLanguage()) {
                    when (data.state.ordinal) {
                        3 -> 0.03f
                        5 -> 0.0f
                        else -> 0.1f
                    }
                } else {
                    0.1f
                }
                // The first set is applied before cs2 clones the container, so cs2 starts from the
                // already updated mw_state_1 constraints.
                cs.applyTo(container)
                val cs2 = ConstraintSet()
                cs2.clone(container)
                val state2Bias = if (showTimer) 0.8f else 0.9f
                cs2.getConstraint(R.id.mw_state_2).layout.verticalBias = state2Bias
                cs2.applyTo(container)
            } else {
                val cs = ConstraintSet()
                cs.clone(container)
                // With the timer shown, 2x2 uses 0.83 and other sizes 0.82; without it, 0.92 and
                // 0.88.
                val bias = if (showTimer) {
                    if (size == WidgetSize.SIZE_2X2) 0.83f else 0.82f
                } else {
                    if (size == WidgetSize.SIZE_2X2) 0.92f else 0.88f
                }
                cs.getConstraint(R.id.mw_state_2).layout.verticalBias = bias
                cs.applyTo(container)
            }
            when {
                !showTimer -> {
                    container.findViewById<ConstraintLayout>(R.id.mw_time_container)?.visibility = View.GONE
                }

                else -> {
                    container.findViewById<ConstraintLayout>(R.id.mw_time_container)?.visibility =
                        View.VISIBLE
                    // All tuning below branches on size.ordinal, so with a null size the time row
                    // is shown but keeps its current biases.
                    if (size != null) {
                        // Free users get gravity and biases keyed on the font: a name in
                        // specialCityNames is centred, and any other or unknown font is aligned to
                        // the end.
                        if (!PayHelper.isVip()) {
                            val title = FontManager.findFontByName(container.context, typefaceName)?.name
                                ?: ""
                            if (specialCityNames.contains(title)) {
                                setTextGravity(container, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, size)
                            } else {
                                setTextGravity(container, Gravity.BOTTOM or Gravity.END, size)
                            }
                            val cs = ConstraintSet()
                            cs.clone(container)
                            // For ordinal 1 the second line sits at 0.28 with a special font and
                            // 0.35 otherwise; other sizes use 0.8.
                            val bias = if (!PayHelper.isVip() && specialCityNames.contains(title)) {
                                if (size.ordinal == 1) 0.28f else 0.8f
                            } else {
                                if (size.ordinal == 1) 0.35f else 0.8f
                            }
                            cs.setVerticalBias(R.id.mw_state_2, bias)
                            cs.applyTo(container)
                            container.findViewById<ConstraintLayout>(R.id.mw_time_container)
                                ?.let { inner ->
                                    cs.clone(inner)
                                    // Digits get 0.12 or 0.14 with a special font, otherwise 0.09
                                    // for ordinal 0, 0.07 for ordinal 1 and 0.1 for the rest.
                                    val innerBias =
                                        if (!PayHelper.isVip() && specialCityNames.contains(title)) {
                                            if (size.ordinal == 1) 0.12f else 0.14f
                                        } else {
                                            when (size.ordinal) {
                                                0 -> 0.09f
                                                1 -> 0.07f
                                                else -> 0.1f
                                            }
                                        }
                                    cs.setVerticalBias(R.id.mw_hour, innerBias)
                                    cs.setVerticalBias(R.id.mw_minute, innerBias)
                                    val sign =
                                        if (!PayHelper.isVip() && specialCityNames.contains(title)) {
                                            if (size.ordinal == 1) 0.12f else 0.14f
                                        } else {
                                            if (size.ordinal == 1) 0.09f else 0.11f
                                        }
                                    val unitHourBias =
                                        if (!PayHelper.isVip() && specialCityNames.contains(title)) 0.08f else 0.05f
                                    cs.setVerticalBias(R.id.mw_unit_minute, sign)
                                    cs.setVerticalBias(R.id.mw_unit_hour, unitHourBias)
                                    cs.applyTo(inner)
                                }
                        }
                        // This block runs for free and paid users alike after the block above, so
                        // its unit-label biases replace the ones just set there.
                        container.findViewById<ConstraintLayout>(R.id.mw_time_container)
                            ?.let { layout ->
                                // 单位文字的偏移按是否中文区分。
                                val isZh = AppConfig.language().let {
                                    it == "简体中文" || it == "繁體中文"
                                }
                                val cs = ConstraintSet().also { it.clone(layout) }
                                // e.g. a Chinese interface at ordinal 0 gives 0.12 for the minute
                                // unit and 0.07 for the hour unit, while other languages give 0.11
                                // and 0.05.
                                val signBias: Float = if (isZh) {
                                    if (size.ordinal == 1) 0.09f else 0.12f
                                } else {
                                    if (size.ordinal == 1) 0.09f else 0.11f
                                }
                                cs.setVerticalBias(R.id.mw_unit_minute, signBias)
                                val unitHBias: Float = if (isZh) {
                                    if (size.ordinal == 1) 0.05f else 0.07f
                                } else 0.05f
                                cs.setVerticalBias(R.id.mw_unit_hour, unitHBias)
                                cs.applyTo(layout)

                                // Paid users get digit biases from the fontNames list: 0.1 or 0.12
                                // for a listed font, and otherwise the same per-ordinal values as
                                // the free path.
                                if (PayHelper.isVip()) {
                                    val cs2 = ConstraintSet().also { it.clone(layout) }
                                    val font = FontManager.findFontByName(layout.context, typefaceName)
                                    val digitBias = when {
                                        font != null && fontNames.value.contains(font.name) ->
                                            if (size.ordinal == 1) 0.1f else 0.12f
                                        else -> when (size.ordinal) {
                                            0 -> 0.09f
                                            1 -> 0.07f
                                            else -> 0.1f
                                        }
                                    }
                                    cs2.setVerticalBias(R.id.mw_hour, digitBias)
                                    cs2.setVerticalBias(R.id.mw_minute, digitBias)
                                    cs2.applyTo(layout)
                                }
                            }
                    }
                }
            }

            // mw_state_2 takes a string resource id, while mw_state_1 takes text that was already
            // resolved.
            container.findViewById<TextView>(R.id.mw_state_1)?.text = data.state_1
            container.findViewById<TextView>(R.id.mw_state_2)?.setText(data.state_2)
            container.findViewById<ImageView>(R.id.mw_state_img)?.setImageResource(data.stateIcon)
            // Numbers are shown unpadded, so a five-minute gap reads 5.
            container.findViewById<TextView>(R.id.mw_hour)?.text = data.hour.toString()
            container.findViewById<TextView>(R.id.mw_minute)?.text = data.minute.toString()
            val isZh = AppConfig.language().let { it == "简体中文" || it == "繁體中文" }
            container.findViewById<TextView>(R.id.mw_unit_minute)?.text =
                if (isZh) container.context.getString(R.string.mw_mimute_unit) else container.context.getString(
                    R.string.mw_unit_min
                )
            container.findViewById<TextView>(R.id.mw_unit_hour)?.text =
                if (isZh) container.context.getString(R.string.mw_time_unit_hour) else container.context.getString(
                    R.string.mw_unit_h
                )
        }
    }

    /**
     * Off time used for the countdown, filled once in onLayoutView and reused after that.
     */
    var alarmTime: String? = null
    /**
     * Font name from setTypefaceByName, looked up through FontManager during layout; null until
     * that call.
     */
    var typefaceName: String? = null
    /**
     * Views whose gravity setTextGravity changes for every size.
     */
    val timeTextIds = lazy { listOf(R.id.mw_unit_hour, R.id.mw_hour, R.id.mw_unit_minute, R.id.mw_minute) }
    /**
     * Font names that get centred gravity and their own biases on the free path.
     */
    val specialCityNames: List<String> by lazy {
        listOf("EdgeOfTheGalaxyItalic")
    }
    /**
     * mw_state_2 is realigned only in the 4x2 size.
     */
    fun setTextGravity(context: ConstraintLayout, gravity: Int, size: WidgetSize?) {
        if (size == WidgetSize.SIZE_4X2) context.findViewById<TextView>(R.id.mw_state_2)?.gravity = gravity
        for (tid in timeTextIds.value) context.findViewById<TextView>(tid)?.gravity = gravity
    }
    /**
     * Font names that change the digit bias for paid users.
     */
    val fontNames = lazy {
        listOf("YouSheBiaoTiHei", "kuhei", "nanshen", "pangmenzhengdao", "pangmen", "wenyi", "zitiquan")
    }

    companion object {
        // 列出的语言在 4x2 布局中使用另一组状态行偏移。
        @JvmStatic
        fun isWideTextLanguage(): Boolean {
            // Matches exact display names only; any other spelling or language returns false.
            val s = AppConfig.language()
            return s == "Bahasa Indonesia" || s == "Português" ||
                s == "Tiếng Việt" || s == "Bahasa Melayu" ||
                s == "Română" || s == "Türkçe" ||
                s == "Nederlands" ||
                s == "українська" ||
                s == "Español" || s == "Italiano" ||
                s == "English" || s == "čeština"
        }
    }
}

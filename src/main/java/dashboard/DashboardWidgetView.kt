/*
 * Draws the Dashboard widget preview inside a `ConstraintLayout`. `setWidgetStyle` first inflates
 * the layout variant for the style and size. `setTextColor`, `setTextTypeface` and `bgPackage`
 * then stage appearance. `refresh` then finds the child views by id and fills them with live date,
 * battery, step and user-name values, applies the font color and typeface, and shows or hides the
 * step views depending on whether a step sensor exists. `refresh` only finds views after a layout
 * has been inflated, so `setWidgetStyle` must run first.
 */
package dashboard

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.font.FontManager
import app.model2.WidgetStyle
import app.battery.BatteryUtil
import app.widget3.StepCounter
import analytics2.DateAndZipUtils
import widget3.WidgetSize
import gradient.GradientSpec
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.R.id.*
import com.telnerex.magicwidgets.base.picker.ui.CropPartWithUserEditView
import com.telnerex.magicwidgets.db.entity.BgInfo
import com.telnerex.magicwidgets.edit.ui.GradientColorImageView
import com.telnerex.magicwidgets.edit.ui.GradientColorTextView
import com.telnerex.magicwidgets.edit.ui.progress.MWProgressView
import com.telnerex.magicwidgets.module.dashboard.WeekDayView
import com.telnerex.magicwidgets.module.photoframe.data.PhotoFramePackage
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import app.util.ListUtils
import display.DensityUtils
import app.date.DateFormatUtil
import config.AppConfig

internal class DashboardWidgetView @JvmOverloads constructor(context: Context, attr: AttributeSet? = null) :
    ConstraintLayout(context, attr, R.style.AppTheme) {

    companion object {

        /**
         * Views that may show text. `refresh` uses this list for text content, text color and
         * typeface. `mw_week_day_view` also appears in `ICON_VIEW_IDS`, so it is tinted through
         * the icon branch.
         */
        private val ALL_VIEW_IDS = arrayOf(
            mw_username_text,
            mw_power_text,
            mw_time,
            mw_week_text,
            mw_date_text,
            mw_date_month_text,
            mw_date_day_text,
            mw_week_date_text,
            mw_step_count_label,
            mw_step_count_text,
            mw_time_3,
            mw_time_6,
            mw_time_9,
            mw_time_12,
            mw_power_0,
            mw_power_100,
            mw_week_day_view
        )
        /**
         * Non-text views that are tinted with the font color, unless `getNotChangeColorViewIds`
         * excludes them for the current style.
         */
        private val ICON_VIEW_IDS = arrayOf(
            mw_username_icon,
            mw_power_icon,
            mw_step_count_icon,
            mw_power_progress,
            mw_step_count_bg,
            mw_dynamic_img_bg,
            mw_week_day_view,
            mw_smile_icon
        )
    }

    /**
     * Stays 0 when the style has no Dashboard layout, and in that case the view keeps its current
     * children.
     */
    var layoutRes: Int = 0
        private set
    var widgetStyle: WidgetStyle? = null
        private set
    var fontColor = GradientSpec.BLACK
        private set
    /**
     * The fallback typeface used whenever `setTextTypeface` receives null.
     */
    val defaultTypeface = FontManager.loadBuiltinTypeface(context, "YouSheBiaoTiHei")
    var typeface: Typeface? = defaultTypeface
        private set
    /**
     * A background paired with an optional photo-frame package. `refresh` reads it only when the
     * style's `bgColorId` is positive.
     */
    var bgPackage: Pair<BgInfo, PhotoFramePackage?>? = null

    private fun getWeekText(): String {
        return if (AppConfig.isChinese()) {
            DateAndZipUtils.getTodayShortWeekday(context)
        } else {
            DateAndZipUtils.getTodayShortWeekdayName(context)
        }
    }

    @SuppressLint("SimpleDateFormat")
    private fun getDateMonth(): String {
        if (AppConfig.isChinese()) {
            val simpleDateFormat = SimpleDateFormat("MM月")
            return simpleDateFormat.format(Date())
        } else {
            return DateAndZipUtils.getMonthShortName(context)
        }

    }

    private fun getDateText(): String {
        if (AppConfig.isChinese()) {
            val simpleDateFormat = SimpleDateFormat("MM月dd日")
            return DateFormatUtil.format(simpleDateFormat)
        } else {
            // Outside Chinese locales, this joins the zero-padded day and the short month name
            // with a space. For example, "05" plus the month's short name gives "05 " followed by
            // that name.
            return DateAndZipUtils.getDayOfMonthPadded() + " " + getDateMonth()
        }

    }

    private fun getDateDay(): String {
        // The day without padding, for example "5" rather than "05".
        return "${Calendar.getInstance()[Calendar.DAY_OF_MONTH]}"
    }

    /**
     * Lists the views that keep their layout-defined color instead of taking the font color.
     * `mw_power_progress` is listed for every style except `Dashboard_Five`, which tints every
     * view.
     */
    private fun getNotChangeColorViewIds(): List<Int> {
        val ls = ArrayList<Int>()
        when (widgetStyle) {
            WidgetStyle.Dashboard_One -> {
                ls.addAll(
                    listOf(
                        mw_username_text,
                        mw_username_icon,
                        mw_power_icon,
                        mw_power_text,
                        mw_week_text,
                        mw_date_text,
                        mw_power_progress
                    )
                )
            }
            WidgetStyle.Dashboard_Two -> {
                ls.addAll(listOf(mw_power_progress, mw_smile_icon))
            }
            WidgetStyle.Dashboard_Four -> {
                ls.addAll(
                    listOf(
                        mw_username_text,
                        mw_username_icon,
                        mw_power_icon,
                        mw_power_text,
                        mw_week_text,
                        mw_date_text,
                        mw_week_date_text,
                        mw_step_count_text,
                        mw_step_count_icon,
                        mw_power_progress,
                        mw_smile_icon
                    )
                )
            }
            WidgetStyle.Dashboard_Five -> {
                // every view takes the font color
            }
            WidgetStyle.Dashboard_Six -> {
                ls.addAll(listOf(mw_week_day_view, mw_power_progress))
            }
            else -> {
                ls.add(mw_power_progress)
            }
        }
        return ls
    }

    fun setWidgetStyle(style: WidgetStyle, sizeType: WidgetSize) {
        widgetStyle = style
        // A `SIZE_4X2` widget uses the "_middle" layout variant, and every other size uses the
        // base layout of the same style number.
        layoutRes = when (style) {
            WidgetStyle.Dashboard_One -> {
                if (sizeType == WidgetSize.SIZE_4X2) R.layout.mw_widget_dashboard_bg_layout_1_middle else R.layout.mw_widget_dashboard_bg_layout_1
            }
            WidgetStyle.Dashboard_Two -> {
                if (sizeType == WidgetSize.SIZE_4X2) R.layout.mw_widget_dashboard_bg_layout_2_middle else R.layout.mw_widget_dashboard_bg_layout_2
            }
            WidgetStyle.Dashboard_Three -> {
                if (sizeType == WidgetSize.SIZE_4X2) R.layout.mw_widget_dashboard_bg_layout_3_middle else R.layout.mw_widget_dashboard_bg_layout_3
            }
            WidgetStyle.Dashboard_Four -> {
                if (sizeType == WidgetSize.SIZE_4X2) R.layout.mw_widget_dashboard_bg_layout_4_middle else R.layout.mw_widget_dashboard_bg_layout_4
            }
            WidgetStyle.Dashboard_Five -> {
                if (sizeType == WidgetSize.SIZE_4X2) R.layout.mw_widget_dashboard_bg_layout_5_middle else R.layout.mw_widget_dashboard_bg_layout_5
            }
            WidgetStyle.Dashboard_Six -> {
                if (sizeType == WidgetSize.SIZE_4X2) R.layout.mw_widget_dashboard_bg_layout_6_middle else R.layout.mw_widget_dashboard_bg_layout_6
            }
            else -> {
                0
            }
        }
        if (layoutRes != 0) {
            // Clears the old children first, so re-styling replaces the layout instead of stacking
            // a second copy inside this view.
            removeAllViews()
            LayoutInflater.from(context).inflate(layoutRes, this)
        }
    }

    fun setTextColor(color: GradientSpec) {
        fontColor = color
    }

    fun setTextTypeface(typeface: Typeface?) {
        this.typeface = typeface ?: defaultTypeface
    }

    fun refresh(sizeType: WidgetSize) {
        ALL_VIEW_IDS.forEach { rId ->
            val v = findViewById<View>(rId)
            if (v is TextView) {
                // Ids with no case here, such as the `mw_time_*` and `mw_power_0`/`mw_power_100`
                // labels, produce null, and their layout text stays as it is.
                val s = when (v.id) {
                    mw_username_text -> DensityUtils.getUserName(context)
                    mw_power_text -> BatteryUtil.batteryPercentText(context)
                    mw_week_text -> getWeekText()
                    mw_date_month_text -> getDateMonth()
                    mw_date_day_text -> getDateDay()
                    mw_date_text -> getDateText()
                    mw_week_date_text -> getWeekText() + " " + SimpleDateFormat("MM/dd").format(
                        Date()
                    )
                    mw_step_count_label -> resources.getString(R.string.mw_combination_today_stepcount)
                    mw_step_count_text -> {
                        val stepCount =
                            StepCounter.getInstance().getCurrentStep(context)
                        "$stepCount"
                    }
                    else -> null
                }
                s?.also {
                    v.text = it
                }
            }
        }
        val pp = findViewById<View?>(mw_power_progress)
        // The progress bar shows the battery percentage, and only when the view really is an
        // `MWProgressView`.
        if (pp is MWProgressView) {
            val p = BatteryUtil.batteryPercent(pp.context)
            pp.setProgress(p)
        }

        // A view is tinted only if its id is not excluded for the current style. For example,
        // under `Dashboard_Two` every text view is tinted, because only `mw_power_progress` and
        // `mw_smile_icon` are excluded.
        val changeColorViewList =
            ALL_VIEW_IDS.toList().filter { !getNotChangeColorViewIds().contains(it) }
        changeColorViewList.forEach {
            val v = findViewById<View>(it)
            if (v != null) {
                // `GradientColorTextView` receives the whole gradient spec. Any other `TextView`
                // receives only its primary color.
                if (v is GradientColorTextView) {
                    v.setTextColor(fontColor)
                } else {
                    if (v is TextView) {
                        v.setTextColor(fontColor.primaryColor)
                    }
                }
            }
        }
        val changeColorIconViewList =
            ICON_VIEW_IDS.toList().filter { !getNotChangeColorViewIds().contains(it) }
        changeColorIconViewList.forEach {
            val v = findViewById<View>(it)
            if (v != null) {
                if (v is GradientColorImageView) {
                    v.setGradientColor(fontColor)
                } else if (v is MWProgressView) {
                    v.setBorderGradientColor(fontColor)
                    v.setProgressColor(fontColor)
                } else if (v is WeekDayView) {
                    v.setGradientColor(fontColor)
                }
            }
        }
        // Applies the typeface to every text view and to `WeekDayView`. The typeface is never
        // null, because `setTextTypeface` substitutes the default.
        ALL_VIEW_IDS.forEach {
            val v = findViewById<View>(it)
            if (v != null) {
                if (v is TextView) {
                    v.typeface = typeface
                } else if (v is WeekDayView) {
                    v.setTypeface(typeface)
                }
            }
        }
        val needShow = ListUtils.newArrayList(mw_step_count_label, mw_step_count_icon, mw_step_count_text)
        val isHasSensor = StepCounter.getInstance().hasStepSensor(context)
        val similarTargetViews = needShow.map { findViewById<View>(it) }
        // Uses `INVISIBLE` rather than `GONE`, so the step views keep their space in the
        // constraint layout.
        similarTargetViews.forEach { v ->
            v?.visibility = if (isHasSensor) View.VISIBLE else View.INVISIBLE
        }
        // The smile icon is the inverse of the step views and takes their place when no step
        // sensor exists.
        findViewById<View?>(R.id.mw_smile_icon)?.visibility =
            if (isHasSensor) View.INVISIBLE else View.VISIBLE
        if ((widgetStyle?.bgColorId ?: 0) > 0) {
            bgPackage?.also { pair ->
                val v = findViewById<View>(R.id.mw_bg_img)
                if (v is CropPartWithUserEditView) {
                    v.isEnabled = false
                    v.setBackgroundColor(Color.TRANSPARENT)
                    v.defaultHighlightColor = Color.TRANSPARENT
                    // Sets the crop aspect ratio: 2 (twice as wide as tall) for `SIZE_4X2`, and 1
                    // (square) for every other size.
                    v.defaultRatioWH = if (sizeType == WidgetSize.SIZE_4X2) 2f else 1f
                    // The no-op listener means that this view never loads bitmaps by URL. Its
                    // source comes only from `setSrcColor` or `setSrcPath` below.
                    v.setListener(object : CropPartWithUserEditView.Listener {
                        override fun loadBitmap(url: String) {
                        }
                    })
                    val bg = pair.first
                    if (bg.isColorBg) {
                        v.setSrcColor(bg.bgColor)
                    } else {
                        v.setSrcPath(bg.imgPath)
                    }
                    val pkg = pair.second
                    if (pkg != null) {
                        // Picks the frame config for the size: `mediumConfig` for `SIZE_4X2`,
                        // `largeConfig` for `SIZE_4X4`, and `smallConfig` for any other size.
                        val wdc = when (sizeType) {
                            WidgetSize.SIZE_4X2 -> pkg.mediumConfig
                            WidgetSize.SIZE_4X4 -> pkg.largeConfig
                            else -> pkg.smallConfig
                        }
                        v.setUserEditConfig(wdc)
                    } else {
                        // Passing null clears any frame config left over from an earlier
                        // `refresh`.
                        v.setUserEditConfig(null)
                    }

                }
            }
        }
    }
}

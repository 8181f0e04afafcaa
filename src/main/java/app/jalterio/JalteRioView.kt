/*
 * Inflates one of twelve layouts chosen by style and size and fills it from DrinkPreferences with
 * intake progress, percentage, amount text and next drink time. bindStyle must run first, because
 * applyColors finds children by id in the inflated layout and uses the progressView captured
 * there. setTextColor and setTextTypeface only store values; applyColors applies them. The
 * provider calls bindStyle, setTextColor, setTextTypeface, then applyColors.
 */
package app.jalterio

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.edit.drink.DrinkPreferences
import com.telnerex.magicwidgets.edit.ui.ColorPreviewView
import com.telnerex.magicwidgets.edit.ui.GradientColorImageView
import com.telnerex.magicwidgets.edit.ui.GradientColorTextView
import com.telnerex.magicwidgets.edit.ui.LineView
import com.telnerex.magicwidgets.edit.ui.SpecialProgressView
import com.telnerex.magicwidgets.edit.ui.progress.MWProgressView
import app.drink.DrinkType
import gradient.GradientSpec
import app.model2.WidgetStyle
import widget3.WidgetSize
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class JalteRioView(
    context: Context,
    attrs: AttributeSet? = null,
) : ConstraintLayout(context, attrs, R.style.AppTheme) {

    /**
     * Ids styled as text in applyColors. Ids missing from the current layout are skipped through
     * the nullable findViewById.
     */
    private val textIdsLazy: Lazy<ArrayList<Int>> = lazy {
        arrayListOf(
            R.id.mw_intake_percent_text,
            R.id.mw_intake_text,
            R.id.mw_interval_text,
            R.id.mw_drink_interval,
            R.id.mw_others,
            R.id.mw_others_icon,
        )
    }

    /**
     * Ids coloured by view type in applyColors. mw_interval_text and mw_drink_interval are also
     * text ids, so they get the same colour twice.
     */
    private val colorIdsLazy: Lazy<ArrayList<Int>> = lazy {
        arrayListOf(
            R.id.mw_interval_text,
            R.id.mw_drink_interval,
            R.id.mw_intake_progress_border,
            R.id.mw_others_text_bg,
            R.id.mw_water_holder,
            R.id.mw_coffee_holder,
            R.id.mw_milk_holder,
            R.id.mw_yogurt_holder,
            R.id.mw_others_holder,
            R.id.mw_water_line,
            R.id.mw_coffee_line,
            R.id.mw_others_line,
            R.id.mw_bg_line,
            R.id.mw_milk_line
        )
    }

    private var textColor = GradientSpec.BLACK

    private var typeface: Typeface? = null

    /**
     * Set by bindStyle to the mw_intake_progress view. It is null before the first inflation or
     * when the layout lacks that id, and applyColors reads it.
     */
    var progressView: View? = null

    fun bindStyle(style: WidgetStyle, size: WidgetSize?) {
        // 2x2 maps to 1 and 4x2 to 2. Any other size, null included, stays -1 and picks the _large
        // layout.
        var sizeIndex = -1
        if (size == WidgetSize.SIZE_2X2) {
            sizeIndex = 1
        } else if (size == WidgetSize.SIZE_4X2) {
            sizeIndex = 2
        }
        val layoutId = when (style) {
            WidgetStyle.Drink_One -> when (sizeIndex) {
                1 -> R.layout.mw_widget_drink_bg_layout_1
                2 -> R.layout.mw_widget_drink_bg_layout_1_middle
                else -> R.layout.mw_widget_drink_bg_layout_1_large
            }
            WidgetStyle.Drink_Two -> when (sizeIndex) {
                1 -> R.layout.mw_widget_drink_bg_layout_2
                2 -> R.layout.mw_widget_drink_bg_layout_2_middle
                else -> R.layout.mw_widget_drink_bg_layout_2_large
            }
            WidgetStyle.Drink_Three -> when (sizeIndex) {
                1 -> R.layout.mw_widget_drink_bg_layout_3
                2 -> R.layout.mw_widget_drink_bg_layout_3_middle
                else -> R.layout.mw_widget_drink_bg_layout_3_large
            }
            WidgetStyle.Drink_Four -> when (sizeIndex) {
                1 -> R.layout.mw_widget_drink_bg_layout_4
                2 -> R.layout.mw_widget_drink_bg_layout_4_middle
                else -> R.layout.mw_widget_drink_bg_layout_4_large
            }
            else -> 0
        }
        // An unknown style gives 0 and leaves the existing children and texts untouched.
        if (layoutId != 0) {
            // Old children are removed so inflating does not add a second copy of the layout.
            removeAllViews()
            LayoutInflater.from(getContext()).inflate(layoutId, this)

            // Runs before the records are read, so the reads below see any reset it makes.
            DrinkPreferences.getInstance(context)?.resetIfExpired()
            // Goal falls back to 2000 also when preferences are null.
            val drinkTotal = DrinkPreferences.getInstance(context)?.getInt("k_d_d_g", 2000) ?: 2000
            val dailyDrinks = DrinkPreferences.getInstance(context)?.getRecords()
            var drinkCurrent = 0
            dailyDrinks?.forEach {
                val itemArray = it.split("_")
                drinkCurrent += if (itemArray.isNotEmpty() && itemArray.size == 3) {
                    (itemArray[1].toInt() * DrinkType.ALL_DRINKS[itemArray[0].toInt()].hydrationFactor).toInt()
                } else {
                    0
                }
            }
            // Rate is in tenths of a percent: 1500 of 2000 gives 750 against a max of 1000. Intake
            // above the goal goes past 1000. A goal of 0 gives infinity, or NaN with zero intake,
            // which toInt turns into Int.MAX_VALUE or 0.
            val rate = 1f * drinkCurrent / drinkTotal * 1000
            progressView = findViewById(R.id.mw_intake_progress)
            // MWProgressView gets progress and max. SpecialProgressView only takes progress.
            if (progressView is MWProgressView) {
                (progressView as MWProgressView).setProgress(rate.toInt())
                (progressView as MWProgressView).setProgressMax(1000)
            } else if (progressView is SpecialProgressView) {
                (progressView as SpecialProgressView).setProgress(rate.toInt())
            }
            val progressBorderView = findViewById<View>(R.id.mw_intake_progress_border)
            if (progressBorderView is MWProgressView) {
                progressBorderView.setProgress(rate.toInt())
                progressBorderView.setProgressMax(1000)
            } else if (progressBorderView is SpecialProgressView) {
                progressBorderView.setProgress(rate.toInt())
            }

            findViewById<TextView?>(R.id.mw_intake_percent_text)?.let {
                // Integer division truncates: 755 becomes "75%".
                it.text = "${rate.toInt() / 10}%"
            }
            findViewById<TextView?>(R.id.mw_intake_text)?.let {
                it.text = "${drinkCurrent}/${drinkTotal}ml"
            }

            findViewById<TextView?>(R.id.mw_drink_interval)?.let {
                it.text = context.getString(R.string.mw_drink_next_time)
            }
            // Wake-up and bed times are minutes of the day; the range may wrap past midnight
            var canDrink = false
            DrinkPreferences.getInstance(context)?.let {
                val currentMillis = Date().time
                val currentTime = Calendar.getInstance().apply {
                    timeInMillis = currentMillis
                }
                // Minutes since midnight, e.g. 14:30 gives 870.
                val currentHour = currentTime.get(Calendar.HOUR_OF_DAY) * 60 + currentTime.get(
                    Calendar.MINUTE
                )
                val wakeupTime = it.getWakeUpTime()
                val bedTime = it.getInt("k_d_s_t", 1380)
                // With wake 420 and bed 1380 the window is inclusive. With wake 1320 and bed 360
                // it wraps midnight, so times at or after 1320 or at or before 360 count. Equal
                // times leave canDrink false.
                if (wakeupTime < bedTime) {
                    canDrink = currentHour in wakeupTime..bedTime
                } else if (wakeupTime > bedTime) {
                    canDrink = currentHour >= wakeupTime || currentHour <= bedTime
                }
            }

            if (canDrink) {
                // Falls back to 0 when preferences are null, which formats as the epoch in the
                // local time zone.
                val nextTime = DrinkPreferences.getInstance(context)?.getNextDrinkTime() ?: 0L
                val calendar = Calendar.getInstance().apply { timeInMillis = nextTime }
                val format = SimpleDateFormat("HH:mm").format(calendar.time)
                findViewById<TextView?>(R.id.mw_interval_text)?.let {
                    it.text = format
                }
            } else {
                // Outside the wake window a placeholder replaces the time.
                findViewById<TextView?>(R.id.mw_interval_text)?.let {
                    it.text = "--:--"
                }
            }
        }
    }

    /**
     * Only stores the spec; nothing changes until applyColors.
     */
    fun setTextColor(spec: GradientSpec) {
        this.textColor = spec
    }

    /**
     * Works in three passes: colour on text ids, typeface on text ids if one is set, then
     * type-specific colour on colour ids.
     */
    fun applyColors() {
        getTextViewIds().forEach {
            findViewById<View?>(it)?.run {
                if (this is GradientColorTextView) {
                    setTextColor(textColor)
                } else if (this is TextView) {
                    setTextColor(textColor.primaryColor)
                }
            }
        }
        // The MWProgressView branch is empty, so only a GradientColorImageView progress view is
        // recoloured here. An MWProgressView border still gets its colour from the colour-id pass.
        this.progressView?.run {
            if (this is MWProgressView) {
            } else if (this is GradientColorImageView) {
                setGradientColor(textColor)
            }
        }
        // The GradientColorTextView branch runs only for views that are not TextView.
        typeface?.apply {
            getTextViewIds().forEach {
                findViewById<View?>(it)?.run {
                    if (this is TextView) {
                        setTypeface(this@apply)
                    } else if (this is GradientColorTextView) {
                        setTypeface(this@apply)
                    }
                }
            }
        }
        getColorViewId().forEach {
            findViewById<View?>(it)?.run {
                // The first matching branch wins. GradientColorTextView is checked before
                // TextView, so if it is also a TextView it gets the full spec rather than
                // primaryColor.
                when (this) {
                    is GradientColorTextView -> {
                        setTextColor(textColor)
                    }

                    is TextView -> {
                        setTextColor(textColor.primaryColor)
                    }

                    is ColorPreviewView -> {
                        setColor(textColor)
                    }

                    is LineView -> {
                        setColor(textColor)
                    }

                    is GradientColorImageView -> {
                        setGradientColor(textColor)
                    }

                    is MWProgressView -> {
                        setProgressColor(textColor)
                    }
                }
            }
        }
    }

    /**
     * The lazy lists are built once per view on first use and reused by every applyColors call.
     */
    private fun getColorViewId(): ArrayList<Int> {
        return colorIdsLazy.value
    }

    private fun getTextViewIds(): ArrayList<Int> {
        return textIdsLazy.value
    }

    /**
     * Only stores the typeface; a null value makes applyColors skip the font pass.
     */
    fun setTextTypeface(typeface: Typeface?) {
        this.typeface = typeface
    }
}

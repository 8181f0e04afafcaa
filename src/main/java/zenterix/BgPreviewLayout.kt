/*
 * Builds an offscreen preview of a pixel widget's background for one style and size, fills in its
 * date and step texts, and can turn the result into a bitmap. The constructor picks a layout with
 * getBgLayoutResId, inflates it into itself and writes text into the date and step views it finds.
 * getDateWeek and its helpers build the date line for each style and size. Callers then apply
 * colors through setTextColor and setBgColor, and finally call getBgBitmap. That method measures
 * and lays out the detached view at a fixed pixel size and then draws it. When the style or size
 * has no layout, nothing is inflated, and the later calls find no views to change.
 */
package zenterix

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import app.model2.WidgetStyle
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.edit.ui.ColorPreviewView
import com.telnerex.magicwidgets.edit.ui.GradientColorTextView
import gradient.GradientSpec
import widget3.WidgetSize
import config.AppConfig
import analytics2.BitmapUtils
import analytics2.DateAndZipUtils
import app.widget3.StepCounter
import java.text.SimpleDateFormat
import java.util.Date

class BgPreviewLayout(context: Context, private val style: WidgetStyle?, private val size: WidgetSize?) : ConstraintLayout(context, null, R.style.AppTheme) {

    /**
     * These views receive the date or step text and share one text color, and setTextColor walks
     * the same list.
     */
    private val textViewIds = arrayListOf(R.id.mw_date, R.id.mw_step_count_text)
    /**
     * Set only after a layout is inflated. It stays null for an unmapped style or size, so
     * setBgColor then has nothing to recolor.
     */
    private var colorPreview: ColorPreviewView? = null

    init {
        val layoutId = getBgLayoutResId()
        // -1 marks a style and size pair with no layout, which includes a null style or a null
        // size.
        if (layoutId != -1) {
            LayoutInflater.from(context).inflate(layoutId, this, true)
            colorPreview = findViewById(R.id.mw_bg_color)
            for (textViewId in textViewIds) {
                // A layout may lack either id, so a missing view is skipped rather than assumed.
                val textView = findViewById<GradientColorTextView>(textViewId)
                if (textView != null) {
                    val text = when (textViewId) {
                        R.id.mw_date -> {
                            getDateWeek()
                        }
                        // Keep this matching ZenteRixBinder.formatStepCount.
                        R.id.mw_step_count_text -> {
                            // For example, with 1234 steps a 4X4 layout shows just "1234", while
                            // other sizes show the localized label, two spaces, then the number.
                            val value = StepCounter.getInstance().getCurrentStep(context)
                            if (size == WidgetSize.SIZE_4X4) {
                                value.toString()
                            } else {
                                "${context.getString(R.string.mw_combination_today_stepcount)}  $value"
                            }
                        }
                        else -> {
                            // The when needs an else branch because it is an expression over Int,
                            // even though only the two listed ids are iterated.
                            null
                        }
                    }
                    // getDateWeek yields null for 2X2 and for any style or size it does not list,
                    // and that null is passed straight to the view.
                    textView.text = text
                }
            }
        }
    }

    /**
     * Chinese locales get a numeric month and day pattern from the default-locale
     * SimpleDateFormat. Other locales join the padded day of month with getDateMonth, giving the
     * day first and then the month.
     */
    private fun getDateText() = if (AppConfig.isChineseLocale()) {
        SimpleDateFormat("MM月dd日").format(Date())
    } else {
        "${DateAndZipUtils.getDayOfMonthPadded()} ${getDateMonth()}"
    }

    private fun getWeekText() = if (AppConfig.isChineseLocale()) {
        context.getString(DateAndZipUtils.getWeekdayNameResId(Date()))
    } else {
        DateAndZipUtils.getTodayShortWeekday(context)
    }

    @SuppressLint("SetTextI18n")
    private fun getDateWeek(): String? {
        return when(style) {
            WidgetStyle.Pixel_One -> when(size) {
                WidgetSize.SIZE_4X2 -> {
                    "${getDateText()}  ${getWeekText()}"
                }
                WidgetSize.SIZE_4X4 -> {
                    "${getWeekText()}  ${getDateText()}"
                }
                else -> null
            }
            WidgetStyle.Pixel_Two -> when(size) {
                WidgetSize.SIZE_4X2, WidgetSize.SIZE_4X4-> {
                    "${getDateText()}  ${getWeekText()}"
                }
                else -> null
            }
            WidgetStyle.Pixel_Three -> when(size) {
                WidgetSize.SIZE_4X2, WidgetSize.SIZE_4X4-> {
                    "${getDateText()}\n${getWeekText()}"
                }
                else -> null
            }
            WidgetStyle.Pixel_Four -> when(size) {
                WidgetSize.SIZE_4X2 -> {
                    "${getDateText()}\n${getWeekText()}"
                }
                WidgetSize.SIZE_4X4 -> {
                    "${getDateText()}  ${getWeekText()} "
                }
                else -> null
            }
            else -> null
        }
    }

    private fun getDateMonth() = if (AppConfig.isChineseLocale()) {
        SimpleDateFormat("MM月").format(Date())
    } else {
        DateAndZipUtils.getMonthName(context)
    }

    /**
     * Every style shares one small layout for 2X2, while 4X2 and 4X4 get per-style middle and
     * large layouts. Anything unmapped, including null, returns -1, which the init block treats as
     * no layout.
     */
    fun getBgLayoutResId(): Int {
        return when(style) {
            WidgetStyle.Pixel_One -> {
                when(size) {
                    WidgetSize.SIZE_2X2 -> R.layout.mw_widget_pixel_layout_bg_1
                    WidgetSize.SIZE_4X2 -> R.layout.mw_widget_pixel_layout_bg_1_middle
                    WidgetSize.SIZE_4X4 -> R.layout.mw_widget_pixel_layout_bg_1_large
                    else -> -1
                }
            }
            WidgetStyle.Pixel_Two -> {
                when(size) {
                    WidgetSize.SIZE_2X2 -> R.layout.mw_widget_pixel_layout_bg_1
                    WidgetSize.SIZE_4X2 -> R.layout.mw_widget_pixel_layout_bg_2_middle
                    WidgetSize.SIZE_4X4 -> R.layout.mw_widget_pixel_layout_bg_2_large
                    else -> -1
                }
            }
            WidgetStyle.Pixel_Three -> {
                when(size) {
                    WidgetSize.SIZE_2X2 -> R.layout.mw_widget_pixel_layout_bg_1
                    WidgetSize.SIZE_4X2 -> R.layout.mw_widget_pixel_layout_bg_3_middle
                    WidgetSize.SIZE_4X4 -> R.layout.mw_widget_pixel_layout_bg_3_large
                    else -> -1
                }
            }
            WidgetStyle.Pixel_Four -> {
                when(size) {
                    WidgetSize.SIZE_2X2 -> R.layout.mw_widget_pixel_layout_bg_1
                    WidgetSize.SIZE_4X2 -> R.layout.mw_widget_pixel_layout_bg_4_middle
                    WidgetSize.SIZE_4X4 -> R.layout.mw_widget_pixel_layout_bg_4_large
                    else -> -1
                }
            }
            else -> -1
        }
    }

    /**
     * Only the 2X2 layout's color preview is recolored. Larger sizes and a null color leave the
     * inflated background as it is.
     */
    fun setBgColor(color: GradientSpec?) {
        if (color != null) {
            if (size == WidgetSize.SIZE_2X2){
                colorPreview?.setColor(color)
            }
        }
    }

    /**
     * Pixel_Two replaces the requested color. On 4X2, a BLACK request turns both texts WHITE, and
     * any other color leaves them untouched. On 4X4, BLACK or WHITE gives a black date and a white
     * step count. Every other style applies the requested color to both text views.
     */
    fun setTextColor(color: GradientSpec?) {
        if (style == WidgetStyle.Pixel_Two) {
            if (size == WidgetSize.SIZE_4X2) {
                if (color == GradientSpec.BLACK) {
                    val colorText = GradientSpec.WHITE
                    textViewIds.forEach {
                        findViewById<GradientColorTextView>(it)?.setTextColor(colorText)
                    }
                }
            } else if (size == WidgetSize.SIZE_4X4) {
                if (color == GradientSpec.BLACK || color == GradientSpec.WHITE) {
                    findViewById<GradientColorTextView>(R.id.mw_date)?.setTextColor(
                        GradientSpec.BLACK)
                    findViewById<GradientColorTextView>(R.id.mw_step_count_text)?.
                    setTextColor(GradientSpec.WHITE)
                }
            }
        } else {
            textViewIds.forEach {
                findViewById<GradientColorTextView>(it)?.setTextColor(color)
            }
        }
    }

    /**
     * measure and layout must run before draw because this view is never attached to a window and
     * otherwise has no size. 2X2 gives 480x480, 4X2 gives 640x320, and 4X4 or any other or null
     * size gives 640x640. ARGB_8888 keeps an alpha channel, so translucent parts of the background
     * survive in the bitmap.
     */
    fun getBgBitmap(): Bitmap {
        val width = if (size == WidgetSize.SIZE_2X2) {
            480
        } else {
            640
        }
        val height = if (size == WidgetSize.SIZE_4X2) {
            width / 2
        } else {
            width
        }
        measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
        layout(0, 0, measuredWidth, measuredHeight)
        val bitmap = BitmapUtils.obtainBitmap(context, width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        draw(canvas)
        return bitmap
    }

}

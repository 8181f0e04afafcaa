/*
 * Shows the current weekday and date in a widget by placing a CalendarView inside the layout's
 * mw_bgs ViewFlipper. Each setter stores its value in a field, passes it to the current
 * CalendarView if there is one, and also records it for mw_time through the base put calls.
 * onLayoutView builds a new CalendarView from the stored fields, so values set before layout still
 * reach it. The view picks its layout from the style ordinal and writes the date text once, when
 * it is built.
 */
package app.widget.suit4

import config.AppConfig
import android.content.Context
import android.graphics.Typeface
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.widget.ViewFlipper
import androidx.constraintlayout.widget.ConstraintLayout
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.edit.shadow.ShadowLayer
import com.telnerex.magicwidgets.edit.ui.GradientColorTextView
import gradient.GradientSpec
import app.model2.BaseWidget
import app.model2.WidgetStyle
import app.model2.WidgetType
import widget3.WidgetSize
import java.util.Calendar

// 文本内容：日期、星期
class CalendarSuit : BaseWidget() {

  /**
   * These three fields are kept so that onLayoutView can apply them again to each new
   * CalendarView.
   */
  var fontColor: GradientSpec? = null
  var shadow: ShadowLayer? = null
  var typeface: Typeface? = null

  /**
   * Stays null until onLayoutView runs, so setters called earlier only store their values.
   */
  var calendarView: CalendarView? = null

  override fun createPresenter(): WidgetType = WidgetType.Calendar

  override fun setTextColorAll(color: GradientSpec?) {
    fontColor = color
    calendarView?.setFontColor(fontColor)
    putTextColor(R.id.mw_time, color)
  }

  override fun setShadowAll(shadow: ShadowLayer?) {
    this.shadow = shadow
    calendarView?.setShadow(shadow)
    putShadow(R.id.mw_time, shadow)
  }

  override fun setDateWeekTypeface(typeface: Typeface?) {
    this.typeface = typeface
    calendarView?.setTextTypeface(typeface)
    putTypeface(typeface, R.id.mw_time)
  }

  override fun onLayoutView(view: View?, size: WidgetSize?) {
    view?.let {
      val context = it.context
      // A new view is built on every layout and replaces the old one through removeAllViews; a
      // null shadow is ignored by setShadow.
      calendarView = CalendarView(context, sizeType).apply {
        setTextTypeface(typeface)
        setFontColor(fontColor)
        setShadow(shadow)
      }
      val calendarBgView = it.findViewById<ViewFlipper>(R.id.mw_bgs)
      // If the layout has no mw_bgs, the view is still built but is never shown.
      if (calendarBgView != null) {
        calendarBgView.removeAllViews()
        calendarBgView.addView(calendarView)
      }
    }
  }

  class CalendarView constructor(context: Context, style: WidgetStyle) :
    ConstraintLayout(context, null, -1) {
    init {
      LayoutInflater.from(context).also { inflater ->
        inflater.inflate(
          // 按样式序号选择布局
          when (style.ordinal) {
            // Ordinals 140 to 143 select the _3 to _6 layouts, and any other ordinal falls back to
            // the _2 layout.
            140 -> {
              R.layout.mw_widget_suit_time_3_bg
            }
            141 -> {
              R.layout.mw_widget_suit_time_4_bg
            }
            142 -> {
              R.layout.mw_widget_suit_time_5_bg
            }
            143 -> {
              R.layout.mw_widget_suit_time_6_bg
            }
            else -> {
              R.layout.mw_widget_suit_time_2_bg
            }
          }, this, true
        )
        findViewById<GradientColorTextView>(R.id.mw_week)?.apply {
          // The full weekday name is written once at construction and is not refreshed until a new
          // view is built.
          text = DateFormat.format("EEEE", Calendar.getInstance())
        }
        findViewById<GradientColorTextView>(R.id.mw_date)?.apply {
          // The three TIME_4 to TIME_6 styles show the month and day as two digits each, for
          // example "03/05"; the other styles show a month name.
          val format = if (style == WidgetStyle.SUIT_IOS_TIME_4
            || style == WidgetStyle.SUIT_IOS_TIME_5
            || style == WidgetStyle.SUIT_IOS_TIME_6
          ) {
            "MM/dd"
          } else {
            // In Chinese the date is the short month name followed by the day and 日. Otherwise it
            // is the full month name directly followed by a two-digit day, for example "March05".
            if (AppConfig.isChinese()) {
              "MMMdd日"
            } else {
              "MMMMdd"
            }
          }
          text = DateFormat.format(format, Calendar.getInstance())
        }
      }
    }

    /**
     * Ids that are missing from the chosen layout are skipped by the safe call.
     */
    fun setFontColor(color: GradientSpec?) {
      weekAndDateIds.forEach { id ->
        findViewById<GradientColorTextView>(id)?.setTextColor(color)
      }
    }

    fun setShadow(layer: ShadowLayer?) {
      // A null layer leaves any earlier shadow in place instead of clearing it.
      layer ?: return
      weekAndDateIds.forEach { id ->
        findViewById<GradientColorTextView>(id)?.setShadowLayer(
          layer.radius, layer.dx, layer.dy, layer.color
        )
      }
    }

    fun setTextTypeface(typeface: Typeface?) {
      weekAndDateIds.forEach { id ->
        findViewById<GradientColorTextView>(id)?.setTypeface(typeface)
      }
    }

    companion object {
      /**
       * These ids are shared by all three setters, so each setting reaches both the weekday text
       * and the date text.
       */
      val weekAndDateIds = intArrayOf(
        R.id.mw_week, R.id.mw_date
      )
    }
  }
}

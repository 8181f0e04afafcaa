/*
 * A battery widget with two modes chosen by sizeType. SUIT_IOS_POWER_RECT_1 shows a date, tints
 * its images with the text color and fills a progress bar. The other styles show a battery-level
 * drawable and a percent text, colored by powerColor. Setters store color, shadow and typeface and
 * record them for every text id through the base put calls, and onPostApply then draws the current
 * battery state. postUpdate lays the view out at sizes[0] on the main thread before setting the
 * image gradients.
 */
package app.widget.suit4

import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.widget.TextView
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.edit.shadow.ShadowLayer
import com.telnerex.magicwidgets.edit.ui.GradientColorImageView
import com.telnerex.magicwidgets.edit.ui.GradientColorTextView
import com.telnerex.magicwidgets.edit.ui.progress.MWProgressView
import androidx.core.graphics.ColorUtils
import gradient.GradientSpec
import gradient.PaletteRegistry
import app.model2.BaseWidget
import app.model2.WidgetStyle
import app.model2.WidgetType
import app.base.WidgetApplication
import app.font.FontManager
import widget3.WidgetSize
import app.battery.BatteryUtil
import executor.TaskExecutor
import java.text.SimpleDateFormat
import java.util.Date

class PowerSuit : BaseWidget() {

  var caption: String? = null
  var typeface: Typeface? = null
  var color: GradientSpec? = null
  var shadow: ShadowLayer? = null
  var powerColor: GradientSpec? = null

  /**
   * Read only when sizes is first accessed, so changes made after that do not affect sizes.
   */
  var width = 0
  var height = 0

  var rootView: View? = null

  val imageIds by lazy(ImageIds)
  /**
   * For example, width 240 and height 120 give (240,120), (12,41) from 12*83/24=41.5, and (64,64)
   * from 64.8. postUpdate reads sizes[0].
   */
  val sizes by lazy {
    arrayOf(
      width to height,
      (width * 0.05).toInt() to (width * 0.05 * 83 / 24f).toInt(),
      (width * 0.27f).toInt() to (width * 0.27f).toInt()
    )
  }
  val drawableIds by lazy(DrawableIds)
  val textIds by lazy(TextIds)

  override fun createPresenter(): WidgetType {
    return WidgetType.Suit_IOS
  }

  /**
   * Beyond super, nothing happens when color is null; otherwise each non-null view gets image
   * gradients and a refreshed progress bar.
   */
  override fun applyTextColors(vararg views: View?) {
    super.applyTextColors(*views)
    color.let {
      views.forEach { view ->
        if (view != null && it != null) {
          postUpdate(view, it, null)
          updatePowerProgress(view, it)
        }
      }
    }
  }

  fun updatePowerProgress(view: View, color: GradientSpec) {
    // The battery level is read on every call, and the progress bar uses a 0 to 100 scale.
    val battery = BatteryUtil.batteryPercent(view.context)
    view.findViewById<MWProgressView?>(R.id.mw_power_progress)?.let {
      it.setProgress(battery)
      it.setProgressMax(100)
      it.setProgressColor(color)
      when (sizeType) {
        WidgetStyle.SUIT_IOS_POWER_RECT_1 -> {
          // The border keeps the gradient's type and angle, but each color gets alpha 127, for
          // example 0xFFFF0000 becomes 0x7FFF0000.
          val borderGradientColor =
            color.colors.map { ColorUtils.setAlphaComponent(it, 127) }.toIntArray().let { array ->
              GradientSpec(
                color.type,
                color.angle,
                array
              )
            }
          it.setBorderGradientColor(borderGradientColor)
        }
        WidgetStyle.SUIT_IOS_POWER_SQUARE_1 -> {
          // The SQUARE_1 border ignores the given color and uses the primary color of
          // GradientSpec.EMPTY.
          it.setBorderColor(GradientSpec.EMPTY.primaryColor)
        }
        else -> {
          //no-op
        }
      }
    }
  }

  /**
   * Levels are grouped in bands: 0-20 gives _1, 21-40 gives _2, 41-60 gives _3, 61-80 gives _4,
   * and anything else gives _5, for example 55 gives _3. RECT_2 uses the lovely set, RECT_3 the
   * bird set, and every other style the square set.
   */
  fun getPowerDrawable(value: Int): Int {
    return when (value) {
      in 0..20 -> {
        when (sizeType) {
          WidgetStyle.SUIT_IOS_POWER_RECT_2 -> R.drawable.mw_suit_power_lovely_1
          WidgetStyle.SUIT_IOS_POWER_RECT_3 -> R.drawable.mw_suit_power_bird_1
          else -> R.drawable.mw_suit_power_square_1
        }
      }
      in 21..40 -> {
        when (sizeType) {
          WidgetStyle.SUIT_IOS_POWER_RECT_2 -> R.drawable.mw_suit_power_lovely_2
          WidgetStyle.SUIT_IOS_POWER_RECT_3 -> R.drawable.mw_suit_power_bird_2
          else -> R.drawable.mw_suit_power_square_2
        }
      }
      in 41..60 -> {
        when (sizeType) {
          WidgetStyle.SUIT_IOS_POWER_RECT_2 -> R.drawable.mw_suit_power_lovely_3
          WidgetStyle.SUIT_IOS_POWER_RECT_3 -> R.drawable.mw_suit_power_bird_3
          else -> R.drawable.mw_suit_power_square_3
        }
      }
      in 61..80 -> {
        when (sizeType) {
          WidgetStyle.SUIT_IOS_POWER_RECT_2 -> R.drawable.mw_suit_power_lovely_4
          WidgetStyle.SUIT_IOS_POWER_RECT_3 -> R.drawable.mw_suit_power_bird_4
          else -> R.drawable.mw_suit_power_square_4
        }
      }
      else -> {
        when (sizeType) {
          WidgetStyle.SUIT_IOS_POWER_RECT_2 -> R.drawable.mw_suit_power_lovely_5
          WidgetStyle.SUIT_IOS_POWER_RECT_3 -> R.drawable.mw_suit_power_bird_5
          else -> R.drawable.mw_suit_power_square_5
        }
      }
    }
  }

  fun getPowerText(context: Context): String {
    // RECT_1 and SQUARE_1 use the formatted percent text; the other styles show the bare number,
    // for example "55".
    return if (sizeType == WidgetStyle.SUIT_IOS_POWER_RECT_1 || sizeType == WidgetStyle.SUIT_IOS_POWER_SQUARE_1) {
      BatteryUtil.batteryPercentText(context)
    } else {
      BatteryUtil.batteryPercent(context).toString()
    }
  }

  fun resolvePowerColor(v: GradientSpec?) {
    powerColor = v
    // A null or EMPTY value falls back to palette entry 161 for SQUARE_1 and 162 for RECT_2 and
    // RECT_3. For any other style, powerColor stays as given.
    if (v == null || v == GradientSpec.EMPTY) {
      if (sizeType == WidgetStyle.SUIT_IOS_POWER_SQUARE_1) {
        powerColor = PaletteRegistry.getInstance().getById(161)
      } else if (sizeType == WidgetStyle.SUIT_IOS_POWER_RECT_2 || sizeType == WidgetStyle.SUIT_IOS_POWER_RECT_3) {
        powerColor = PaletteRegistry.getInstance().getById(162)
      }
    }
  }

  override fun onPostApply(view: View?, size: WidgetSize?) {
    this.rootView = view
    view?.let { view0 ->
      if (sizeType == WidgetStyle.SUIT_IOS_POWER_RECT_1) {
        color?.let {
          view0.findViewById<TextView?>(R.id.mw_date)?.let {
            // The date is written as a four-digit year, month and day joined by hyphens.
            it.text = SimpleDateFormat("yyyy-MM-dd").format(Date(System.currentTimeMillis()))
          }
          postUpdate(view0, it, null)
          updatePowerProgress(view0, it)
        }
        typeface?.let {
          textIds.forEach { tid ->
            view0.findViewById<GradientColorTextView?>(tid)?.setTypeface(it)
          }
        }
      } else {
        // This branch passes the powerColor field back through applyPowerColors, which resolves
        // the fallback color again for the current style.
        view0.findViewById<GradientColorImageView?>(R.id.mw_power_bg)?.let {
          it.setImageResource(getPowerDrawable(BatteryUtil.batteryPercent(it.context)))
        }
        view0.findViewById<TextView?>(R.id.mw_power)?.let { textView ->
          val context = textView.context
          textView.text = getPowerText(context)
        }
        applyPowerColors(view0, powerColor)
      }
    }
  }

  /**
   * The put calls run before the field is stored; onPostApply and applyTextColors later read the
   * field.
   */
  override fun setTextColorAll(color: GradientSpec?) {
    textIds.forEach {
      putTextColor(it, color)
    }
    this.color = color
  }

  override fun setShadowAll(shadow: ShadowLayer?) {
    this.shadow = shadow
    textIds.forEach {
      putShadow(it, shadow)
    }
  }

  override fun setDateWeekTypeface(typeface: Typeface?) {
    this.typeface = typeface
    // For RECT_2 and RECT_3, the typeface passed in is always replaced by the named font from
    // FontManager.
    if (sizeType == WidgetStyle.SUIT_IOS_POWER_RECT_2 || sizeType == WidgetStyle.SUIT_IOS_POWER_RECT_3) {
      this.typeface = FontManager.getTypeface(
        WidgetApplication.instance, "MuYao_Softbrush_Limit"
      )
    }
    textIds.forEach {
      putTypeface(this.typeface, it)
    }
  }

  /**
   * The view is laid out at sizes[0] before the gradients are set; the callback runs after both.
   * Posted to the main thread, not to the view: a home widget's view is never attached, and a
   * detached view runs nothing posted to it.
   */
  fun postUpdate(view: View, color: GradientSpec, callback: (() -> Unit)?) {
    TaskExecutor.execute {
      // The first access to sizes may happen here on the executor thread, so width and height must
      // already be set by then.
      val viewSize = sizes[0]
      TaskExecutor.post {
        view.layout(0, 0, viewSize.first, viewSize.second)
        imageIds.forEach { id ->
          view.findViewById<GradientColorImageView?>(id)?.setGradientColor(color)
        }
        callback?.invoke()
      }
    }
  }

  /**
   * resolvePowerColor runs even when view is null. The progress bar and tint are skipped when
   * powerColor is null, but the text color is set either way.
   */
  fun applyPowerColors(view: View?, color: GradientSpec?) {
    resolvePowerColor(color)
    view?.let {
      powerColor?.let { gc ->
        updatePowerProgress(it, gc)
      }
      powerColor?.let { gc ->
        it.findViewById<GradientColorImageView?>(R.id.mw_power_bg)?.setGradientColor(gc)
      }
      it.findViewById<GradientColorTextView?>(R.id.mw_power)?.setTextColor(powerColor)
    }
  }

  /**
   * Implements () -> IntArray so it can be passed directly to lazy as the initializer.
   */
  object ImageIds : () -> IntArray {
    override fun invoke(): IntArray {
      return intArrayOf(
        R.id.outer_bg,
        R.id.mw_img_rect,
        R.id.mw_img_circle
      )
    }
  }

  /**
   * Unlike ImageIds and TextIds, these are drawable resource ids, not view ids.
   */
  object DrawableIds : () -> IntArray {
    override fun invoke(): IntArray {
      return intArrayOf(
        R.drawable.mw_suit_power_1_bg,
        R.drawable.mw_suit_power_1_img,
        R.drawable.mw_suit_power_1_circle
      )
    }
  }

  /**
   * The color, shadow and typeface setters all apply to these ids; onPostApply also writes the
   * text of mw_date or mw_power.
   */
  object TextIds : () -> IntArray {
    override fun invoke(): IntArray {
      return intArrayOf(
        R.id.mw_text,
        R.id.mw_date,
        R.id.mw_power
      )
    }
  }
}

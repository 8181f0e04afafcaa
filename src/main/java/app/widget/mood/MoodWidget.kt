/*
 * Renders the mood widget in two ways. For the home screen, onBindViews builds an offscreen
 * MoodLayout, measures it at a fixed pixel size, draws it to a bitmap and adds that bitmap to the
 * foreground container as an image item. For an in-app view, onLayoutView calls refreshView, which
 * reuses or creates a MoodLayout inside the view's foreground container. Both paths inflate the
 * layout first, copy typeface, text color and shadow into it, set the date and weekday, and apply
 * colors.
 */
package app.widget.mood

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RemoteViews
import app.mood.MoodConfig
import app.model2.BaseWidget
import app.model2.WidgetStyle
import app.model2.WidgetType
import analytics2.BitmapUtils
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.edit.shadow.ShadowLayer
import gradient.GradientSpec
import java.text.SimpleDateFormat
import java.util.Date
import widget3.WidgetSize
import config.AppConfig
import app.date.DateFormatUtil

public class MoodWidget : BaseWidget() {
    /**
     * 字体
     */
    @JvmField
    var typeface: Typeface? = null


    /**
     * 文字阴影
     */
    @JvmField
    var shadow: ShadowLayer? = null

    /**
     * 文字渐变颜色
     */
    @JvmField
    var textColor: GradientSpec = GradientSpec.BLACK

    /**
     * Chosen at random in init and passed as today's mood only by refreshView. onBindViews passes
     * null, so the home screen shows stored moods only.
     */
    @JvmField
    var moodId: Int? = null

    init {
        val list = MoodConfig.moods
        moodId = list[MoodConfig.random.nextInt(list.size)].value
    }

    /**
     * 将心情布局绘制为位图后放入 RemoteViews
     */
    override fun onBindViews(context: Context?, remoteViews: RemoteViews?, widgetSize: WidgetSize?, appWidgetID: Int) {
        // When either argument is null, nothing is drawn.
        if (context != null && remoteViews != null) {
            // Clears the container so each bind replaces the previous image instead of adding
            // another.
            remoteViews.removeAllViews(R.id.mw_foreground_layout)
            val layout = MoodLayout(context)
            layout.inflateLayout(sizeType, widgetSize)
            layout.setTextColor(textColor)
            layout.setTextTypeface(typeface)
            layout.setTextShadow(shadow)
            // Mood_One at 4x4 with the localized setting uses the pattern from the string
            // resource. Other Mood_One sizes use yyyy-MM-dd, and every other style uses
            // yyyy/MM/dd.
            val date = when (sizeType) {
                WidgetStyle.Mood_One -> {
                    if (widgetSize == WidgetSize.SIZE_4X4 && AppConfig.useLocalizedDateFormat()) {
                        val format = layout.context.getString(R.string.mw_date_format)
                        DateFormatUtil.formatCurrentDate(SimpleDateFormat(format))
                    } else {
                        DateFormatUtil.formatCurrentDate(SimpleDateFormat("yyyy-MM-dd"))
                    }
                }

                else -> {
                    DateFormatUtil.formatCurrentDate(SimpleDateFormat("yyyy/MM/dd"))
                }
            }
            layout.setDate(date)
            layout.setWeek(Date())
            // Runs after the three setters, because applyColors reads the color, typeface and
            // shadow they stored.
            layout.applyColors()
            layout.fillPastDates(widgetSize)
            layout.updateMoods(widgetSize, null)
            val remoteWidget = RemoteViews(remoteViews.getPackage(), R.layout.mw_widget_layout_image_item)
            // 2x2 renders at 480x480, 4x2 at 640x320, and every other size at 640x640.
            val width = if (widgetSize == WidgetSize.SIZE_2X2) 480 else 640
            val height = if (widgetSize == WidgetSize.SIZE_4X2) width / 2 else width
            // The layout is never attached to a window, so it has to be measured and laid out
            // explicitly. Without this it keeps zero size and draws nothing.
            layout.measure(
                View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)
            )
            layout.layout(0, 0, layout.measuredWidth, layout.measuredHeight)
            val bitmap = BitmapUtils.obtainBitmap(layout.context, width, height, Bitmap.Config.ARGB_8888)
            layout.draw(Canvas(bitmap))
            remoteWidget.setImageViewBitmap(R.id.mw_item_bg, bitmap)
            remoteViews.addView(R.id.mw_foreground_layout, remoteWidget)
        }
    }

    /**
     * Stores the color for the mood layout, records it for the mw_time_rev view, and then lets the
     * base class apply it to its own views.
     */
    override fun setTextColorAll(color: GradientSpec) {
        textColor = color
        super.putTextColor(R.id.mw_time_rev, color)
        super.setTextColorAll(color)
    }

    /**
     * Kept locally because MoodLayout receives the typeface through setTextTypeface rather than
     * from the base class.
     */
    override fun setDateWeekTypeface(typeface: Typeface?) {
        this.typeface = typeface
        super.setDateWeekTypeface(typeface)
    }

    fun refreshView(view: View?, widgetSize: WidgetSize?) {
        if (view == null) return
        val foregroundLayout = view.findViewById<FrameLayout>(R.id.mw_foreground_layout) ?: return

        // Reuses the container's first child when it has one. Otherwise it adds a new MoodLayout
        // that fills the container.
        val foregroundView = if (foregroundLayout.childCount == 0 || foregroundLayout.getChildAt(0) == null) {
            MoodLayout(view.context).also {
                foregroundLayout.removeAllViews()
                foregroundLayout.addView(it, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            }
        } else {
            foregroundLayout.getChildAt(0)
        }
        // If the existing first child is not a MoodLayout, nothing is refreshed.
        if (foregroundView is MoodLayout) {
            val layout = foregroundView as? MoodLayout ?: return
            layout.inflateLayout(sizeType, widgetSize)
            layout.setTextTypeface(typeface)
            layout.setTextColor(textColor)
            layout.setTextShadow(shadow)
            // Unlike onBindViews, this passes the random moodId, so a preview always shows an icon
            // for today when the value matches a configured mood.
            layout.updateMoods(widgetSize, moodId)
            val date = when (sizeType) {
                WidgetStyle.Mood_One -> {
                    if (widgetSize == WidgetSize.SIZE_4X4 && AppConfig.useLocalizedDateFormat()) {
                        val format = layout.context.getString(R.string.mw_date_format)
                        DateFormatUtil.formatCurrentDate(SimpleDateFormat(format))
                    } else {
                        DateFormatUtil.formatCurrentDate(SimpleDateFormat("yyyy-MM-dd"))
                    }
                }

                else -> {
                    DateFormatUtil.formatCurrentDate(SimpleDateFormat("yyyy/MM/dd"))
                }
            }
            layout.setDate(date)
            layout.setWeek(Date())
            layout.applyColors()
            layout.fillPastDates(widgetSize)
        }
    }

    override fun createPresenter(): WidgetType =
        WidgetType.Mood

    /**
     * Only stores the shadow. It takes effect on the next bind or refresh, when it is passed to
     * setTextShadow.
     */
    override fun setShadowAll(shadow: ShadowLayer?) {
        this.shadow = shadow
    }

    override fun onLayoutView(view: View?, widgetSize: WidgetSize?) {
        refreshView(view, widgetSize)
    }
}

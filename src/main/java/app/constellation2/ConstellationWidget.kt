/*
 * Shows one sign's prediction for one category. styleIndex picks the sign from
 * ConstellationConfig's parallel tables, and sizeType picks the category icon and label.
 * onLayoutView binds the header views, then asks the repository for today's text through a
 * ConstellationTextBinder on the content view. Offline, the flipper shows a no-network layout and
 * the content block is hidden. Content counts as current while the last update falls on the same
 * calendar day.
 */
package app.constellation2

import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.text.TextUtils
import android.util.Size
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.ViewFlipper
import androidx.activity.r_2
import androidx.constraintlayout.widget.ConstraintLayout
import app.model2.BaseWidget
import app.model2.WidgetStyle
import app.model2.WidgetType
import app.util.ListUtils
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.db.entity.BgInfo
import com.telnerex.magicwidgets.edit.shadow.ShadowLayer
import com.telnerex.magicwidgets.edit.ui.GradientColorTextView
import gradient.GradientSpec
import gradient.PaletteRegistry
import java.text.SimpleDateFormat
import java.util.Date
import logging.Logger
import widget3.WidgetSize

class ConstellationWidget : BaseWidget() {

    /**
     * Renames the generated setter so it does not clash on the JVM with the explicit
     * setStyleIndex(Int) below.
     */
    @set:JvmName("styleIndexValue")
    var styleIndex: Int = 0

    /** Points the widget at a sign (the index of ConstellationConfig's tables). */
    fun setStyleIndex(index: Int) {
        styleIndex = index
    }

    init {
        // The default style's ordinal is used directly as a table index, so that enum's order must
        // match ConstellationConfig's tables.
        styleIndex = ConstellationConfig.defaultStyle.value.ordinal
    }

    override fun createPresenter() = WidgetType.Constellation

    /**
     * Content is current only while the saved update time and now fall on the same day in the
     * default time zone. For example, saved 23:59 and now 00:01 differ, so this returns false. An
     * absent key reads as 0, the epoch day.
     */
    override fun isContentUpToDate(context: Context, size: WidgetSize, opt: Bundle): Boolean {
        val lastWidgetUpdateTime = opt.getLong("widget_update_time")
        val nowTime = System.currentTimeMillis()
        Logger.e(
            "e",
            r_2.j("savedWidgetUpdateTime:", lastWidgetUpdateTime, " nowTime:").append(nowTime).toString()
        )
        val sdf = SimpleDateFormat("yyyy-MM-dd")
        val date1 = sdf.format(Date(lastWidgetUpdateTime))
        val date2 = sdf.format(Date(nowTime))
        return TextUtils.equals(date1, date2)
    }

    override fun onRecover(context: Context, size: WidgetSize, opt: Bundle) {

    }

    override fun setTextColorAll(value: GradientSpec) {
        super.setTextColorAll(value)
        // Category and content text take the same color as the base widget's text.
        putTextColor(R.id.mw_category, value)
        putTextColor(R.id.mw_content, value)
    }

    override fun setShadowAll(value: ShadowLayer) {
        super.setShadowAll(value)
        putShadow(R.id.mw_category, value)
        putShadow(R.id.mw_content, value)
    }

    override fun setDateWeekTypeface(typeFace: Typeface?) {
        super.setDateWeekTypeface(typeFace)
        putTypeface(typeFace, R.id.mw_category)
        putTypeface(typeFace, R.id.mw_content)
    }

    override fun renderFlipper(
        size: WidgetSize,
        outSize: Size,
        entry: Map.Entry<Int, List<BgInfo>>,
        view: View?
    ) {
        // Only an offline ViewFlipper gets the no-network layout; a null view, another view type
        // or a connected device uses the base rendering.
        if (view == null || view !is ViewFlipper || ListUtils.isNetworkAvailable(view.context)) {
            super.renderFlipper(size, outSize, entry, view)
            return
        }
        view.visibility = View.VISIBLE
        view.removeAllViews()
        val mView = LayoutInflater.from(view.context)
            .inflate(R.layout.mw_widget_constellation_no_network, null, false)
        // -1 is MATCH_PARENT, so the offline layout fills the flipper.
        mView.layoutParams = ViewGroup.LayoutParams(-1, -1)
        view.addView(mView)
    }

    override fun onLayoutView(view: View?, size: WidgetSize) {
        if (view == null) {
            return
        }
        // Offline, the content block is hidden and no repository call is made.
        if (!ListUtils.isNetworkAvailable(view.context)) {
            view.findViewById<ConstraintLayout>(R.id.mw_content_layout).visibility =
                View.GONE
            return
        }
        val iconView = view.findViewById<ImageView>(R.id.mw_icon)
        val constellationNameTextView =
            view.findViewById<TextView>(R.id.mw_constellation_name)
        val constellationDateTextView =
            view.findViewById<TextView>(R.id.mw_constellation_date)
        val viewLine = view.findViewById<View>(R.id.mw_line)
        val categotyIconView = view.findViewById<ImageView>(R.id.mw_category_icon)
        val categoryView =
            view.findViewById<GradientColorTextView>(R.id.mw_category)
        val contentView = view.findViewById<GradientColorTextView>(R.id.mw_content)
        // Color, icon, name and date all come from ConstellationConfig tables at styleIndex; an
        // index past any table's end throws.
        val color = PaletteRegistry.getInstance()
            .getById(ConstellationConfig.styleColors.value[styleIndex]).getPrimaryColor()
        iconView.setImageResource(
            ConstellationConfig.styleIcons.value[styleIndex]
        )
        constellationNameTextView.setText(ConstellationConfig.styleNames()[styleIndex])
        constellationNameTextView.setTextColor(color)
        constellationDateTextView.setText(
            ConstellationConfig.styleTexts.value[styleIndex]
        )
        constellationDateTextView.setTextColor(color)
        viewLine.setBackgroundColor(color)
        // Health is the default, so any style not listed below shows the health icon and label.
        var (icon, text) = Pair(
            R.drawable.mw_icon_health,
            R.string.mw_health
        )
        when (sizeType) {
            WidgetStyle.Constellation_Life -> {
                icon = R.drawable.mw_icon_life
                text = R.string.mw_life
            }

            WidgetStyle.Constellation_Profession -> {
                icon = R.drawable.mw_icon_profession
                text = R.string.mw_profession
            }

            WidgetStyle.Constellation_Emotion -> {
                icon = R.drawable.mw_icon_emotion
                text = R.string.mw_emo
            }

            WidgetStyle.Constellation_Travel -> {
                icon = R.drawable.mw_icon_travel
                text = R.string.mw_travel
            }

            WidgetStyle.Constellation_Fortune -> {
                icon = R.drawable.mw_icon_fortune
                text = R.string.mw_luck
            }

            else -> {
            }
        }
        categotyIconView.setImageResource(icon)
        categoryView.setText(text)
        // The sign key at styleIndex selects which stored or downloaded prediction is shown.
        val key = ConstellationConfig.categories()[styleIndex]
        Logger.e("e", "getTodayContent ::: $key")
        // The binder receives the text once info is ready, either at once from storage or later
        // from the download callback. sizeType must be non-null here, or !! throws.
        ConstellationRepository.getInstance()?.getTodayContent(
            view.context,
            key,
            ConstellationTextBinder(contentView, sizeType!!)
        )
    }
}

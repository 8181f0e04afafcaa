/*
 * Draws an image widget that replaces each default background with an image built from today's
 * loader item title, falling back to that background's own path. It also writes the current date
 * into mw_date. The loader is created lazily, once per widget, when setBgs first runs.
 */
package app.widget.image

import app.astronomy3.AstronomyLoader
import app.base.WidgetApplication
import config.AppConfig
import app.model2.BaseWidget
import app.model2.WidgetType
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.db.entity.BgInfo
import gradient.GradientSpec
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Image widget that replaces default backgrounds with the loader's current image
 * and shows today's date.
 */
class DrinkBgWidget : BaseWidget() {

    /**
     * DataSourceFactory builds it from the application instance on first access.
     */
    val dataSourceLazy: Lazy<AstronomyLoader> = lazy(DataSourceFactory)

    override fun getItemLayoutId(): Int {
        return R.layout.mw_widget_layout_image_item_fitstart
    }

    override fun setBgs(bgInfos: List<BgInfo?>?) {
        // pickTodayItem may return null, in which case each default background keeps its own
        // imgPath.
        val item = dataSourceLazy.value.pickTodayItem()
        // A null list passes through as null, and null or non-default entries are kept unchanged.
        super.setBgs(bgInfos?.map { bgInfo ->
            if (bgInfo != null && bgInfo.isDefaultBg) {
                BgInfo.createImageBg(item?.title ?: bgInfo.imgPath)
            } else {
                bgInfo
            }
        })
    }

    /**
     * Update date text label.
     */
    fun updateDate(dateStr: String?) {
        // For 5 March the text is "03/05" with month-first dates and "05/03" otherwise; the
        // formatter uses the default locale.
        val formatStr = if (AppConfig.useMonthFirstDate()) "MM/dd" else "dd/MM"
        val formatter = SimpleDateFormat(formatStr)
        val dateText = formatter.format(Date())
        putText(R.id.mw_date, dateText)
    }

    override fun setTextColorAll(gradientColors: GradientSpec?) {
        super.setTextColorAll(gradientColors)
    }

    override fun createPresenter(): WidgetType {
        return WidgetType.Astronomy
    }

    object DataSourceFactory : () -> AstronomyLoader {
        override fun invoke(): AstronomyLoader {
            return AstronomyLoader(WidgetApplication.getInstance())
        }
    }
}

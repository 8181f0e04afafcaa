/*
 * Represents the MimeTec widget, whose text and several defaults come from today's word in
 * MimeTecRepository. Text, colours and typefaces are staged through BaseWidget put calls keyed by
 * view id (mw_text and mw_date). applyTextsToViews fills mw_text before it hands over to the base
 * class. A default background or an unset font is replaced from fields of today's word. Content
 * counts as current while the stored update time falls on today's calendar date.
 */
package app.lorbetia

import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import app.loader.MimeTecRepository
import app.model2.BaseWidget
import app.model2.WidgetType
import app.base.WidgetApplication
import gradient.GradientSpec as TextColor
import config.AppConfig
import app.font.FontManager
import app.date.DateFormatUtil as DateUtils
import widget3.WidgetSize
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.db.entity.BgInfo
import java.text.SimpleDateFormat
import java.util.Date

class MimeTecWidgetData : BaseWidget() {
    /**
     * The repository is created on first access, so building the widget does not open it.
     */
    private val dataStore: MimeTecRepository by lazy { MimeTecRepository(WidgetApplication.getInstance()) }
    override fun createPresenter(): WidgetType {
        return WidgetType.MimeTec
    }

    public override fun applyTextsToViews(vararg views: View) {
        // Text choice: with no word, the default string is used; with a word, the content is used
        // in a Chinese locale and the title otherwise.
        val widgetMimeTec = dataStore.todayWord
        val text: String? = if (widgetMimeTec == null) {
            WidgetApplication.getInstance().getString(R.string.mw_text_default_text_life)
        } else {
            if (AppConfig.isChineseLocale()) widgetMimeTec.content else widgetMimeTec.title
        }
        // isEmpty covers both null and an empty string, so an empty content or title also falls
        // back to the default text.
        if (TextUtils.isEmpty(text)) {
            super.putText(R.id.mw_text, WidgetApplication.getInstance().getString(R.string.mw_text_default_text_life))
        } else {
            super.putText(R.id.mw_text, text)
        }
        // mw_text is staged before the base implementation is called with the views.
        super.applyTextsToViews(*views)
    }

    public override fun isContentUpToDate(
        context: Context?,
        widgetType: WidgetSize?,
        args: Bundle
    ): Boolean {
        // A missing key reads as 0, the epoch, whose date never matches today, so the check
        // returns false.
        val now = args.getLong("widget_update_time")
        val format = SimpleDateFormat("yyyy-MM-dd")
        // This compares day strings in the default time zone, so an update at 23:59 yesterday
        // compared at 00:01 today gives different strings and returns false.
        return TextUtils.equals(format.format(Date(now)), format.format(Date()))
    }

    public override fun setBgs(list: List<BgInfo?>?) {
        var list = list
        val widgetMimeTec = dataStore.todayWord
        if (list != null) {
            list = list.toMutableList()
                .map { bgInfo: BgInfo? ->
                    var info = bgInfo
                    // Every element must be non-null, because the !! throws a NullPointerException
                    // on a null entry.
                    if (info!!.isDefaultBg) {
                        // A default background is replaced by the word's image, or a transparent one
                        val photo: String = widgetMimeTec?.author ?: "file:///android_asset/bg/transparent.png"
                        info = BgInfo.createImageBg(photo)
                    }
                    info
                }
        }
        // A null list is passed on to the base class as null.
        super.setBgs(list)
    }

    public override fun setTextColorAll(color: TextColor) {
        super.setTextColorAll(color)
        super.putTextColor(R.id.mw_date, color)
        super.putTextColor(R.id.mw_text, color)
    }

    override fun setDateWeekTypeface(typeface: Typeface?) {
        super.setDateWeekTypeface(typeface)
        super.putTypeface(typeface, R.id.mw_text)
    }

    override fun setTypefaceByName(s: String?) {
        var s = s
        if (TextUtils.isEmpty(s) || TextUtils.equals(s, "default")) {
            val widgetMimeTec = dataStore.todayWord
            // An empty name or "default" is resolved to the word's source when a word with a
            // non-null source exists, and to a random font name otherwise.
            s =
                if (widgetMimeTec != null) (if (widgetMimeTec.source != null) widgetMimeTec.source else FontManager.pickRandomFontName()) else FontManager.pickRandomFontName()
        }
        super.setTypefaceByName(s)
    }

    fun updateDateText(s: String?) {
        // The argument is not read; the current date is formatted, so 5 March shows as "03/05" in
        // a Chinese locale and "05/03" elsewhere.
        val format = SimpleDateFormat(if (AppConfig.isChineseLocale()) "MM/dd" else "dd/MM")
        super.putText(R.id.mw_date, DateUtils.formatNow(format))
    }

    override fun putText(id: Int, text: String?) {
        super.putText(id, text)
    }
}

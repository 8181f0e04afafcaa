/*
 * Implements the today-in-history widget: it maps the widget style to a history category, renders
 * a date header and pages of history entries, and sizes the drawing area for carousel mode. The
 * View path (onPostApply) reuses or creates a HistoryWidgetLayout header and an AutoFlipLayout
 * whose pages are fed by TodayInHistoryRepository. The RemoteViews path (onBindViews) draws the
 * header into a bitmap and hands the loaded entries to HistoryItemsCallback. Text color, typeface,
 * shadow and carouselInterval are shared state read by these render paths, so the setters must run
 * before a render for their values to show.
 */
package historytoday

import analytics2.BitmapUtils
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Typeface
import android.util.Size
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RemoteViews
import android.widget.ViewFlipper
import androidx.room.RoomSQLiteQuery
import androidx.room.util.query as roomQuery
import app.cache.HistoryTodayDao
import app.cache.HistoryTodayDao as HistoryTodayDao_Impl
import app.history.TodayConfigStore
import app.history.TodayInHistoryRepository
import app.model.WidgetHistoryToday
import app.model2.BaseWidget
import app.model2.WidgetStyle
import app.model2.WidgetType
import app.ui.click.AutoFlipLayout
import com.applovin.impl.xy
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.db.DBDataManager
import com.telnerex.magicwidgets.edit.shadow.ShadowLayer
import gradient.GradientSpec
import java.text.SimpleDateFormat
import java.util.Date
import logging.Logger
import widget3.RenderCallbackAdapter
import widget3.WidgetHelper
import widget3.WidgetSize

class HistoryTodayWidget : BaseWidget() {

    @JvmField
    var typeface: Typeface? = null

    @JvmField
    var textColor: GradientSpec? = null

    @JvmField
    var textShadow: ShadowLayer? = null

    /**
     * savedEnableTime and newTime are timestamps; HistoryItemsCallback divides their difference by
     * carouselInterval to get the number of flips already made, and a savedEnableTime of 0 turns
     * that rotation off.
     */
    @JvmField
    var savedEnableTime: Long = 0L

    @JvmField
    var newTime: Long = 0L

    /**
     * -1 means the carousel is off, and setCarouselInterval stores 0 as -1. topItemCount tests for
     * exactly -1, while getSizeFor and HistoryItemsCallback test for a value above 0.
     */
    @JvmField
    var carouselInterval = -1

    /** The carousel interval in ms as the widget data keeps it (setCarouselInterval). */
    var carouselIntervalMs: Int
        get() = carouselInterval
        set(value) = setCarouselInterval(value)

    /**
     * Category key passed to the repository and used as the database filter; setSizeType keeps it
     * in step with sizeType.
     */
    @JvmField
    var type = "events"


    override fun createPresenter(): WidgetType {
        return WidgetType.HistoryToday
    }

    override fun onPostApply(widgetView: View?, size: WidgetSize?) {
        bindContent(widgetView, size)
    }

    override fun setTextColorAll(color: GradientSpec?) {
        textColor = color
    }

    override fun setShadowAll(textShadow: ShadowLayer?) {
        this.textShadow = textShadow
    }

    override fun setDateWeekTypeface(typeface: Typeface?) {
        this.typeface = typeface
    }

    /**
     * The header is created, bound to sizeType and given today's date only when the container is
     * empty. A reused header keeps its earlier date and binding, but the text style is applied
     * again on every call.
     */
    fun bindContent(parent: View?, size: WidgetSize?) {
        if (parent == null || size == null) return
        val layoutContainer = parent.findViewById<FrameLayout>(R.id.mw_content_bg_layout)
        if (layoutContainer != null) {
            var layout: View
            if (layoutContainer.childCount == 0 || layoutContainer.getChildAt(0) == null) {
                layout = HistoryWidgetLayout(parent.context, null)
                layoutContainer.removeAllViews()
                layoutContainer.addView(
                    layout,
                    ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                )
                layout.bindLayout(sizeType, size)
                // SimpleDateFormat uses the default locale and time zone, so this is the device's
                // local day.
                val s: String = SimpleDateFormat("yyyy-MM-dd").format(Date())
                layout.setDate(s)
            } else {
                layout = layoutContainer.getChildAt(0)
            }
            if (layout is HistoryWidgetLayout) {
                layout.setTextColor(textColor)
                layout.setTextTypeface(typeface)
                layout.setTextShadow(textShadow)
            }
        }
        bindFlipper(parent, size)
    }

    /**
     * Reuses an AutoFlipLayout found as the first child of the ViewFlipper and replaces anything
     * else there; an existing flipper only has its interval updated when it changed.
     */
    fun bindFlipper(parentViews: View?, size: WidgetSize?) {
        if (parentViews == null || size == null) return
        val rootView = parentViews.findViewById<ViewFlipper>(R.id.mw_items_layout)
        if (rootView == null) return

        var flipper: AutoFlipLayout? = null
        if (rootView.childCount > 0) {
            val childView: View = rootView.getChildAt(0)
            if (childView is AutoFlipLayout) {
                flipper = childView
            } else {
                rootView.removeAllViews()
            }
        }

        if (flipper == null) {
            flipper = AutoFlipLayout(rootView.context)
            flipper.setFlipInterval(carouselInterval)
            flipper.setAutoStart(true)
            flipper.setId(R.id.mw_bgs_with_frame)
            flipper.setLayoutParams(
                ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            )
            rootView.removeAllViews()
            rootView.addView(flipper)
        } else {
            if (flipper.flipInterval != carouselInterval) {
                flipper.setFlipInterval(carouselInterval)
            }
        }

        // History is loaded only when the flipper has no page yet; on later calls the existing
        // page is just restyled below. The listener splits the result with groupIntoPages and
        // hands the pages to the flipper.
        var pageView: View? = null
        if (flipper.childCount != 0 && flipper.getChildAt(0) != null) {
            pageView = flipper.getChildAt(0)
        } else {
            pageView = HistoryColumnsView(flipper.context)
            flipper.removeAllViews()
            val lp = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            flipper.addView(pageView, lp)
            val tempFlipper: AutoFlipLayout = flipper
            TodayInHistoryRepository.instance.value.loadHistory(flipper.context, type, topItemCount(size),
                object : TodayInHistoryRepository.ResultListener {
                    private var first = true
                    override fun onSuccess2(result: List<WidgetHistoryToday>) {
                        val groupList: MutableList<MutableList<WidgetHistoryToday?>> = groupIntoPages(this@HistoryTodayWidget, size, result)
                        val listener = xy(this@HistoryTodayWidget, this, size, size)
                        tempFlipper.setDataSource(listener, groupList)
                    }

                    override fun onError(msg: String) {
                    }
                })
        }

        if (pageView is HistoryColumnsView) {
            pageView.setConfig(sizeType, size)
            pageView.setTextColor(textColor)
            pageView.setTextTypeface(typeface)
            pageView.setTextShadow(textShadow)
        }
    }

    /**
     * Only the festival style has its own 2x2 layout, and the other styles use the base class
     * layout; the 4x4 overrides below follow the same rule.
     */
    override fun applyLayout2x2(context: Context, appWidgetId: Int, callback: RenderCallbackAdapter?) {
        if (sizeType == WidgetStyle.History_Today_FESTERVAL) {
            Logger.e(TAG, "apply layout 2x2")
            inflateAsync(
                R.layout.mw_widget_history_festival_layout_small,
                appWidgetId,
                context,
                callback,
                WidgetSize.SIZE_2X2
            )
        } else {
            super.applyLayout2x2(context, appWidgetId, callback)
        }
    }

    override fun createView2x2(context: Context, parent: ViewGroup?): View {
        if (sizeType == WidgetStyle.History_Today_FESTERVAL) {
            return inflateLayout(
                context,
                WidgetSize.SIZE_2X2,
                R.layout.mw_widget_history_festival_layout_small,
                parent
            )
        }
        return super.createView2x2(context, parent)
    }

    override fun applyLayout4x4(context: Context, appWidgetId: Int, callback: RenderCallbackAdapter?) {
        if (sizeType == WidgetStyle.History_Today_FESTERVAL) {
            Logger.e(TAG, "apply layout 4x4")
            inflateAsync(
                R.layout.mw_widget_history_festival_layout_large,
                appWidgetId,
                context,
                callback,
                WidgetSize.SIZE_4X4
            )
        } else {
            super.applyLayout4x4(context, appWidgetId, callback)
        }
    }

    override fun createView4x4(context: Context, parent: ViewGroup?): View {
        if (sizeType == WidgetStyle.History_Today_FESTERVAL) {
            return inflateLayout(
                context,
                WidgetSize.SIZE_4X4,
                R.layout.mw_widget_history_festival_layout_large,
                parent
            )
        }
        return super.createView4x4(context, parent)
    }

    /**
     * Draws the header offscreen at a fixed width and a fractional height, then starts the item
     * load. The items are added later by HistoryItemsCallback, which also pushes the update.
     */
    override fun onBindViews(context: Context?, views: RemoteViews?, size: WidgetSize?, appWidgetId: Int) {
        if (context == null || views == null || size == null) return
        views.removeAllViews(R.id.mw_content_bg_layout)
        val layout = HistoryWidgetLayout(context, null)
        layout.bindLayout(sizeType, size)

        layout.setTextColor(textColor)
        layout.setTextTypeface(typeface)
        layout.setTextShadow(textShadow)

        val s = SimpleDateFormat("yyyy-MM-dd").format(Date())
        layout.setDate(s)

        val packageName = views.getPackage()
        val itemViews = RemoteViews(packageName, R.layout.mw_widget_layout_image_item)

        var baseWidth = 640
        if (size == WidgetSize.SIZE_2X2) baseWidth = 480
        // the 4x2 height is derived from half the width, the bitmap keeps the full width
        val heightBase = if (size == WidgetSize.SIZE_4X2) baseWidth / 2 else baseWidth

        // Example: 4x2 uses heightBase 640 / 2 = 320 and multi 0.22, so the header is 640 x 70. A
        // festival 2x2 is 480 x (480 * 0.29) = 480 x 139, and a non-festival 4x4 is 640 x 128.
        var multi = 0.2f

        if (size == WidgetSize.SIZE_2X2) {
            multi = 0.21f
            if (layout.historyType == WidgetStyle.History_Today_FESTERVAL) multi = 0.29f
        } else if (size == WidgetSize.SIZE_4X2) multi = 0.22f
        else {
            multi = 0.2f
            if (layout.historyType == WidgetStyle.History_Today_FESTERVAL) multi = 0.23f
        }

        val baseHeight = (heightBase * multi).toInt()
        layout.measure(
            View.MeasureSpec.makeMeasureSpec(baseWidth, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(baseHeight, View.MeasureSpec.EXACTLY)
        )
        layout.layout(0, 0, layout.measuredWidth, layout.measuredHeight)
        val bitmap = BitmapUtils.obtainBitmap(
            layout.context,
            baseWidth,
            baseHeight, Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        layout.draw(canvas)
        itemViews.setImageViewBitmap(R.id.mw_item_bg, bitmap)
        views.addView(R.id.mw_content_bg_layout, itemViews)
        // views is passed as both target and parent, so the pages and the header end up in the
        // same tree that the callback pushes.
        TodayInHistoryRepository.instance.value.loadHistory(
            context, type, topItemCount(size),
            HistoryItemsCallback(this, views, context, size, views, appWidgetId)
        )
    }


    /**
     * Total size is one page high and pageCount pages wide; with the carousel off pageCount stays
     * 1. When the cached data of this type is fresh, the page count is the stored row count,
     * capped at topItemCount, divided by maxItemCount and rounded up: 14 rows at 4 per page give 3
     * + 1 = 4 pages. When the data is not fresh, pageCount is topItemCount itself.
     */
    override fun getSizeFor(context: Context, size: WidgetSize?): Size {
        val perSize: Size = computePageSize(context, size)
        Logger.e(TAG, "per page size : " + perSize.width + "x" + perSize.height)

        var pageCount = 1
        if (carouselInterval > 0) { // 开启了轮播
            val config: TodayConfigStore? = TodayConfigStore.getInstance(context)
            if (config != null && config.isFresh(type)) {
                val db = DBDataManager.getDatabase(context)
                val dao: HistoryTodayDao? = db?.getHistoryTodayDao() as HistoryTodayDao?

                var allData = topItemCount(size)

                // If the database or the DAO is missing, allData stays at topItemCount.
                if (db != null && dao != null) {
                    // number of stored entries of this type, capped at the top item count
                    val query = RoomSQLiteQuery.acquire(
                        "SELECT COUNT(*) FROM (SELECT * FROM mw_widget_history_today WHERE mw_widget_history_today.type == ? LIMIT ?) a",
                        2
                    )
                    if (type == null) {
                        query.bindNull(1)
                    } else {
                        query.bindString(1, type)
                    }
                    query.bindLong(2, topItemCount(size).toLong())
                    val database = (dao as HistoryTodayDao_Impl).database
                    // Room throws here if called inside a suspending transaction; the query runs
                    // blocking on the calling thread.
                    database.assertNotSuspendingTransaction()
                    val cursor = roomQuery(database, query, false)
                    // The cursor is closed and the query released even if reading fails; an empty
                    // cursor counts as 0.
                    allData = try {
                        if (cursor.moveToFirst()) cursor.getInt(0) else 0
                    } finally {
                        cursor.close()
                        query.release()
                    }
                }
                Logger.e(TAG, "get data top count is : $allData")
                val maxCount = maxItemCount(size)
                Logger.e(TAG, "max item count is : $maxCount")
                val finalCount = allData / maxCount + (if (allData % maxCount == 0) 0 else 1)
                pageCount = finalCount
            } else {
                pageCount = topItemCount(size)
            }
        }
        Logger.e(TAG, "max show pages : $pageCount")
        val width = perSize.width * pageCount
        val height: Int = perSize.height

        Logger.e(TAG, "final need extra size : $width x $height")

        return Size(width, height)
    }

    /**
     * Number of entries to request: the per-page count when carouselInterval is -1, otherwise a
     * multiple that fills several pages, e.g. 15 * COUNT_MEDIUM for 4x2. Any other size, including
     * null, is treated like 2x2.
     */
    fun topItemCount(size: WidgetSize?): Int {
        return when (size) {
            WidgetSize.SIZE_2X2 -> if (carouselInterval == -1) HistoryColumnsView.Companion.COUNT_SMALL
            else 15

            WidgetSize.SIZE_4X2 -> if (carouselInterval == -1) HistoryColumnsView.Companion.COUNT_MEDIUM
            else 15 * HistoryColumnsView.Companion.COUNT_MEDIUM

            WidgetSize.SIZE_4X4 -> if (carouselInterval == -1) HistoryColumnsView.Companion.COUNT_LARGE
            else 10 * HistoryColumnsView.Companion.COUNT_LARGE
            else -> {
                if (carouselInterval == -1) HistoryColumnsView.Companion.COUNT_SMALL
                else 15
            }
        }
    }

    /**
     * Page width snaps to 342, 360 or 480, or 640 from the widget width. Height divides that width
     * by the integer width-to-height quotient and is then trimmed by a style factor. Example: a
     * 600 x 300 widget that is not 4x4 gives width 480 and height 480 / 2 = 240, then 240 * 0.75 =
     * 180; as 4x2 it would be 240 * 0.7 = 168.
     */
    fun computePageSize(context: Context, size: WidgetSize?): Size {
        val widgetSize: Size? = WidgetHelper.getWidgetSize(context, size)
        val targetWidth: Int
        if (widgetSize!!.width <= 342f) {
            targetWidth = 342
        } else if (widgetSize.width <= 684f) {
            targetWidth = if (size == WidgetSize.SIZE_4X4) 360 else 480
        } else {
            targetWidth = 640
        }

        var targetHeight = (targetWidth / (widgetSize.width / widgetSize.height)).toInt()
        if (size == WidgetSize.SIZE_4X2) {
            targetHeight = (targetHeight * 0.7f).toInt()
        } else if (sizeType == WidgetStyle.History_Today_FESTERVAL) {
            if (size == WidgetSize.SIZE_2X2) {
                targetHeight = (targetHeight * 0.68f).toInt()
            } else {
                targetHeight = (targetHeight * 0.72f).toInt()
            }
        } else {
            targetHeight = (targetHeight * 0.75f).toInt()
        }
        return Size(targetWidth, targetHeight)
    }

    /**
     * Entries per page; any size other than 2x2 or 4x2, including null, gets COUNT_LARGE.
     */
    fun maxItemCount(widgetSize: WidgetSize?): Int {
        if (widgetSize === WidgetSize.SIZE_2X2) return HistoryColumnsView.Companion.COUNT_SMALL
        if (widgetSize === WidgetSize.SIZE_4X2) return HistoryColumnsView.Companion.COUNT_MEDIUM
        return HistoryColumnsView.Companion.COUNT_LARGE
    }

    fun setCarouselInterval(carouselInterval: Int) {
        this.carouselInterval = if (carouselInterval == 0) -1 else carouselInterval
        Logger.e(TAG, "set carousel is " + this.carouselInterval + " ")
    }

    /**
     * Any style other than events, births or deaths, including null and the festival style, maps
     * to holidays.
     */
    override fun setSizeType(sizeType: WidgetStyle?) {
        this.sizeType = sizeType
        type = when (sizeType) {
            WidgetStyle.History_Today_EVENTS -> "events"
            WidgetStyle.History_Today_BIRTH -> "births"
            WidgetStyle.History_Today_DEATH -> "deaths"
            else -> "holidays"
        }
    }

    companion object {
        @JvmField
        val TAG: String? = HistoryTodayWidget::class.simpleName

        /**
         * Splits entries into consecutive pages of maxItemCount, starting a new page at each
         * multiple of it. Example: 7 entries at 3 per page give pages [0..2], [3..5] and [6]. A
         * null or empty list gives no pages, and null elements are kept in place.
         */
        fun groupIntoPages(
            hostWidget: HistoryTodayWidget,
            size: WidgetSize?,
            result: List<WidgetHistoryToday?>?
        ): MutableList<MutableList<WidgetHistoryToday?>> {
            val total = result?.size ?: 0
            Logger.e(TAG, "get history data size : $total")
            val maxCount: Int = hostWidget.maxItemCount(size)
            Logger.e(TAG, "max item count is : $maxCount")

            val groupCount = (total / maxCount) + (if (total % maxCount == 0) 0 else 1)
            Logger.e(TAG, "group size is $groupCount")

            val groups = ArrayList<MutableList<WidgetHistoryToday?>>(groupCount)
            var current = ArrayList<WidgetHistoryToday?>(maxCount)
            if (result != null) {
                for (i in result.indices) {
                    if (i % maxCount == 0) {
                        current = ArrayList(maxCount)
                        groups.add(current)
                    }
                    current.add(result[i])
                }
            }
            return groups
        }

    }
}

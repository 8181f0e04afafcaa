/*
 * Takes the history entries loaded for one app widget, rotates them so the carousel resumes where
 * it would be by now, splits them into pages, draws each page offscreen into a bitmap, and adds
 * the bitmaps to the flipper in the RemoteViews. It then sets the flip interval and pushes the
 * parent RemoteViews to AppWidgetManager. Rotation reads savedEnableTime, newTime and
 * carouselInterval from the host widget, and paging and page size come from the host's
 * groupIntoPages and computePageSize. Those fields and the host's sizeType must be set before the
 * repository reports a result.
 */
package historytoday

import analytics2.BitmapUtils
import android.appwidget.AppWidgetManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.util.Size
import android.view.View
import android.widget.RemoteViews
import app.history.TodayInHistoryRepository
import app.model.WidgetHistoryToday
import com.telnerex.magicwidgets.R
import logging.Logger
import widget3.WidgetSize

/**
 * views receives the page bitmaps and parentView is the tree pushed to the widget;
 * HistoryTodayWidget.onBindViews passes the same RemoteViews for both.
 */
class HistoryItemsCallback(
    private val hostWidget: HistoryTodayWidget,
    private val views: RemoteViews,
    private val context: Context,
    private val size: WidgetSize?,
    private val parentView: RemoteViews,
    private val appWidgetId: Int
) : TodayInHistoryRepository.ResultListener {
    override fun onSuccess2(
        result: List<WidgetHistoryToday>
    ) {
        var list: List<WidgetHistoryToday?>? = result
        if (hostWidget.carouselInterval > 0 && (hostWidget.savedEnableTime != 0L || hostWidget.newTime != 0L)) {
            Logger.e(
                HistoryTodayWidget.Companion.TAG,
                ("sortList, savedEnableTime is " + hostWidget.savedEnableTime + ", newTime is " + hostWidget.newTime) + ", carousel is " + hostWidget.carouselInterval
            )
            // Rotation needs a savedEnableTime and more than one entry; a nonzero newTime alone
            // only logs. Example: savedEnableTime 1000, newTime 31000 and interval 5000 give 30000
            // / 5000 = 6 flips, and with 4 entries currentIndex is 6 % 4 = 2, so the order becomes
            // 2, 3, 0, 1. A newTime earlier than savedEnableTime clamps to index 0.
            if (hostWidget.savedEnableTime != 0L && hostWidget.carouselInterval > 0 && list!!.size > 1) {
                val startIndex = kotlin.math.max(((hostWidget.newTime - hostWidget.savedEnableTime) / hostWidget.carouselInterval).toInt(), 0)
                val currentIndex: Int = startIndex % list.size
                Logger.e(HistoryTodayWidget.Companion.TAG, "currentIndex::$currentIndex")
                if (currentIndex != 0) {
                    val sortList: MutableList<WidgetHistoryToday?> =
                        ArrayList()
                    for (i in currentIndex until list.size) {
                        sortList.add(list[i])
                    }
                    for (i in 0..<currentIndex) {
                        sortList.add(list[i])
                    }
                    list = sortList
                }
            }
        } else {
            Logger.e(HistoryTodayWidget.Companion.TAG, "not need sort list.")
        }

        // Clearing first keeps a repeated result from stacking its pages on top of earlier ones.
        views.removeAllViews(R.id.mw_items_layout)
        val groupList: MutableList<MutableList<WidgetHistoryToday?>> = HistoryTodayWidget.groupIntoPages(hostWidget, size, list)
        Logger.e(
            HistoryTodayWidget.Companion.TAG + "-" + hostWidget.sizeType + "-" + size,
            "apply item layout, group size is " + groupList.size
        )

        val itemSize: Size = hostWidget.computePageSize(context, size)
        Logger.e(
            HistoryTodayWidget.Companion.TAG + "-" + hostWidget.sizeType + "-" + size,
            "per image max size is ::: $itemSize"
        )
        // RemoteViews cannot carry a custom view, so each page is built as a real
        // HistoryColumnsView with the host's text style and then drawn into the bitmap of one
        // image item.
        for (items in groupList) {
            val root = RemoteViews(
                parentView.getPackage(),
                R.layout.mw_widget_layout_image_item
            )
            val columnsView = HistoryColumnsView(context)
            columnsView.setConfig(hostWidget.sizeType, size)
            columnsView.bindItems(items, size)
            columnsView.setTextColor(hostWidget.textColor)
            columnsView.setTextTypeface(hostWidget.typeface)
            columnsView.setTextShadow(hostWidget.textShadow)

            Logger.e(
                HistoryColumnsView.Companion.TAG + "_" + hostWidget.sizeType + "_" + size,
                "getBitmap ::: " + itemSize.width + " * " + itemSize.height
            )
            columnsView.measure(
                View.MeasureSpec.makeMeasureSpec(
                    itemSize.getWidth(),
                    View.MeasureSpec.EXACTLY
                ), View.MeasureSpec.makeMeasureSpec(itemSize.getHeight(), View.MeasureSpec.EXACTLY)
            )
            // Layout at the measured size gives the view the width and height that size the bitmap
            // below; before layout both are 0.
            columnsView.layout(0, 0, columnsView.measuredWidth, columnsView.measuredHeight)

            Logger.e(
                HistoryColumnsView.Companion.TAG + "_" + hostWidget.sizeType + "_" + size,
                "after layout: " + columnsView.width + " x " + columnsView.height
            )
            val bitmap = BitmapUtils.obtainBitmap(
                columnsView.context,
                columnsView.width,
                columnsView.height, Bitmap.Config.ARGB_8888
            )
            val canvas = Canvas(bitmap)
            columnsView.draw(canvas)
            root.setImageViewBitmap(R.id.mw_item_bg, bitmap)
            views.addView(R.id.mw_items_layout, root)
        }
        Logger.e(
            HistoryTodayWidget.Companion.TAG + "-" + hostWidget.sizeType + "-" + size,
            "setFlipInterval is " + hostWidget.carouselInterval
        )
        // The raw carouselInterval is passed, so the flipper gets -1 when the carousel is off.
        views.setInt(
            R.id.mw_items_layout,
            "setFlipInterval",
            hostWidget.carouselInterval
        )

        // after set data, bind to remote.
        try {
            // The update runs once, after all pages are added; any exception from it is caught and
            // dropped.
            AppWidgetManager.getInstance(context).updateAppWidget(appWidgetId, parentView)
        } catch (_: Exception) {
        }
    }

    /**
     * A load error changes nothing and pushes no update.
     */
    override fun onError(msg: String) {
    }
}

/*
 * Shows a collection widget as a grid of bubble images, one cell per row and column. onCreate
 * reads the widget's stored slot to get the grid size, and it must run before getCount or
 * getViewAt because gridInfo is lateinit. onDataSetChanged rebuilds the position map from the
 * slot's "key=index" tags, keeping only indexes that fit the icon list. getViewAt turns each
 * position into a "row-column" key, shows the mapped icon or a default, and attaches a fill-in
 * intent carrying the position.
 */
package app.gridwidget

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.widget.RemoteViews
import android.widget.RemoteViewsService
import app.widget2.BubbleReleaseWidget
import com.telnerex.magicwidgets.R
import com.telnerex.magicwidgets.db.DBDataManager
import kotlin.math.min
import kotlin.random.Random

class GridRemoteViewsFactory constructor(
    private val appContext: Context,
    intent: Intent?
) : RemoteViewsService.RemoteViewsFactory {
    private val separator: Char = '-'
    private val keyValueSeparator = '='
    private lateinit var gridInfo: GridConfig
    /**
     * Falls back to INVALID_APPWIDGET_ID when the intent is null or has no widget id extra.
     */
    private val widgetId: Int = intent?.getIntExtra(
        AppWidgetManager.EXTRA_APPWIDGET_ID,
        AppWidgetManager.INVALID_APPWIDGET_ID
    ) ?: AppWidgetManager.INVALID_APPWIDGET_ID

    /**
     * A tag's stored index picks one of these three icons, so valid indexes are 0 to 2.
     */
    private val iconList: Lazy<List<Int>> = lazy {
        val list: ArrayList<Int> = arrayListOf<Int>()
        list.add(R.drawable.mw_icon_bubble_deflated_1)
        list.add(R.drawable.mw_icon_bubble_deflated_2)
        list.add(R.drawable.mw_icon_bubble_deflated_3)
        list
    }

    /**
     * Shown for any cell whose key has no entry in the position map.
     */
    private val defaultIcon: Lazy<Int> = lazy {
        R.drawable.mw_icon_bubble_saturate
    }

    private val positionMap = lazy { HashMap<String, Int>() }

    // Maps "row-column" keys to indexes into the icon list
    fun positions(): MutableMap<String, Int> {
        return positionMap.value
    }

    override fun onCreate() {
        val widgetSlot = DBDataManager.getDatabase(appContext).getUseSettingDao().findSlotById(widgetId)
        val placeholderIndex = BubbleReleaseWidget.placeholderIndex
        // Sets gridInfo, which getCount and getViewAt read, from the widget size stored for this
        // slot.
        gridInfo = BubbleReleaseWidget.BubbleWidgetHelper.createGridConfig(widgetSlot.widgetSize)
    }

    override fun onDestroy() {

    }

    override fun onDataSetChanged() {
        // Clearing first makes sure keys removed from the stored tags stop showing their icons.
        positions().clear()
        positions().putAll(
            DBDataManager.getDatabase(appContext).getUseSettingDao()
                .findSlotById(widgetId)
                .tags.tags.map {
                    // For example, "1-2=0" gives key "1-2" and index 0. A tag with no '=' or a
                    // non-integer value throws and is dropped. An index of 3 or more is dropped.
                    // For duplicate keys, toMap keeps the last one.
                    val split = it.split(keyValueSeparator)
                    return@map try {
                        val key = split[0]
                        val value = split[1].toInt()
                        if (value >= 0 && value < iconList.value.size) {
                            Pair(key, value)
                        } else {
                            null
                        }
                    } catch (e: Exception) {
                        null
                    }
                }.filterNotNull()
                .toMap()
        )
    }

    override fun getCount(): Int {
        return gridInfo.rows * gridInfo.columns
    }

    override fun getViewAt(position: Int): RemoteViews {
        // The row is clamped to the last row. With 3 columns and 2 rows, position 7 gives 7/3 = 2,
        // clamped to 1, and column 1, so the key is "1-1".
        val row = min(position / gridInfo.columns, gridInfo.rows - 1)
        val column = position % gridInfo.columns
        val iconRes: Int
        val key = "${row}${separator}${column}"
        val iconList = iconList.value
        if (positions().containsKey(key)) {
            var iconIndex = positions()[key] ?: -1
            // A missing or out-of-range index is replaced by a random icon and written back, so
            // later calls for the same key show the same icon.
            if (iconIndex < 0 || iconIndex >= iconList.size) {
                iconIndex = Random.nextInt(iconList.size)
            }
            positions()[key] = iconIndex
            iconRes = iconList[iconIndex]
        } else {
            iconRes = defaultIcon.value
        }
        val view = RemoteViews(appContext.packageName, R.layout.mw_widget_layout_image_item)
        view.setImageViewResource(R.id.mw_item_bg, iconRes)

        // This intent is merged with the collection's click template and tells the handler which
        // cell was tapped.
        val clickIntent = Intent()
        clickIntent.putExtra("extra_position", position)
        view.setOnClickFillInIntent(R.id.mw_item_bg, clickIntent)
        return view
    }

    override fun getLoadingView(): RemoteViews?= null

    override fun getViewTypeCount(): Int {
        return 1
    }

    /**
     * Ids equal positions and are declared stable, so a cell keeps its id as long as the grid size
     * stays the same.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun hasStableIds(): Boolean {
        return true
    }
}

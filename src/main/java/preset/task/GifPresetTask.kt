/*
 * Replaces local GIF paths stored in presets with online addresses. getGifPresets loads presets
 * from findAllGifs and keeps the non-null ones with a non-empty gifPaths list, and isEnabled is
 * true when any remain. run maps each path through gifUrls, stamps and saves every loaded preset,
 * then calls markFinished.
 */
package preset.task

import android.content.Context
import logging.Logger
import app.model.WidgetData
import com.telnerex.magicwidgets.db.DBDataManager
import java.util.Date

/*
 * 将预设中的本地 GIF 路径替换为在线地址
 */
class GifPresetTask : WidgetTask() {

    /**
     * Keys are matched as path suffixes, so a path ending in gif/5.gif gets the first address,
     * while one ending in gif/15.gif does not match because of the slash.
     */
    private val gifUrls = mapOf(
        Pair("gif/5.gif","https://assets.example/widgets/category/gif8.gif"),
        Pair("gif/10.gif","https://assets.example/widgets/category/gif9.gif")
    )

    override val id: String
        get() = "11001025"

    override fun run(context: Context) {
        Logger.e("GifDt", "run start")
        val validGifPresets = getGifPresets(context)
        for (n in validGifPresets) {
            val gifPaths = n.gifPaths ?: continue
            val newGifPaths = gifPaths.map {
                var newP = it
                // Null entries and paths that match no key are kept as they are, and the first
                // matching key wins.
                if (it != null) {
                    for (e in gifUrls.entries.iterator()) {
                        if (it.endsWith(e.key)) {
                            newP = e.value
                            break
                        }
                    }
                }
                newP
            }
            n.gifPaths = newGifPaths
            n.updateTime = Date()
        }
        val presetDao = DBDataManager.getDatabase(context).widgetPresetDao
        presetDao.updateAll(validGifPresets)
        markFinished(context)
        Logger.e("GifDt", "run end")
    }

    override fun isEnabled(context: Context): Boolean {
        val validGifPresets = getGifPresets(context)
        return if (validGifPresets.isEmpty()) {
            Logger.e("GifDt", "enable: false")
            false
        } else {
            Logger.e("GifDt", "enable: true")
            true
        }
    }


    companion object {

        fun getGifPresets(context: Context): List<WidgetData> {
            val dao = DBDataManager.getDatabase(context).widgetPresetDao
            val all = dao.findAllGifs()
            if (all.isEmpty()) {
                return emptyList()
            }
            return all.filter { it != null && !it.gifPaths.isNullOrEmpty() }
        }
    }
}

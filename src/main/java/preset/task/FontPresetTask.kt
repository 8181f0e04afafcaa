/*
 * Downloads the fonts that presets use and points each preset's font at the font's non-http
 * address. getValidFonts merges a fixed list of font names with the names stored in presets, drops
 * duplicates and builtin fonts, resolves each name to a FontInfo and keeps those of type 1 with a
 * non-empty url. isEnabled reports whether that list has entries. run downloads every entry,
 * rewrites the matching presets, saves them and then calls markFinished.
 */
package preset.task

import android.content.Context
import android.text.TextUtils
import app.font.FontInfo
import app.font.FontManager
import logging.Logger
import com.telnerex.magicwidgets.db.DBDataManager
import java.util.ArrayList
import java.util.Date

/*
 * 下载预设所用的字体，并将预设字体改为字体的非 http 地址
 */
class FontPresetTask : WidgetTask() {

    override val id: String
        get() = "11001024"

    override fun run(context: Context) {
        Logger.e("FontDt", "run start")
        val validFonts = getValidFonts(context)
        for (item in validFonts) {
            // Downloads run before the rewrite below, so a font fetched here can already resolve
            // to a local url when the presets are checked.
            FontManager.downloadFont(item)
        }
        val allSchedules = DBDataManager.getDatabase(context).widgetPresetDao.findAllPresetsByFont()
        for (n in allSchedules) {
            val font = FontManager.findFontByName(context, n.packageName)
            // Only a url without an http prefix replaces the stored name. A preset whose font is
            // missing or still remote is left unchanged but is still passed to updateAll.
            if (font != null && font.url != null && !font.url.startsWith("http")) {
                n.packageName = font.url
                n.updateTime = Date()
            }
        }
        DBDataManager.getDatabase(context).widgetPresetDao.updateAll(allSchedules)
        markFinished(context)
        Logger.e("FontDt", "run end")
    }

    override fun isEnabled(context: Context): Boolean {
        val validFonts = getValidFonts(context)
        return if (validFonts.isEmpty()) {
            Logger.e("FontDt", "enable: false")
            false
        } else {
            Logger.e("FontDt", "enable: true")
            true
        }
    }


    companion object{

        fun getValidFonts(context: Context): ArrayList<FontInfo> {
            val allFonts: ArrayList<String> = ArrayList()
            allFonts.add("PlayfairDisplaySC-Black")
            allFonts.add("HuXiaoBo-NanShen")
            allFonts.add("ChunkFive-Regular")
            allFonts.add("HappyZcool-2016")
            allFonts.add("AlibabaPuHuiTi-Bold")
            allFonts.add("pangmenzhengdao")

            val dao = DBDataManager.getDatabase(context).widgetPresetDao
            allFonts.addAll(dao.findAllFonts())

            // A name that appears both in the fixed list and in presets, such as
            // ChunkFive-Regular, is kept once.
            val distinctFonts = allFonts.distinct()
            val nameList: MutableList<String> = ArrayList()
            for (i in distinctFonts) {
                if (!FontManager.isBuiltinFont(i)) {
                    nameList.add(i)
                }
            }
            val toMutableList = nameList.let {
                val tmp: MutableList<FontInfo?> = ArrayList(it.size)
                for (item in it) {
                    tmp.add(FontManager.findFontItem(context, item))
                }
                tmp
            }

            val resultList: ArrayList<FontInfo> = ArrayList()
            for (f in toMutableList) {
                if (f != null && f.type == 1 && !TextUtils.isEmpty(f.url)) {
                    resultList.add(f)
                }
            }
            return resultList
        }
    }
}

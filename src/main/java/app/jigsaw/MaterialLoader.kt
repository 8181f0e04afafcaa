/*
 * Finds collage materials in storage and in the app assets and turns them into product items.
 * loadItems does the main work. It pairs each numbered entry in the downloaded image folder with a
 * same-named entry in the material folder and builds an item through createItem. It then loads the
 * item's config and keeps it only if page 0 is valid, and finally appends numbered entries found
 * under the collage assets. getMaterialDir, getImageDir and isItemReady build their paths from the
 * download path for /JigsawImage/Material/, while typeNames and materialTypes stay null until
 * their init methods run.
 */
package app.jigsaw

import android.content.Context
import android.text.TextUtils
import android.util.SparseArray
import app.collage2.CollageType
import storage.DownloadPathStore
import androidx.recyclerview.R
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.util.ArrayList
import java.util.HashMap
import java.util.LinkedHashMap
import java.util.concurrent.CancellationException
import kotlin.coroutines.Continuation

/**
 * Finds and reads the collage materials (templates, fonts): the downloaded folders under
 * /JigsawImage/Material/ and the app's collage assets.
 */
class MaterialLoader {

    companion object {
        /**
         * Name-to-type lookup, null until initTypeMap runs; its keys match names held in
         * typeNames, so 51 gives "collage_simple", which gives JIGSAW_SIMPLE.
         */
        @JvmField var materialTypes: HashMap<String?, CollageType>? = null

        /**
         * Numeric-id-to-name lookup, null until initTypeNames runs.
         */
        @JvmField var typeNames: SparseArray<String?>? = null

        /**
         * Picks the item class by the enum's ordinal, not by named constants, so reordering
         * CollageType changes which branch each type takes.
         */
        @JvmStatic
        fun createItem(type: CollageType, path: String): ProductInfo {
            return when (type.ordinal) {
                // Ordinals 0 to 2 give a Template that keeps the path as its base; only these
                // items survive the Template checks in loadItems.
                0, 1, 2 -> {
                    Template().apply {
                        basePath = path
                    }
                }
                // Ordinal 3 treats the path as a directory and names the item after the first
                // entry listFiles returns; a missing path, a plain file, or an unlistable or empty
                // directory hides the item instead.
                3 -> {
                    ProductInfo().apply {
                        val dirFile = File(path)
                        if (dirFile.exists() && dirFile.isDirectory) {
                            dirFile.listFiles()?.let {
                                if (it.isNotEmpty()) productName = it[0].name
                                else isVisible = false
                            } ?: run { isVisible = false }
                        } else isVisible = false
                    }
                }
                else -> ProductInfo()
            }
        }

        /**
         * Reads line by line and ends every line with '\n' whatever the original break, so
         * "a\r\nb" becomes "a\nb\n"; a missing file or a read error gives null.
         */
        @JvmStatic
        fun readFileText(path: String): String? {
            val file = File(path)
            if (!file.exists()) return null
            try {
                val sb = StringBuilder()
                val ips = FileInputStream(path)
                BufferedReader(InputStreamReader(ips)).run {
                    while (true) {
                        sb.append(readLine() ?: break)
                        sb.append('\n')
                    }
                }
                ips.close()
                return sb.toString()
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            return null
        }

        /**
         * Same line-by-line read for an already open stream, closing it after a full read; a null
         * stream gives null.
         */
        @JvmStatic
        fun readStreamText(ips: InputStream?): String? {
            if (ips != null) {
                try {
                    val sb = StringBuilder()
                    BufferedReader(InputStreamReader(ips)).run {
                        while (true) {
                            sb.append(readLine() ?: break)
                            sb.append('\n')
                        }
                    }
                    ips.close()
                    return sb.toString()
                } catch (e: FileNotFoundException) {
                    e.printStackTrace()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
            return null
        }

        /**
         * Builds a type's template list: downloaded items first, then asset items, skipping any
         * item that is not a Template.
         */
        @JvmStatic
        fun loadItems(type: CollageType, context: Context): ArrayList<Template> {
            val list = ArrayList<Template>()
            val materialDir = getMaterialDir(type)
            val collageDir = type.assetPath
            val imgPath = getImageDir(type, true)
            // Each entry in the free image folder needs a same-named entry in the material folder;
            // for example <assetPath>_img/12 is kept only if <assetPath>/12 exists, and otherwise
            // it is deleted.
            File(imgPath).listFiles()?.forEach { imgFile ->
                val confPath= StringBuilder(materialDir).append(imgFile.name).toString()
                if (File(confPath).exists()) {
                    createItem(type, imgFile.path).apply {
                        try {
                            // Entry names must parse as integers; a name such as "12a" is logged
                            // and skipped without being deleted.
                            productId = imgFile.name.toInt()
                        } catch (e: NumberFormatException) {
                            e.printStackTrace()
                            return@forEach
                        }
                        productType = type
                        lastModified = imgFile.lastModified()
                        isFree = true
                        isDefault = false
                        isFontProduct = false
                    }.also {
                        if (it is Template) {
                            it.loadConfig(context)
                            // Downloaded templates must also pass isAvailable, which the asset
                            // branch below does not check.
                            if (it.isAvailable && it.isValidPage(0, context)) {
                                it.pageIndex = 0
                                list.add(it)
                            }
                        }
                    }
                } else
                    imgFile.delete()
            }
            // Only the downloaded items are sorted; asset items appended afterwards keep the order
            // the asset manager lists them in.
            if (list.size > 0) list.sort()
            context.assets.run {
                try {
                    // Asset entries under collage/<assetPath> count only when their name is an
                    // integer; the item path then points into the sibling collage/<assetPath>_img
                    // folder, and the item is flagged isFontProduct.
                    list("collage/$collageDir")?.let { fonts ->
                        if (fonts.isNotEmpty()) {
                            for (name in fonts) {
                                if (!TextUtils.isEmpty(name) && name.toIntOrNull() != null)
                                    createItem(type, "collage/${collageDir}_img/${name}").apply {
                                        productId = name.toInt()
                                        productType = type
                                        isFree = true
                                        isDefault = false
                                        isFontProduct = true
                                    }.also {
                                        if (it is Template) {
                                            it.loadConfig(context)
                                            if (it.isValidPage(0, context)) {
                                                it.pageIndex = 0
                                                list.add(it)
                                            }
                                        }
                                    }
                            }
                        }
                    }
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
            return list
        }

        /**
         * Material root for a type, ending in a slash so entry names can be appended directly.
         */
        @JvmStatic
        fun getMaterialDir(type: CollageType): String = "${DownloadPathStore.getDownloadPath("/JigsawImage/Material/")}${type.assetPath}/"

        /**
         * Free and charged images sit in sibling folders ending in _img/ and .charge_img/.
         */
        @JvmStatic
        fun getImageDir(type: CollageType, free: Boolean): String {
            return if (free) "${DownloadPathStore.getDownloadPath("/JigsawImage/Material/")}${type.assetPath}_img/"
            else "${DownloadPathStore.getDownloadPath("/JigsawImage/Material/")}${type.assetPath}.charge_img/"
        }

        /**
         * Fills the id-to-name table once; later calls return at once while typeNames is non-null.
         */
        @JvmStatic
        fun initTypeNames() {
            if (typeNames != null) return
            typeNames = SparseArray()
            typeNames!!.apply {
                put(39, "recommand")
                put(1111, "picks")
                put(37, "all")
                put(1, "accessory")
                put(5, "sticker")
                put(45, "purchased_decoration")
                put(3, "text")
                put(6, "hot")
                put(11, "jigsaw_bg")
                put(13, "jigsaw_frame")
                put(23, "jigsaw_poster")
                put(25, "collage_free")
                put(51, "collage_simple")
                put(56, "collage_simple11")
                put(55, "collage_simple34")
                put(52, "jigsaw_sticker")
                put(53, "collage_joint")
                put(54, "collage_classic")
                put(41, "nb_mv")
                put(42, "nb_ktv")
                put(43, "nb_news")
                put(7, "frame_n")
                put(9, "frame_hv")
                put(61, "bubble")
                put(71, "mosaic")
                put(81, "scrawl")
                put(121, "collage/font")
                put(91, "effect_portrait")
                put(92, "effect_classic")
                put(93, "effect_scene")
                put(94, "effect_art")
                put(111, "makeup_festival")
                put(112, "makeup_movie")
                put(113, "makeup_cartoon")
                put(114, "makeup_others")
            }
        }

        /**
         * Same once-only pattern for materialTypes, covering four names.
         */
        @JvmStatic
        fun initTypeMap() {
            if (materialTypes != null) return
            materialTypes = HashMap<String?, CollageType>().apply {
                put("collage_simple", CollageType.JIGSAW_SIMPLE)
                put("collage_simple11", CollageType.JIGSAW_SIMPLE_1_1)
                put("collage_classic", CollageType.JIGSAW_CLASSIC)
                put("collage/font", CollageType.FONT)
            }
        }

        /**
         * Tells whether a downloaded item is ready to use; an id of -4 returns true without
         * touching storage.
         */
        @JvmStatic
        fun isItemReady(type: CollageType, id: Int, free: Boolean): Boolean {
            if (id == -4) return true
            // The config marker is looked up in the _conf/ folder when free and in .charge_conf/
            // otherwise.
            val confPath: String =
                if (free) "${DownloadPathStore.getDownloadPath("/JigsawImage/Material/")}${type.assetPath}_conf/"
                else "${DownloadPathStore.getDownloadPath("/JigsawImage/Material/")}${type.assetPath}.charge_conf/"
            // With the marker present, the item is ready as soon as one image under <id>/<id>_img/
            // has a same-named file under <id>/<id>/; for id 7, 7/7_img/a.png needs 7/7/a.png.
            // Unmatched images checked before the first match are deleted.
            if (File("$confPath$id").exists()) {
                val confDir: String = getMaterialDir(type) + "$id/$id/"
                val imgDir: String = getMaterialDir(type) + "$id/${id}_img/"
                File(imgDir).listFiles()?.forEach {
                    if (File("$confDir${it.name}").exists()) return true
                    it.delete()
                }
            }
            return false
        }
    }
}

/**
 * Mixes platform attribute ids with ids from the RecyclerView library's R class, which the import
 * above refers to.
 */
val attributes: IntArray = intArrayOf(
        android.R.attr.orientation, android.R.attr.clipToPadding,
        android.R.attr.descendantFocusability, R.attr.fastScrollEnabled, R.attr.fastScrollHorizontalThumbDrawable,
        R.attr.fastScrollHorizontalTrackDrawable, R.attr.fastScrollVerticalThumbDrawable,
        R.attr.fastScrollVerticalTrackDrawable, R.attr.layoutManager, R.attr.reverseLayout, R.attr.spanCount,
        R.attr.stackFromEnd
)

/*
 * Keeps the text layer templates: createTemplate builds one from a bundled asset directory, and
 * TextLayerDownloadTask fetches a template's ZIP, extracts it, parses its config.json into a
 * TextLayerPackage and downloads the fonts it needs. parsePackage is the shared JSON step for both
 * and reads either an asset path or a file path. templateList, pendingList and templatesLive are
 * process-wide state that TextLayerListenerDelegate fills after a download. The download task
 * reports to its listener only through tasks posted on TaskExecutor, never by a direct call from
 * run.
 */
package app.widget.render

import android.content.Context
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import analytics2.FileUtils
import app.ads2.TaskDispatcher
import app.bundle.Strings
import app.bundle.ViewUtils
import app.cache.TextLayerTemplateDao
import app.font.FontInfo
import app.font.FontManager
import app.model.WidgetTextLayer
import app.net.ApiClient
import app.preset.DelayedTask
import java.util.zip.ZipInputStream as ArchiveInputStream
import com.google.gson.Gson
import com.telnerex.magicwidgets.edit.gif.TaskRunnable
import com.telnerex.magicwidgets.edit.image.TextLayerStoreActivity
import com.telnerex.magicwidgets.module.images.TextLayerPackage
import java.io.File
import java.io.FileOutputStream
import java.io.FileReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.Reader
import logging.Logger
import storage.DownloadPathStore
import executor.TaskExecutor

/**
 * Text-layer templates from bundled assets and downloaded ZIP archives.
 *
 * Bundled templates live in `assets/textLayer/<name>/` with a
 * `config.json`, the previews `preview_zh.png`/`preview_en.png`
 * and their images.
 */
object TextLayerStore {

    var fontCache: TextLayerTemplateDao? = null

    /**
     * Cleared by TemplateResponseCallback after each success or error of a template page request.
     */
    var downloading: Boolean = false

    // -------------------------------------------------------------------------
    // Template parsing
    // -------------------------------------------------------------------------

    fun parsePackage(context: Context?, path: String): TextLayerPackage? {
        // Any failure while opening or parsing, including a missing asset or bad JSON, returns
        // null instead of throwing.
        return try {
            val reader: Reader = if (path.startsWith("file:///android_asset/")) {
                val bytes = context?.assets?.open(path.substring(22))
                InputStreamReader(bytes)
            } else if (FileUtils.fileExists(path)) {
                FileReader(path)
            } else return null
            Gson().fromJson(reader, TextLayerPackage::class.java)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Build a [WidgetTextLayer] from a local asset directory under
     * `assets/textLayer/<templateName>/`.
     */
    fun createTemplate(
        ctx: Context?,
        id: Long,
        templateName: String,
        bundledResources: Array<String>,
    ): WidgetTextLayer {
        val template = WidgetTextLayer()
        template.createdTime = id
        // For bundled templates, fontName (the zip_url column) holds the asset directory, title holds the preview_zh path
        // and text holds the preview_en path.
        template.fontName = "file:///android_asset/textLayer/$templateName"
        template.title  = ViewUtils.joinStrings(
            "file:///android_asset/textLayer/", templateName, "/preview_zh.png")
        template.text   = ViewUtils.joinStrings(
            "file:///android_asset/textLayer/", templateName, "/preview_en.png")
        template.visible = false
        template.edited  = true

        val pkg = parsePackage(ctx, "file:///android_asset/textLayer/$templateName/config.json")
        template.textLayer = pkg
        pkg?.let {
            it.id      = id
            it.isVip   = false
            it.name    = templateName
            // Each resource name becomes a key with .png appended that maps to its asset file, so
            // bg becomes bg.png → …/textLayer/clock/bg.png. If config.json fails to parse, the
            // template keeps a null textLayer and no files are registered.
            for (res in bundledResources) {
                val resName = res
                it.putFile(Strings.concat(res, ".png"),
                    "file:///android_asset/textLayer/$templateName/$resName.png")
            }
        }
        return template
    }

    // -------------------------------------------------------------------------
    // Collections
    // -------------------------------------------------------------------------

    private val templates: MutableList<WidgetTextLayer> by lazy {
        ArrayList<WidgetTextLayer>()
    }

    private val pending: MutableList<WidgetTextLayer> by lazy {
        ArrayList<WidgetTextLayer>()
    }

    /**
     * Both getters return the same lazily created lists, so callers change the store's contents
     * directly.
     */
    val templateList: MutableList<WidgetTextLayer>
        get() = templates

    val pendingList: MutableList<WidgetTextLayer>
        get() = pending

    /** Live list of the templates in [templateList]. */
    val templatesLive = MutableLiveData<List<WidgetTextLayer>>()

    // -------------------------------------------------------------------------
    // Download task
    // -------------------------------------------------------------------------

    class TextLayerDownloadTask(
        context: TextLayerStoreActivity?,
        textLayerTemplate: WidgetTextLayer,
        listener: TextLayerListenerDelegate?,
    ) : Runnable {

        val listener: RenderCallback? = listener
        val template: WidgetTextLayer = textLayerTemplate
        val context: Context?         = context
        val logTag: String            = "downloadTask"

        override fun run() {
            val ctx = context
            val textLayerTemplate = template
            val callback = listener

            try {
                // Posts a start notification before the network call.
                callback?.let { TaskExecutor.post(DelayedTask(it, 2)) }

                // fontName holds the template's ZIP URL, and execute() is synchronous, so the
                // thread running this task blocks until the body arrives.
                val response = ApiClient.getService().fetchByUrl(textLayerTemplate.fontName).execute()
                val body = response.body()
                if (body == null) {
                    reportError(RuntimeException("download body is null"))
                    return
                }

                val templateId = textLayerTemplate.createdTime
                // The archive goes into a folder named by the template id, so id 42 extracts to
                // the TextLayer download directory plus /42.
                val extractDir = DownloadPathStore.getDir("/TextLayer") + "/" + templateId

                if (TextUtils.isEmpty(extractDir)) {
                    Logger.e(logTag, "path to save is null")
                    reportError(RuntimeException("path to save is null"))
                    return
                }

                // The package is null when the archive has no config.json; then no fonts are
                // fetched and success is still posted.
                val tlp = unzipPackage(ctx, body.byteStream(), extractDir)
                textLayerTemplate.textLayer = tlp

                // Download required fonts.
                val fonts: List<FontInfo>? = tlp?.let { filterInstalledFonts(ctx, it) }
                fonts?.let { list ->
                    for (font in list) {
                        // Fonts download one after another; the first failure reports an error and
                        // returns before the success task is posted.
                        val result = FontManager.downloadFont(font)
                        if (!result.success) {
                            reportError(RuntimeException("font download fail"))
                            return
                        }
                    }
                }
                // Posted only when extraction and every font download have succeeded.
                callback?.let { TaskExecutor.post(TaskRunnable(5, it, this)) }
            } catch (e: Exception) {
                // Network, extraction and parsing exceptions all end as a single error
                // notification.
                reportError(e)
            }
        }

        fun reportError(e: Exception) {
            // With no listener, the error is dropped.
            listener?.let { TaskExecutor.post(TaskDispatcher(28, it, e)) }
        }

        companion object {
            fun unzipPackage(
                ctx: Context?,
                data: InputStream,
                extractDir: String,
            ): TextLayerPackage? {
                // Maps each extracted file name other than config.json to its path; the map is
                // added to the package after the loop, so config.json may come anywhere in the
                // archive.
                val filePaths = HashMap<String, String>()
                var tlp: TextLayerPackage? = null
                var zis: ArchiveInputStream? = null
                try {
                    FileUtils.ensureDirectory(extractDir)
                    zis = ArchiveInputStream(data)
                    val buf = ByteArray(4096)
                    while (true) {
                        val entry = zis.nextEntry ?: break
                        if (entry.isDirectory) continue
                        // Entry folders are dropped, so imgs/a.png is written to extractDir/a.png,
                        // and a later entry with the same file name overwrites the earlier file
                        // and its map entry.
                        val fileName = File(entry.name).name
                        val extractedPath = "$extractDir/$fileName"
                        var output: FileOutputStream? = null
                        try {
                            output = FileOutputStream(File(extractedPath))
                            var m: Int
                            while ((zis.read(buf)).also { m = it } != -1) {
                                output.write(buf, 0, m)
                            }
                        } catch (e: IOException) {
                            // An entry that can't be written is skipped.
                            try { output?.close() } catch (ignored: IOException) {}
                            continue
                        } catch (e: Throwable) {
                            try { output?.close() } catch (ignored: IOException) {}
                            // Errors other than IOException close the file and abort the whole
                            // extraction.
                            throw e
                        }
                        try { output?.close() } catch (e: IOException) {}
                        // config.json is parsed from its extracted copy only after it has been
                        // fully written and closed.
                        if ("config.json" == fileName) {
                            tlp = parsePackage(ctx, extractedPath)
                        } else {
                            filePaths[fileName] = extractedPath
                        }
                    }
                    // With no config.json, tlp stays null and the collected paths are discarded.
                    tlp?.putAll(filePaths)
                } catch (e: Exception) {
                    // A broken archive is passed on to the caller once the stream is closed.
                    try { zis?.close() } catch (ignored: Exception) {}
                    throw e
                }
                try { zis?.close() } catch (e: Exception) {}
                return tlp
            }

            fun filterInstalledFonts(
                ctx: Context?,
                tlp: TextLayerPackage,
            ): ArrayList<FontInfo> {
                // Gathers font names from the medium and small layouts; duplicates across the two
                // are removed before lookup.
                val fontNames = ArrayList<String>()
                tlp.medium?.let { cfg ->
                    cfg.textInfoList?.let { infos -> fontNames.addAll(infos.mapNotNull { it.fontName }) }
                }
                tlp.small?.let { cfg ->
                    cfg.textInfoList?.let { infos -> fontNames.addAll(infos.mapNotNull { it.fontName }) }
                }
                // Names that FontManager can't resolve are dropped, and only items of type 1 are
                // kept for run to download.
                val remoteFonts = fontNames.distinct().mapNotNull { name ->
                    FontManager.findFontItem(ctx, name)
                }.filter { it.type == 1 }
                return ArrayList(remoteFonts)
            }
        }
    }
}

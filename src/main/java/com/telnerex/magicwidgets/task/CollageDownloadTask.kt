/*
 * Fetches a JSON list of collage entries, downloads each entry's image and zipped config into
 * per-type folders under the jigsaw download directory, and reads the downloaded templates back
 * for the template list. run parses the list through CollageInfoListType and calls
 * downloadCollageFile twice per entry, image first and config second. Any failure clears the
 * overall result, which run stores under the k_c_f_f preference. isEnabled reads that same
 * preference, so the task turns itself off once a run finishes with every download succeeding.
 * loadTemplates only reads what downloadCollageFile wrote.
 */
package com.telnerex.magicwidgets.task

import analytics2.FileUtils
import android.content.Context
import android.text.TextUtils
import androidx.annotation.Keep
import app.base.MagicWidgetPrefs
import app.net.ApiClient
import app.net.ApiServer
import app.collage2.CollageType
import app.jigsaw.Template
import java.util.zip.ZipEntry as ArchiveEntry
import java.util.zip.ZipInputStream as ArchiveInputStream
import com.google.gson.Gson
import logging.Logger
import preset.task.WidgetTask
import storage.DownloadPathStore
import java.io.File
import java.io.IOException

class CollageDownloadTask : WidgetTask() {

    companion object {

        private const val TAG = "CollageDt"

        /**
         * Compares canonical paths, so entry names with .. segments, or links that resolve outside
         * base, are rejected. Appending the separator stops a sibling from matching: base /a/b
         * does not contain /a/bc. It throws if a path cannot be resolved.
         */
        @Throws(IOException::class)
        private fun isInsideDirectory(base: File, target: File): Boolean {
            val basePath = base.canonicalPath
            val targetPath = target.canonicalPath
            return targetPath == basePath || targetPath.startsWith(basePath + File.separator)
        }

        /**
         * Returns false when a needed download in the matching type folder did not complete, and
         * true when the target already exists. With forConfig it fetches configUrl and unzips it
         * into the type's config folder; otherwise it writes imgUrl as one file named localImg.
         * Exceptions from the network call reach the caller.
         */
        @JvmStatic
        @Throws(IOException::class)
        fun downloadCollageFile(imgInfo: CollageInfo, forConfig: Boolean): Boolean {
            var downloadResult = true
            val pathName = "/JigsawImage/download/"

            // Every registered root for the download path is visited, and a missing root is
            // created first.
            for (filesIterator in DownloadPathStore.getPaths(pathName)) {
                val dirParentFile = java.io.File(filesIterator)

                if (!dirParentFile.exists()) {
                    dirParentFile.mkdir()
                }

                var files = dirParentFile.listFiles()
                val assignFile = java.io.File(dirParentFile.path + "/" + imgInfo.type)
                // If the root is unreadable, empty or lacks the type folder, that folder is
                // created and becomes the only entry scanned, so the loop below still reaches it.
                if (files == null || files.isEmpty() || !files.contains(assignFile)) {
                    files = arrayOf(java.io.File(dirParentFile.path + "/" + imgInfo.type).apply {
                        mkdir()
                    })
                }

                for (imgFileParent in files) {

                    // Only the folder named after imgInfo.type is processed; other type folders in
                    // the root are left alone.
                    if (TextUtils.equals(imgFileParent.name, imgInfo.type)) {
                        val existFile = java.io.File(imgFileParent.path + "/" + imgInfo.localImg)

                        // An existing target is skipped without changing the result. A config
                        // needs the localImg path to be a directory, while an image counts with
                        // any existing entry.
                        if (forConfig) {
                            if (existFile.exists() && existFile.isDirectory) {
                                continue
                            }
                        } else {
                            if (existFile.exists()) {
                                continue
                            }
                        }


                        val downloadUrl = if (forConfig) imgInfo.configUrl else imgInfo.imgUrl
                        var success = false
                        val collageType = imgInfo.type
                        val localFileName = imgInfo.localImg
                        // A missing type, file name or URL leaves success false, so the entry
                        // counts as failed; a null body at the next step does the same.
                        if (collageType != null && localFileName != null && downloadUrl != null) {
                            Logger.e(TAG, "download $downloadUrl")
                            val response = ApiClient.getService().fetchByUrl(downloadUrl).execute()
                            val body = response.body()
                            if (body != null) {
                                val pathToSave: String?
                                if (forConfig) {
                                    // Both save paths are built from getPath rather than from the
                                    // root being looped over. Configs go to the type's config
                                    // folder and images to <type>/<localImg>.
                                    pathToSave = DownloadPathStore.getPath(pathName)
                                        ?.let { it + collageType + "/config" }
                                } else {
                                    pathToSave = try {
                                        Logger.e(TAG, "saved file name:$collageType/$localFileName")
                                        val tempPath =
                                            DownloadPathStore.getPath(pathName)?.let { it + collageType }
                                        if (tempPath != null) {
                                            val path = "$tempPath/$localFileName"
                                            Logger.e(TAG, "saved file path:$path")
                                            path
                                        } else null
                                    } catch (e: IndexOutOfBoundsException) {
                                        null
                                    }
                                }

                                // A null or empty path is logged and counted as a failure.
                                if (!TextUtils.isEmpty(pathToSave) && pathToSave != null) {
                                    if (forConfig) {
                                        try {
                                            // Entries are streamed one at a time. Each read loop
                                            // stops at the end of the current entry, because the
                                            // archive stream returns -1 there until nextEntry
                                            // moves on.
                                            val zin = ArchiveInputStream(body.byteStream())
                                            try {
                                                val buffer = ByteArray(4096)
                                                var len = -1
                                                var entry: ArchiveEntry?
                                                while (zin.nextEntry.also { entry = it } != null) {
                                                    if (entry?.isDirectory == true) {
                                                        val dirPath = pathToSave + "/" + File(
                                                                entry!!.name
                                                            ).path
                                                        // Directory entries that resolve outside pathToSave
                                                        // are not created. If resolving a path throws here,
                                                        // the outer catch ends the extraction with success
                                                        // still false.
                                                        if (isInsideDirectory(File(pathToSave), File(dirPath))) {
                                                            FileUtils.ensureDirectory(dirPath)
                                                        }
                                                    } else {
                                                        try {
                                                            val file =
                                                                File("$pathToSave/${entry!!.name}")
                                                            // A file entry resolving outside the target, for
                                                            // example ../x, is skipped, and the loop moves to
                                                            // the next entry.
                                                            if (!isInsideDirectory(File(pathToSave), file)) {
                                                                continue
                                                            }
                                                            val parent = file.parentFile
                                                            if (parent != null && !parent.exists()) {
                                                                parent.mkdirs()
                                                            }
                                                            // outputStream truncates a file that already exists,
                                                            // so a repeated download overwrites earlier
                                                            // contents.
                                                            file.createNewFile()
                                                            val fos = file.outputStream()
                                                            fos.use { output ->
                                                                do {
                                                                    len = zin.read(buffer)
                                                                    if (len == -1) break
                                                                    output.write(buffer, 0, len)
                                                                } while (true)
                                                            }
                                                        } catch (e: IOException) {
                                                            // an entry that cannot be written is skipped
                                                        }
                                                    }
                                                }
                                            } finally {
                                                // Closing in finally releases the response stream
                                                // even when extraction throws partway.
                                                zin.close()
                                            }
                                            // Set once the archive has been read to its end, even
                                            // if some entries were skipped as unwritable or
                                            // outside the target.
                                            success = true
                                        } catch (ignored: Exception) {
                                        }
                                    } else {
                                        // The image body is written in one pass to the exact file
                                        // that the existence check looked for.
                                        FileUtils.writeStreamToFile(
                                            body.byteStream(), File(pathToSave)
                                        )
                                        success = true
                                    }
                                } else {
                                    Logger.e(TAG, "path to save is null")
                                }
                            }
                        }

                        // One failed entry makes the whole call return false, but the remaining
                        // roots are still processed.
                        if (!success) {
                            downloadResult = false
                        }
                    }
                }
            }
            return downloadResult
        }

        /**
         * The templates of the type that this task downloaded, for the template list: each image
         * download/<type>/<id> with its config in download/<type>/config/<id>/, as a hidden
         * template (Template reads a hidden one's config from that sibling folder).
         */
        @JvmStatic
        fun loadTemplates(type: CollageType, context: Context): List<Template> {
            val list = ArrayList<Template>()
            File(DownloadPathStore.getPath("/JigsawImage/download/") + type.assetPath).listFiles()?.forEach { image ->
                val id = image.name.toIntOrNull() ?: return@forEach
                val template = Template().apply {
                    basePath = image.path
                    productId = id
                    productType = type
                    isHidden = true
                    isFree = true
                }
                // Only templates whose config loads are listed.
                if (template.loadConfig(context) != null) list.add(template)
            }
            // Directory order is not fixed, so the list is sorted by id: folders 12, 3 and 7 come
            // out as 3, 7, 12.
            list.sortBy { it.productId }
            return list
        }
    }

    @Keep
    class CollageInfo {
        var configUrl: String? = null
        var imgUrl: String? = null
        var type: String? = null
        var category: String? = null
        var localImg: String? = null
        var id = 0
    }

    /**
     * The task is enabled until a run stores true; a missing preference reads as false, so a fresh
     * install runs it.
     */
    override fun isEnabled(context: Context): Boolean {
        return !MagicWidgetPrefs.getInstance(context)
            .getBoolean("k_c_f_f", false)
    }

    override val id: String
        get() = "11001026"

    /**
     * Any exception, such as a failed fetch, a null body or unparsable JSON, ends the run silently
     * before the preference is written, so the task stays enabled.
     */
    override fun run(context: Context) {
        try {
            val response = ApiClient.getService()
                .fetchByUrl(ApiServer.baseUrl("https://cdn.example/") + "widgets/local/Android/collage.json")
                .execute()
            val responseBodyString = response.body()?.string()

            val gson = Gson()
            val imgInfoType = CollageInfoListType().type
            val collageInfos = gson.fromJson<List<CollageInfo>>(responseBodyString, imgInfoType)
            var downloadFinished = true
            // Both downloads run for every entry even if the first one fails.
            for (i in collageInfos) {
                if (!downloadCollageFile(i, false)) {
                    downloadFinished = false
                }
                if (!downloadCollageFile(i, true)) {
                    downloadFinished = false
                }
            }
            // Storing false after a partial failure keeps the task enabled for a retry; storing
            // true disables it through isEnabled.
            MagicWidgetPrefs.getInstance(context).putBoolean(
                "k_c_f_f",
                downloadFinished
            )
        } catch (ignored: Exception) {
        }
    }

}

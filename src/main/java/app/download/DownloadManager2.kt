/*
 * Downloads a zip archive through the API client and unpacks it into a target directory, sorting
 * the written file paths into the English and other lists of a DownloadResult. DownloadTask does
 * the fetch and extraction. It reports a DownloadPhase and the result through a
 * DownloadStateCallback bound to the manager and url. dispatchResult later looks the url up in the
 * tasks map and hands the stored result to a caller. The single shared instance is reached through
 * getInstance.
 */
package app.download

import android.text.TextUtils
import analytics2.FileUtils
import app.net.ApiClient
import okhttp3.ResponseBody
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream

/**
 * 资源下载管理器
 */
class DownloadManager2 {
    /**
     * Download status keyed by url; pendings returns this same map, not a copy or a filtered view.
     */
    val tasks = LinkedHashMap<String, DownloadStatus>()
    val pendings: LinkedHashMap<String, DownloadStatus>
        get() = tasks

    companion object {
        /**
         * The holder object is initialized on first access, so the single instance is created
         * lazily by JVM class initialization.
         */
        @JvmStatic
        fun getInstance(): DownloadManager2 = DownloadManagerHolder.instance
    }

    /**
     * Downloads the archive at url and unpacks it into targetDir; the outcome goes to the status
     * kept in tasks under url.
     */
    fun downloadFiles(targetDir: String, url: String) {
        // The directory is created before the task runs. The task runs synchronously on the
        // calling thread and blocks through both the network request and the extraction.
        FileUtils.ensureDirectory(targetDir)
        DownloadTask(url, targetDir, DownloadStateCallback(this, url)).run()
    }

    /**
     * Hands the result of the finished download of url to callback. An unknown url does nothing;
     * for a known one the callback runs before the state is set to Success.
     */
    fun dispatchResult(url: String, callback: (DownloadResult?) -> Unit) {
        tasks[url]?.let { status ->
            status.callback = callback
            callback(status.task)
            status.state = DownloadPhase.Success
        }
    }

    object DownloadManagerHolder {
        val instance = DownloadManager2()
    }

    class DownloadTask(
        private val url: String,
        private val targetDir: String?,
        callback: DownloadStateCallback?,
    ) : Runnable {
        /**
         * Stored as a plain function type; DownloadStateCallback fits because it implements
         * (DownloadPhase, DownloadResult?) -> Unit.
         */
        private val callback: ((DownloadPhase, DownloadResult?) -> Unit)? = callback

        override fun run() {
            var zipInputStream: ZipInputStream? = null
            // The body is checked for null before the target directory, so a missing body reports
            // Failure_Null even when targetDir is also empty.
            val response = ApiClient.getService().fetchByUrl(this.url).execute()
            val responseBody = response.body() as ResponseBody?
            if (responseBody == null) {
                this.callback?.invoke(DownloadPhase.Failure_Null, null)
                return
            }
            if (TextUtils.isEmpty(targetDir)) {
                this.callback?.invoke(DownloadPhase.Failure_Disk, null)
                return
            }
            val inputStream = responseBody.byteStream()
            val downloadResult = DownloadResult()
            downloadResult.url = url

            try {
                zipInputStream = ZipInputStream(inputStream)
            } catch (e: Exception) {
                zipInputStream = null
            }
            zipInputStream?.let { stream ->
                try {
                    val buffer = ByteArray(4096)
                    // Directory that the next file entries are written into. It starts at
                    // targetDir and moves to each directory entry as that entry is read, so entry
                    // order decides where files land.
                    var filePath = targetDir
                    var entry: ZipEntry?
                    it@ while (stream.nextEntry.also { entry = it } != null) {
                        val currentEntry = entry ?: continue
                        if (!currentEntry.isDirectory) {
                            // Only the base name is kept. For example, entry imgs/en/a.png becomes
                            // a.png and is written into the most recent directory, such as
                            // targetDir/imgs/en after an imgs/en/ entry. Names starting with a dot
                            // are skipped.
                            val fileName = File(currentEntry.name).name
                            if (fileName.startsWith(".")) {
                                continue
                            }
                            val fullFilePath = "$filePath/$fileName"
                            var success = false
                            try {
                                FileOutputStream(File(fullFilePath)).use { output ->
                                    var bytesRead: Int
                                    // Reads only the current entry; ZipInputStream returns -1 at
                                    // the end of each entry, not only at the end of the archive.
                                    while (stream.read(buffer).also { bytes ->
                                            bytesRead = bytes
                                        } != -1) {
                                        output.write(buffer, 0, bytesRead)
                                    }
                                    // Set only after the whole entry is copied, so an entry whose
                                    // write throws IOException is left out of the result.
                                    success = true
                                }
                            } catch (e: IOException) {
                            }
                            if (success) {
                                // Classified by the directory path, not the file name. Any
                                // occurrence of en at index 6 or later sends the path to
                                // englishFiles, e.g. under targetDir/imgs/en; all others go to
                                // otherFiles.
                                if (filePath!!.indexOf("en", 6) > 0) {
                                    downloadResult.englishFiles.value.add(fullFilePath)
                                } else {
                                    downloadResult.otherFiles.value.add(fullFilePath)
                                }
                            } else {
                                continue@it
                            }
                        } else {
                            val dirPath = "$targetDir/${File(currentEntry.name).path}"
                            // Directory entries whose canonical path leaves targetDir, such as
                            // ../x, are skipped, and filePath keeps its previous value.
                            if (!isWithinDir(targetDir!!, dirPath)) {
                                continue
                            }
                            filePath = dirPath
                            FileUtils.ensureDirectory(filePath)
                        }
                    }
                } catch (e: Exception) {
                    // Any other exception during extraction, including one thrown while reading
                    // entries, drops the partial result and reports Failure_Null. The finally
                    // block still closes the stream.
                    this.callback?.invoke(DownloadPhase.Failure_Null, null)
                    return
                } finally {
                    try {
                        stream.close()
                    } catch (e: Exception) {
                    }
                }
            }
            // Reached once extraction ends without an archive error; files that failed to be
            // written are left out of the result.
            this.callback?.invoke(DownloadPhase.Success, downloadResult)
        }

        private fun isWithinDir(baseDir: String, path: String): Boolean {
            // Canonical paths resolve .. segments and symlinks before the comparison. The
            // separator is appended so that /a/bc is not counted as inside /a/b.
            val base = File(baseDir).canonicalFile.path
            val target = File(path).canonicalFile.path
            val basePrefix = if (base.endsWith(File.separator)) base else base + File.separator
            return target == base || target.startsWith(basePrefix)
        }
    }
}

/*
 * Holds the source url and the extracted file paths, split into English and other lists created on
 * first access.
 */
package app.download

/**
 * 下载结果
 */
class DownloadResult {
    var url = ""
    val englishFiles = lazy { ArrayList<String>() }
    val otherFiles = lazy { ArrayList<String>() }
    val alternateImages: ArrayList<String>
        get() = englishFiles.value
    val defaultImages: ArrayList<String>
        get() = otherFiles.value
}

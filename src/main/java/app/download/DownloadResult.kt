package app.download

import app.jigsaw.LazyFactory

/**
 * 下载结果
 */
class DownloadResult {
    var url = ""
    /**
     * Paths of fully written files, split by the "en" check made during extraction.
     */
    val englishFiles = LazyFactory.create { ArrayList<String>() }
    val otherFiles = LazyFactory.create { ArrayList<String>() }
}

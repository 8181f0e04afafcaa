/*
 * Builds one shared list of the version numbers carried by WidgetStyle values, minus any held back
 * in initialVersions, sorts it newest first and hands out its first three entries. getVersions
 * triggers the build through ensureInitialized, which fills the list only while it is empty, so
 * later calls reuse the same list. If every version were held back, the list would stay empty and
 * each call would scan and log again.
 */
package app.model2

import logging.Logger

object StyleVersionManager {

    /**
     * 样式版本列表
     */
    private val versionsLazy = lazy { arrayListOf<Int>() }
    private val versions by versionsLazy

    // 初始化时不加入列表的版本
    private val initialVersions: MutableList<Int> = mutableListOf<Int>().apply {
        add(119)
    }

    /**
     * 返回排序后的前三个版本
     */
    fun getVersions(): List<Int> {
        // Fills the shared list on first use, so the result is at most the first three versions in
        // newest-first order.
        ensureInitialized()
        return getVersionList()
            ?.filterIndexed { index, any -> index < 3 }
            ?: emptyList()
    }

    private fun ensureInitialized() {
        val versionList = getVersionList()
        if (versionList.isEmpty()) {
            Logger.e("styleVersionManager", "init")
            // 收集所有样式的版本，跳过已存在的和初始排除的版本
            val widgetStyleVersions =
                WidgetStyle.values().map { w -> w.version }
            for (version in widgetStyleVersions) {
                if (!versionList.contains(version)) {
                    if (!initialVersions.contains(version)) {
                        versionList.add(version)
                    }
                }
            }
            // Descending order: for example, collected versions 121, 130 and 125 become 130, 125,
            // 121.
            versionList.sortWith(reverseOrder())
        }
    }

    private fun getVersionList() = versions
}

/*
 * Maps between content indices and adapter rows for a list with ad rows placed every interval+1
 * rows, starting at row originCount-1. needShowAdPositionList holds the adapter rows reserved for
 * ads, and showedAdPositionList holds the rows that already carry a loaded ad. updateCount extends
 * the reserved list as content grows. The conversions binary-search both lists, so both must stay
 * sorted ascending. remove shifts both lists when an ad row disappears.
 */
package ads.feed

import com.ads.base.AdRegistry
import com.google.gson.Gson
import logging.Logger

class AdPositionMapper(
    private val originCount: Int,
    private val interval: Int
) {
    /**
     * Last content count given to updateCount; it bounds how many slots get reserved.
     */
    private var offset = 0
    val needShowAdPositionList by lazy {
        // The argument is only an initial capacity, taken from offset when the list is first read.
        ArrayList<Int>(offset)
    }
    val showedAdPositionList by lazy {
        ArrayList<Int>(needShowAdPositionList.size)
    }

    fun addAdPosition(position: Int) {
        showedAdPositionList.let {
            // Sorting keeps the list usable by binarySearch in toAdPosition.
            it.add(position)
            it.sort()
        }
    }

    fun remove(position: Int) {
        Logger.e(TAG, "remove show position::$position")
        showedAdPositionList.remove(position)
        // Shown rows after the removed one move up one row.
        for (i in 0 until showedAdPositionList.size) {
            if (showedAdPositionList[i] > position) {
                showedAdPositionList[i] = showedAdPositionList[i] - 1
            }
        }
        showedAdPositionList.sort()
        needShowAdPositionList.remove(position)
        // Uses >= because every reserved row from the removed one on moves up one; e.g. [2, 7, 12]
        // with 7 removed becomes [2, 11].
        for (i in 0 until needShowAdPositionList.size) {
            if (needShowAdPositionList[i] >= position) {
                needShowAdPositionList[i] = needShowAdPositionList[i] - 1
            }
        }
    }

    fun toContentPosition(position: Int): Int {
        val index = binarySearch(
            needShowAdPositionList.toIntArray(),
            needShowAdPositionList.size, position
        )
        // A missing row is a content row, and index.inv() counts the ad rows before it; e.g. with
        // [2, 7], row 5 gives -2, so the result is 5 - 1 = 4, and an ad row gives -1.
        return if (index < 0) position - index.inv() else -1
    }

    fun toAdPosition(position: Int): Int {
        try {
            val index = binarySearch(
                showedAdPositionList.toIntArray(),
                showedAdPositionList.size, position
            )
            // Absent from the shown list means the reserved slot at its insertion index is taken;
            // present means the next reserved slot is looked up again, and any index error is
            // caught and gives -1.
            val d = if (index < 0) {
                needShowAdPositionList[index.inv()]
            } else {
                toAdPosition(needShowAdPositionList[index + 1])
            }
            // Rejects a slot past the current row count, which is shown ads plus content.
            return if (d <= showedAdPositionList.size + offset) d else -1
        } catch (e: Exception) {

        }
        return -1
    }

    /**
     * Rows needed for originCount content items: the count plus the reserved slots at or below it;
     * e.g. [2, 7] with 10 gives 12, and with 7 gives 7 + 2 = 9.
     */
    fun toTotalCount(originCount: Int): Int {
        val values = needShowAdPositionList.toIntArray()
        val size = needShowAdPositionList.size
        var index = binarySearch(values, size, originCount)
        if (index < 0) {
            index = index.inv()
        } else {
            val originValue = values[index]
            // Steps past equal values, so a slot equal to the count is included.
            while (index < size && values[index] == originValue) {
                index++
            }
        }
        return originCount + index
    }

    fun updateCount(originCount: Int) {
        this.offset = originCount
        // When ads are turned off after initialization, only offset is updated.
        if (AdRegistry.initialized && !AdRegistry.adsEnabled) {
            return
        }
        val oldSize: Int = needShowAdPositionList.size

        // A content count of 0 drops every reserved slot.
        if (needShowAdPositionList.isNotEmpty() && this.offset == 0) {
            needShowAdPositionList.clear()
            return
        }
        //当前处于当前最大数量数据集中
        var maxSize = this.offset
        needShowAdPositionList.sort()
        // The first slot is row originCount-1; later slots continue interval+1 after the last
        // reserved one, with maxSize then counting shown ads too.
        var startIndex: Int = if (needShowAdPositionList.isEmpty()) {
            this.originCount - 1
        } else {
            maxSize += showedAdPositionList.size
            needShowAdPositionList[needShowAdPositionList.size - 1] + interval + 1
        }
        // maxSize grows with each slot because every ad row adds a row; e.g. originCount 3,
        // interval 4 and offset 10 add 2 and 7, then stop at 12 with maxSize 12.
        while (startIndex < maxSize) {
            needShowAdPositionList.add(startIndex)
            startIndex += interval + 1
            maxSize++
        }
        Logger.e(TAG, "${this.hashCode()}-desired ad pos=${Gson().toJson(needShowAdPositionList)}")
    }

    companion object {
        private const val TAG = "ad-posh"

        /**
         * Searches the first size values, which must be sorted ascending; returns the index when
         * found, else the inverted insertion point, so a negative result means absent.
         */
        fun binarySearch(values: IntArray, size: Int, value: Int): Int {
            var lo = 0
            var hi = size - 1
            while (lo <= hi) {
                val mid = (lo + hi) ushr 1
                val midV = values[mid]
                if (midV < value) {
                    lo = mid + 1
                } else if (midV > value) {
                    hi = mid - 1
                } else return mid
            }
            return lo.inv()
        }
    }
}

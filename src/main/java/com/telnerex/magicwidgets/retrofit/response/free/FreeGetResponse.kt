/*
 * Holds the parsed reply of a free-widget request: a GeneralResponse whose optional result carries
 * an id, a start and end time, a widget type and a list of widgets, each with a widgetId and a
 * preUrl. Gson fills the fields by their serialized names, and @Keep stops them being renamed or
 * stripped. ObriZaInfo equality compares the scalar fields first, then the two widget lists as
 * unordered sets of id and preUrl pairs.
 */
package com.telnerex.magicwidgets.retrofit.response.free

import android.text.TextUtils

import androidx.annotation.Keep

import com.telnerex.magicwidgets.retrofit.request.general.GeneralResponse

import com.google.gson.annotations.SerializedName as b_2

@Keep
class FreeGetResponse : GeneralResponse() {

    @b_2("result")
    var result: ObriZaInfo? = null

    @Keep
    class ObriZaInfo {
        @b_2("id")
        var id: Long = 0

        @b_2("startTime")
        var startTime: Long = 0

        @b_2("endTime")
        var endTime: Long = 0

        @b_2("widgetType")
        var widgetType = 0

        @b_2("widgetList")
        var widgetList: List<ObriZa>? = null

        /**
         * 只要获取到的列表中widget的[ObriZa.widgetId]和[ObriZa.preUrl]一致，就认为[widgetList]相同，不再做其他对比。
         */
        private fun isWidgetListNotChanged(info: ObriZaInfo): Boolean {
            val list = widgetList
            val otherList = info.widgetList
            // When both lists are null, they count as unchanged. When only one is null, neither
            // branch applies and the method also returns true.
            if (list == null && otherList == null) {
                return true
            }
            if (list != null && otherList != null) {
                if (list.size != otherList.size) {
                    return false
                }
                // Order does not matter, because each entry is searched across the whole other
                // list. For example, [(1,a),(2,b)] matches [(2,b),(1,a)]. The cost is size times
                // size comparisons.
                for (obriZa in list) {
                    var contains = false
                    for (otherWidget in otherList) {
                        if (obriZa.widgetId == otherWidget.widgetId && TextUtils.equals(
                                obriZa.preUrl,
                                otherWidget.preUrl
                            )
                        ) {
                            contains = true
                            break
                        }
                    }
                    if (!contains) {
                        return false
                    }
                }
            }
            return true
        }

        override fun equals(other: Any?): Boolean {
            if (other == null) {
                return false
            }
            if (other is ObriZaInfo) {
                // && short-circuits, so the nested list scan runs only after id, startTime,
                // endTime and widgetType all match.
                return (id == other.id && startTime == other.startTime &&
                        endTime == other.endTime && widgetType == other.widgetType &&
                        isWidgetListNotChanged(other))
            }
            return false
        }
    }

    @Keep
    class ObriZa {
        @b_2("widgetId")
        var widgetId: Long = 0

        @b_2("preUrl")
        var preUrl: String? = null
    }
}

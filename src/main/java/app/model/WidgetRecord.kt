/*
 * Mutable record of a widget event. Assigning createDate also rewrites dateString as a yyyy-MM-dd
 * string in the default time zone.
 */
package app.model

import analytics2.DateHelper
import java.text.SimpleDateFormat

class WidgetRecord {
    @JvmField var timestamp: Long = 0

    @JvmField var count: Int = 0

    @JvmField var text: String = ""

    @JvmField var type: WidgetAction = WidgetAction.DEFAULT

    @JvmField var sourceId: Long = -1

    @JvmField var data: Any = ""

    @JvmField var dateString = DateHelper.todayString()

    /**
     * The initializer sets the backing field directly and bypasses the setter, so dateString keeps
     * the todayString value until createDate is reassigned.
     */
    var createDate = DateHelper.now()
        set(value) {
            field = value

            dateString = SimpleDateFormat("yyyy-MM-dd").format(field)
        }
}

package app.model

import analytics2.DateHelper
import java.text.SimpleDateFormat

class WidgetRecord {
    var timestamp: Long = 0

    var count: Int = 0

    var text: String = ""

    var type: WidgetAction = WidgetAction.DEFAULT

    var sourceId: Long = -1

    var data: Any = ""

    var dateString = DateHelper.todayString()

    var createDate = DateHelper.now()
        set(value) {
            field = value

            // Setting createDate refreshes dateString as yyyy-MM-dd in the default time zone. The
            // initializers above don't pass through this setter.
            dateString = SimpleDateFormat("yyyy-MM-dd").format(field)
        }
}

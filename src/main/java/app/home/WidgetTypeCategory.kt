/*
 * Pairs a widget type with a context to describe one pager tab. Its title string is resolved on
 * first read, and its HomeCategoryFragment is created once through the Lazy and then reused by the
 * pager.
 */
package app.home

import android.content.Context
import com.telnerex.magicwidgets.edit.ui.WidgetStyles
import app.model2.WidgetType

class WidgetTypeCategory(val context: Context, val widgetType: WidgetType) {
    val title by lazy {
        context.getString(WidgetStyles.getTitleRes(widgetType))
    }
    val contentFragment = lazy {
        HomeCategoryFragment(widgetType)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is WidgetTypeCategory) {
            return false
        }
        other as WidgetTypeCategory
        if (context != other.context) {
            return false
        }
        // The widget type is compared by reference. Together with the context it decides equality,
        // matching hashCode.
        return if (widgetType !== other.widgetType) {
            false
        } else true
    }

    override fun hashCode(): Int {
        var result = context.hashCode()
        result = 31 * result + widgetType.hashCode()
        return result
    }

    override fun toString(): String {
        return "WidgetTypeCategory(context=$context, widgetType=$widgetType)"
    }


}

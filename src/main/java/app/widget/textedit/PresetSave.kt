/*
 * An extension on WidgetData that stamps updateTime with the current clock and changes no other
 * field.
 */
package app.widget.textedit

import app.model.WidgetData
import java.util.Date

/**
 * The text tool saves each edit into the preset as it is typed: the preset is marked as changed
 * now (its update time), as a save of the editor does.
 */
internal fun WidgetData.saveConfig() {
    updateTime = Date()
}

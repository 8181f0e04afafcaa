/*
 * Pairs a record type with content; the String constructor uses CONSUME_STYLE.
 */
package app.daldalix

import app.model.WidgetAction

data class ConsumeRecord(val recordType: WidgetAction, val content: Any) {
    constructor(content: String) : this(WidgetAction.CONSUME_STYLE, content)
}

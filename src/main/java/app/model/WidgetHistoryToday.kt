/*
 * Plain holder for an on-this-day entry. Equality and hash use only id, so entries with equal ids
 * collapse in sets.
 */
package app.model

class WidgetHistoryToday {
    var id: Long = 0

    var title: String? = null

    var description: String? = null

    var link: String? = null

    var category: String = "events"

    override fun equals(other: Any?): Boolean {
        if (other !is WidgetHistoryToday) return false
        return id == other.id
    }

    override fun hashCode(): Int = id.hashCode()
}

/*
 * Holds the shared key prefix once; WidgetConstants.prefix is the same compile-time constant under
 * another name.
 */
package app.widget2

/**
 * Prefix of the keys under which the release widgets keep one pending task per app widget id
 * ("prefix-id"); the glass widget names it keyPrefix, the balloon widget prefix.
 */
object WidgetKeys {
    const val keyPrefix = "release_widget"
}

object WidgetConstants {
    const val prefix = WidgetKeys.keyPrefix
}

package app.pack

/**
 * The app's name for Kotlin's Triple (first, second, third); the combination widget's icon tables
 * (on icon, off icon, tint hex) use it.
 */
typealias Triple<A, B, C> = kotlin.Triple<A, B, C>

package app.pack

/**
 * The app's name for Kotlin's Pair (first, second; `to` builds one); the renderers' style tables
 * and DateAndZipUtils.getDayRange use it.
 */
typealias Pair2<A, B> = Pair<A, B>

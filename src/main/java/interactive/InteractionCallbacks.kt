/*
 * Three aliases of the same Boolean callback type, so any one of them can be passed where another
 * is expected.
 */
package interactive

/**
 * The end of a friend refresh (likes, location, steps): true when the request succeeded. The
 * callbacks hand it to InteractionManager's refresh callback.
 */
typealias LikesCallback = (Boolean) -> Unit

typealias LocationCallback = (Boolean) -> Unit

typealias StepsCallback = (Boolean) -> Unit

package functions

/** A one-argument callback of the subscription page's observers. */
typealias Callback1 = (Any?) -> Unit

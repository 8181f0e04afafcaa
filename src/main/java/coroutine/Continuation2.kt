package coroutine

/** A continuation waiting in a queue (AppUtils.EMPTY_CONTINUATIONS is the empty array of them). */
interface Continuation2

package app.gobbler

/**
 * As an object, these lazily created maps are one instance shared by every caller. textMap holds
 * the day (lunch) phases, imageMap the night (dinner) phases and stateMap every range per state.
 */
object GobblerCache : TimeParser() {
    val stateMap = lazy { LinkedHashMap<FeedingState, MutableList<Pair<Long, Long>>>() }
    val textMap = lazy { LinkedHashMap<FeedingState, Pair<Long, Long>>() }
    val imageMap = lazy { LinkedHashMap<FeedingState, Pair<Long, Long>>() }
}

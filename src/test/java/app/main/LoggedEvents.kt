/*
 * A JUnit rule that is also a read-only list. before() adds a listener to Analytics' shared
 * listener list that appends each logged Bundle, and after() removes it. The test reads the events
 * through the delegated List, and both changes lock on that shared list.
 */
package app.main

import android.os.Bundle
import org.junit.rules.ExternalResource
import java.util.concurrent.CopyOnWriteArrayList

/** The events logged through Analytics while a test runs: `@get:Rule val events = LoggedEvents()`. */
class LoggedEvents private constructor(private val events: MutableList<Bundle>) : ExternalResource(), List<Bundle> by events {
    constructor() : this(CopyOnWriteArrayList())

    private val listener = Analytics.EventListener { events.add(it) }

    override fun before() = synchronized(Analytics.listeners) { Analytics.listeners.add(listener); Unit }

    override fun after() = synchronized(Analytics.listeners) { Analytics.listeners.remove(listener); Unit }
}

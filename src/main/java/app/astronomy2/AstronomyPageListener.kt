package app.astronomy2

/** The astronomy list's size listener (shows the empty view when the list has no item). */
typealias AstronomyPageListener = CountListener

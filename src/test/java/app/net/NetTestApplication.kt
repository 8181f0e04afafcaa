package app.net

import app.base.WidgetApplication

/**
 * The app's base Application (it keeps WidgetApplication.instance) for the net tests, until the
 * version's Application is in the build.
 */
class NetTestApplication : WidgetApplication()

/*
 * A WidgetApplication whose two start hooks only append "init" and "ready" to steps, so a test can
 * read which hooks ran and in what order.
 */
package app.base

/**
 * The app's base Application for the core tests (until the version's Application is in the
 * build); it counts the two start steps WidgetApplication runs.
 */
class CoreTestApplication : WidgetApplication() {
    val steps = ArrayList<String>()

    override fun onAppInit() {
        steps.add("init")
    }

    override fun onAppReady() {
        steps.add("ready")
    }
}

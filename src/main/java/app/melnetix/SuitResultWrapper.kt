/*
 * Forwards each AnalyticsEvent unchanged to the wrapped callback, as a named function-type class.
 */
package app.melnetix

import app.widget.picker.AnalyticsEvent

class SuitResultWrapper(val callback: (AnalyticsEvent) -> Unit) : (AnalyticsEvent) -> Unit {

    override fun invoke(analyticsEvent: AnalyticsEvent) {
        callback.invoke(analyticsEvent)
    }

}

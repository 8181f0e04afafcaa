/*
 * Returns a new PresetSuitFragment on each call, used lazily for widgetFragment.
 */
package app.preset

object WidgetListFactory : () -> PresetSuitFragment {
    override fun invoke() = PresetSuitFragment()
}

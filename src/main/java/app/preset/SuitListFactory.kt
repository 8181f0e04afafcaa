/*
 * Returns a new PresetsFragment on each call, used lazily for suitFragment.
 */
package app.preset

object SuitListFactory : () -> PresetsFragment {
    override fun invoke() = PresetsFragment()
}

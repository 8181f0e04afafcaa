/*
 * Returns a new empty CharSequence list on each call, holding the pager's titles.
 */
package app.preset

object TitleListFactory : () -> ArrayList<CharSequence> {
    override fun invoke() = ArrayList<CharSequence>()
}

/*
 * Turns the adapter's item count into the fragment's empty-view visibility.
 */
package app.mimetec

/** Shows the page's empty view while the daily-word list has no item. */
class MimeTecCountListener(private val fragment: MimeTecBaseFragment) :
    MimeTecBaseFragment.MimeTecAdapter.OnCountChangedListener {

    override fun onCountChanged(i: Int) {
        // A count of zero or less shows the empty view; one item or more hides it.
        fragment.setEmptyVisible(i <= 0)
    }
}

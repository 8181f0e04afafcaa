/*
 * Returns a new empty Fragment list on each call, for use with lazy.
 */
package app.preset

import androidx.fragment.app.Fragment

object FragmentListFactory : () -> ArrayList<Fragment> {
    override fun invoke() = ArrayList<Fragment>()
}

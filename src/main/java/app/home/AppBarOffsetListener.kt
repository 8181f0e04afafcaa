package app.home

import com.google.android.material.appbar.AppBarLayout

/**
 * Does nothing until HomeFragment has assigned refreshLayout.
 */
class AppBarOffsetListener(val fragment: HomeFragment) :
    AppBarLayout.OnOffsetChangedListener {
    override fun onOffsetChanged(layout: AppBarLayout, i: Int) {
        // Pull-to-refresh only while the app bar is fully expanded
        val refreshLayout = fragment.refreshLayout
        refreshLayout?.setEnabled(i >= 0)
    }
}

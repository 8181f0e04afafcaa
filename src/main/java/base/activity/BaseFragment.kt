/*
 * Base fragment that builds its content view once and reuses it across view recreations.
 * onCreateView returns the cached rootView, first detaching it from any earlier parent, and calls
 * onRootViewReady on every pass before returning it.
 */
package base.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

abstract class BaseFragment : Fragment() {

    /**
     * Set on the first onCreateView and not cleared by this class, so the same view instance
     * outlives the fragment's view lifecycle.
     */
    var rootView: View? = null

    final override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        if (rootView != null) {
            rootView?.let {
                tryRemoveViewFromParent(it)
                onRootViewReady(it)
            }
            return rootView!!
        }

        return createContentView(inflater, container).also {
            rootView = it
            tryRemoveViewFromParent(it)
            onRootViewReady(it)
        }
    }

    private fun tryRemoveViewFromParent(it: View) {
        it.parent?.let { parent ->
            // Detach the cached root view from its old parent, so the container can take it
            (parent as ViewGroup).run {
                removeView(it)
            }
        }
    }

    abstract fun createContentView(inflater: LayoutInflater, container: ViewGroup?): View

    open fun onRootViewReady(view: View) {

    }

}

/*
 * Shared base for astronomy list fragments. It builds the AstronomyAdapter with item actions and a
 * page listener bound to this fragment. It also exposes one AstronomyViewModel scoped to the
 * activity, so every fragment in that activity shares it. viewModel() and the viewModel property
 * both read the same lazy value.
 */
package app.astronomy2

import androidx.lifecycle.ViewModelProvider
import app.main.Analytics
import app.astronomy3.AstronomyViewModel
import app.model.WidgetAstronomy
import app.widget.edit.BaseListFragment

abstract class AstronomyBaseFragment : BaseListFragment<WidgetAstronomy>() {
    val viewModelLazy: Lazy<AstronomyViewModel> = lazy {
        // requireActivity throws when the fragment is detached, so the first access must happen
        // while it is attached.
        ViewModelProvider(
            requireActivity()
        ).get(AstronomyViewModel::class.java)
    }

    override fun createDataSource(): AstronomyAdapter {
        val itemActions = AstronomyItemActions(this)
        val pageListener = AstronomyPageListener(this)
        return AstronomyAdapter(this, itemActions, pageListener)
    }

    override fun onPositionChanged() {
        // The event is tagged with the subclass title, so each list reports under its own name.
        Analytics.logEvent("scroll_astronomy_page", this.getTitle())
    }

    fun viewModel(): AstronomyViewModel {
        return this.viewModelLazy.value
    }

    val viewModel: AstronomyViewModel get() = viewModelLazy.value

    fun setEmpty(empty: Boolean) = showEmpty(empty)

    companion object {
        val defaultPosition: Int = 0
    }
}

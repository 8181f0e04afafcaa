/*
 * Overrides both result paths, so favourite pages never touch dataList or the parent's page
 * cursor.
 */
package app.astronomy3

import app.model.WidgetAstronomy

/**
 * Receives one page of the favourites (newest first) for the view model: the list goes to the
 * favourite observers, and the time of its oldest item becomes the bound of the next page.
 */
class PageRefreshCallback(viewModel: AstronomyViewModel) : AstronomyLoadCallback(viewModel) {

    override fun onLoaded(list: List<WidgetAstronomy>) {
        viewModel.filteredList.postValue(list)
        // The last item is the oldest because the list is newest first. An empty page keeps the
        // previous bound.
        if (list.isNotEmpty()) viewModel.createdTime = list[list.size - 1].date.time
    }

    override fun onEmpty() {
        viewModel.filteredList.postValue(null)
    }
}

/*
 * Bridges ContentLoader's results into the view model's LiveData. PageRefreshCallback subclasses
 * it for favourites, which is why the class is open.
 */
package app.astronomy3

import app.model.WidgetAstronomy
import app.widget.edit.ContentLoader
import app.widget.edit.TaskRunnable
import executor.TaskExecutor
import logging.Logger

/**
 * Receives one page of the astronomy list from the server for the view model: a page with items
 * moves the page cursor on, and the list is posted to the list observers. When the first page
 * can't be had, the rows stored by earlier loads are shown instead, and their count becomes the
 * size the list loops at.
 */
open class AstronomyLoadCallback(val viewModel: AstronomyViewModel) : ContentLoader.LoadCallback<WidgetAstronomy> {

    override fun onLoaded(list: List<WidgetAstronomy>) {
        // pageIndex goes back to 0 on every loaded page, empty or not. Only a page with items
        // moves the page cursor, so an empty page leaves the cursor where it was.
        viewModel.pageIndex = 0
        if (list.isNotEmpty()) viewModel.pageState.page++
        viewModel.dataList.postValue(list)
    }

    override fun onEmpty() {
        // Only page 1 falls back to the stored rows, through TaskRunnable kind 1. Later pages post
        // null instead.
        if (viewModel.pageState.page == 1) {
            Logger.e(viewModel.tag, "Failed to load data from server, so load it from DB.")
            TaskExecutor.execute(TaskRunnable(viewModel, 1))
        } else {
            viewModel.dataList.postValue(null)
        }
    }

    override fun onItemReady(item: WidgetAstronomy) {
    }
}

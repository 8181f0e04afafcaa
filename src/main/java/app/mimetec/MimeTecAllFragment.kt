/*
 * Shows the full daily-word list by requesting pages from the server and feeding the
 * activity-shared view model's live data into the base adapter. loadFromServer sets a busy flag
 * and starts a request whose callback reports through the view model. The wordsLiveData observer
 * appends each page, recomputes ad positions when that ad slot is on, clears the flag and turns on
 * endless looping once every item is loaded. A second observer copies favorite changes onto rows
 * already shown.
 */
package app.mimetec

import ad.dayword.AdPositionController
import android.app.Activity
import android.app.Application
import app.jigsaw.LazyFactory
import app.loader.DbFallbackListener
import app.loader.WordResponseCallback
import logging.Logger as LogUtils
import app.api.MimeTecRequest
import app.tasks.IntDispatchTask
import com.ads.base.AdSlot

class MimeTecAllFragment : MimeTecBaseFragment() {

    private var isLoading = false
    /**
     * Created on first use, so the activity cast and controller setup run only when ads are
     * needed.
     */
    val adLoader = lazy {
        AdPositionController(activity as Activity, AdSlot.DAILY_WORD).apply {
            listener = MimeTecAdCallback()
        }
    }

    override fun observeData() {
        viewModel.wordsLiveData.observe(this) { list ->
            if (list == null) {
                isLoading = false
                return@observe
            }

            adapter.addItems(list)

            if (LazyFactory.isAdEnabled(context, AdSlot.DAILY_WORD)) {
                adLoader.value.computeAdPositions(adapter.items.size)
            }

            isLoading = false

            // Once every item is loaded, the list starts looping.
            val itemCount = adapter.items.size
            val loadPage = viewModel.pageIndex
            // Page index 0 means no page limit is known, so the saved total under "t_s" decides;
            // with nothing saved it is 0 and any count finishes. Otherwise, for example, pageIndex
            // 30 with 30 items loaded ends paging.
            val isFinished = if (loadPage == DEFAULT_VALUE) {
                val preferences = MimeTecPreferences.getInstance(viewModel.getApplication<Application>())
                val totalCount = preferences?.getInt("t_s", 0) ?: 0
                itemCount >= totalCount
            } else {
                itemCount >= loadPage
            }

            if (isFinished) {
                adapter.loop = true
            }
        }

        viewModel.wordLiveData.observe(this) { item ->
            val index = adapter.items.indexOf(item)
            if (index < 0) {
                return@observe
            }

            val realItem = adapter.items[index]
            realItem.favorite = item.favorite
            adapter.notifyItemChanged(index)
        }
    }

    override fun loadFromServer() {
        // Drops calls while a request is in flight; the flag is cleared only when wordsLiveData
        // emits, null or not.
        if (isLoading) {
            return
        }

        isLoading = true
        LogUtils.log(viewModel.tag, "We load data from server.")
        val repository = viewModel.repository
        val page = viewModel.pageCounter.value
        val listener = DbFallbackListener(viewModel)
        // Load a page of data.
        MimeTecRequest(page, WordResponseCallback(listener, repository, page)).execute()
    }

    override fun scrollTo(index: Int) {
        if (LazyFactory.isAdEnabled(context, AdSlot.DAILY_WORD)) {
            recyclerView?.postDelayed(IntDispatchTask(this, index, 3), 100L)
        }
    }

    override fun getPageName() = "all_daily_word_page"

    class LoadingStateListener(private val fragment: MimeTecAllFragment)
        : AdPositionController.AdCallback {

        override fun onStart() {
            fragment.loadingView?.show()
        }

        override fun onFinish() {
            fragment.loadingView?.hideDelayed()
        }
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}

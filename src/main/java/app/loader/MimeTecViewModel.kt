package app.loader

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.u
import logging.Logger
import app.model.WidgetMimeTec
import java.util.Date

class MimeTecViewModel(application: Application) : AndroidViewModel(application) {

    private val tag = "dw__" + MimeTecViewModel::class.java.simpleName

    var pageIndex = 0

    /**
     * The repository is created on the first getRepository call.
     */
    val repositoryLazy = lazy {
        MimeTecRepository(application)
    }

    val pageCounter = PageCounter()

    val wordsLiveData = u<MutableList<WidgetMimeTec>>()
    val favoredLiveData = u<MutableList<WidgetMimeTec>>()
    val wordLiveData = u<WidgetMimeTec?>()

    /**
     * Milliseconds, captured when the view model is constructed.
     */
    var lastUpdateTime = Date().time

    class PageCounter {
        /**
         * Starts at 1, separately from pageIndex, which starts at 0.
         */
        var page = 1
    }

    override fun onCleared() {
        Logger.debug(tag, "Activity is onDestroy(), clear view model.")
    }

    fun getRepository(): MimeTecRepository {
        return repositoryLazy.value
    }
}

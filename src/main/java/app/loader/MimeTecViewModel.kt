/*
 * Holds screen state for the daily word UI: paging counters, three LiveData holders (a word list,
 * favored words and a single word) and a lazily created MimeTecRepository. Nothing in this class
 * fills the LiveData or moves the counters; its users do.
 */
package app.loader

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData as u
import logging.Logger
import app.model.WidgetMimeTec
import java.util.Date

class MimeTecViewModel(application: Application) : AndroidViewModel(application) {

    @JvmField val tag = "dw__" + MimeTecViewModel::class.java.simpleName

    @JvmField var pageIndex = 0

    /**
     * Created on first access through either repository accessor and bound to the Application
     * rather than an Activity.
     */
    val repositoryLazy = lazy {
        MimeTecRepository(application)
    }

    @JvmField val pageCounter = PageCounter()

    @JvmField val wordsLiveData = u<MutableList<WidgetMimeTec>>()
    @JvmField val favoredLiveData = u<MutableList<WidgetMimeTec>>()
    @JvmField val wordLiveData = u<WidgetMimeTec>()

    /**
     * Set once at construction, in epoch milliseconds.
     */
    @JvmField var lastUpdateTime = Date().time

    class PageCounter {
        @JvmField var count = 1

        /** The next page to request (count). */
        var page: Int
            get() = count
            set(value) {
                count = value
            }

        val value: Int get() = count
    }

    override fun onCleared() {
        Logger.debug(tag, "Activity is onDestroy(), clear view model.")
    }

    val repository: MimeTecRepository @JvmName("repositoryValue") get() = repositoryLazy.value

    fun getRepository(): MimeTecRepository {
        return repositoryLazy.value
    }
}

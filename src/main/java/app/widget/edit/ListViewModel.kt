/*
 * Keeps list-screen state across configuration changes: page counters, the loaded and filtered
 * lists and the selected item as LiveData. It also holds a loader built lazily from the
 * application, which getLoader creates on first use and casts to ContentLoader.
 */
package app.widget.edit

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import app.astronomy3.AstronomyLoader

abstract class ListViewModel<T>(application: Application) : AndroidViewModel(application) {
    var pageIndex = 0

    class PageState {
        /**
         * Pages here are counted from 1, while pageIndex starts at 0.
         */
        var page = 1
    }

    val pageState = PageState()

    val dataList = MutableLiveData<List<T>?>()

    val filteredList = MutableLiveData<List<T>?>()

    val loaderLazy = lazy {
        createRepository(application)
    }

    abstract fun createRepository(application: Application): AstronomyLoader

    fun getLoader(): ContentLoader<T> = loaderLazy.value as ContentLoader<T>

    @JvmField
    val selectedItem = MutableLiveData<T>()
}

package app.astronomy3

import android.app.Application
import logging.Logger
import app.model.WidgetAstronomy
import app.widget.edit.ListViewModel
import java.util.Date

/**
 * List view model whose repository is an AstronomyLoader.
 */
class AstronomyViewModel(application: Application) : ListViewModel<WidgetAstronomy>(application) {
    var createdTime: Long = Date().time
    val tag = "astronomy__" + AstronomyViewModel::class.java.simpleName

    /** The server list (dataList), under the name the list page reads. */
    val dataLive get() = dataList

    /** The item whose favourite flag changed (selectedItem). */
    val selectedLive get() = selectedItem

    /** The size the list loops at; 0 while the server's total (stored as "t_s") applies. */
    val totalSize get() = pageIndex

    /** The request parameters of the next server page. */
    val params = Params()

    inner class Params {
        /** The next page to request (counts from 1). */
        val cursor: Int get() = pageState.page
    }

    val loader: AstronomyLoader @JvmName("loaderValue") get() = repository()

    fun repository(): AstronomyLoader = loaderLazy.value
    override fun createRepository(application: Application): AstronomyLoader {
        return AstronomyLoader(application)
    }

    /**
     * Only logs. The superclass method is not called here.
     */
    public override fun onCleared() {
        Logger.logError(tag, "Activity is onDestroy(), clear view model.")
    }

}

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

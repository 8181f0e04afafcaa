/*
 * Holds the suit presets shown by the suit picker, each paired with its renderer or with null, in
 * LiveData kept by a view model that outlives configuration changes.
 */
package widget3

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.model.WidgetData
import app.widget.suit3.BaseWidgetProvider
import com.telnerex.magicwidgets.db.DBDataManager

/**
 * The suit presets of NorsaBexUseSetActivity: app.ads2.DispatchRunnable case 22 reads the presets
 * of one suit type from the database and posts each with its renderer.
 */
class NorsaBexViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * The database handle is fetched once per view model, through the application instead of an
     * activity.
     */
    val mDBManager: DBDataManager = DBDataManager.getDatabase(application)

    /**
     * Writers set this mutable holder, and observers see it only through the read-only presets
     * property.
     */
    val presetsData = MutableLiveData<List<Pair<WidgetData, BaseWidgetProvider?>>>()

    /**
     * A getter over the same object, so no copy is made.
     */
    val presets: LiveData<List<Pair<WidgetData, BaseWidgetProvider?>>>
        get() = presetsData
}

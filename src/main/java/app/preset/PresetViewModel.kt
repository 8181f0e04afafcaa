package app.preset

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.base.WidgetApplication
import com.telnerex.magicwidgets.db.DBDataManager
import app.model.WidgetData
import app.widget.suit3.BaseWidgetProvider
import executor.TaskExecutor

class PresetViewModel(): ViewModel() {
    val presetsLiveData = MutableLiveData<List<Pair<WidgetData, BaseWidgetProvider?>>>()
    val dbManager: DBDataManager = DBDataManager.getInstance(WidgetApplication.getInstance())

    fun loadPresets() {
        // When the value is null, an empty list is set before the query is queued as
        // task type 0.
        if (this.presetsLiveData.value == null) {
            this.presetsLiveData.value = ArrayList()
        }
        TaskExecutor.execute(DelayedTask(this, 0))
    }


}

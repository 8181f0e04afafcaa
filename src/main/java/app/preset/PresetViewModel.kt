package app.preset

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import application.MagicWidgetsApplication
import com.telnerex.magicwidgets.db.DBDataManager
import app.model.WidgetData
import app.widget.suit3.BaseWidgetProvider
import task.TaskExecutor

class PresetViewModel(): ViewModel() {
    val presetsLiveData = MutableLiveData<List<Pair<WidgetData, BaseWidgetProvider<*>>>>()
    val dbManager: DBDataManager = DBDataManager.getInstance(MagicWidgetsApplication.getInstance())

    fun loadPresets() {
        // When d() returns null, an empty list is set through l() before the query is queued as
        // task type 0.
        if (this.presetsLiveData.d() == null) {
            this.presetsLiveData.l(ArrayList())
        }
        TaskExecutor.execute(DelayedTask(this, 0))
    }


}

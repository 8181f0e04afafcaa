/*
 * Holds a LiveData list of widget templates for the UI to observe, and a database manager taken
 * from the application instance when the view model is created, so that instance must already be
 * set.
 */
package widget3;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.telnerex.magicwidgets.db.DBDataManager;

import app.base.WidgetApplication;
import app.model2.BaseWidget;

import java.util.List;

public final class WidgetViewModel extends ViewModel {
    public final MutableLiveData<List<BaseWidget>> widgetsLiveData = new MutableLiveData<>();
    public final DBDataManager dataManager = DBDataManager.getDatabase(WidgetApplication.instance);
}

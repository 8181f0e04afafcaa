/*
 * Holds the preset list as LiveData for PresetsFragment and loads it through a task queued on
 * TaskExecutor.
 */
package app.preset;

import android.util.Pair;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.applovin.impl.ay;
import com.telnerex.magicwidgets.db.DBDataManager;

import java.util.ArrayList;
import java.util.List;

import app.base.WidgetApplication;
import app.model.WidgetData;
import app.model2.BaseWidget;
import executor.TaskExecutor;

/**
 * ViewModel for managing widget presets.
 */
public final class PresetsViewModel extends ViewModel {
    public final MutableLiveData<List<Pair<WidgetData, BaseWidget>>> presetsLiveData;
    public final DBDataManager dbManager;

    public PresetsViewModel() {
        super();
        presetsLiveData = new MutableLiveData<>();
        // Opened with the application context rather than a screen's context.
        dbManager = DBDataManager.getDatabase(WidgetApplication.instance);
    }

    /**
     * Loads the presets in the background.
     */
    public void loadPresets() {
        // Seeds an empty list on the first call so observers see a non-null value before the
        // queued task delivers results; later calls keep the current list.
        if (presetsLiveData.getValue() == null) {
            presetsLiveData.setValue(new ArrayList<>());
        }
        TaskExecutor.execute(new ay(2, this, true));
    }

}

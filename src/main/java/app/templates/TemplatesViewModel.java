/*
 * Lets UI code observe and request a widget type's template list through the shared
 * TemplateRepository. requestTemplates sends the remote config request at most once, then resets
 * the type's page state and asks the repository to load it.
 */
package app.templates;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;

import app.main.Analytics;
import app.model2.WidgetType;
import app.requests.TemplateConfigRequest;

import java.util.ArrayList;

public final class TemplatesViewModel extends ViewModel {

    /**
     * With cacheValue set, the observer first gets the current state directly, or null for an
     * unknown type. LiveData.observe then delivers the current value again once the owner is
     * active.
     */
    public void observeTemplates(WidgetType type, LifecycleOwner lifecycleOwner, Observer<TemplateListState> observer, boolean cacheValue) {
        MutableLiveData<TemplateListState> liveData;
        liveData = TemplateRepository.instance.liveDataByType.get(type);
        if (cacheValue) observer.onChanged(liveData == null ? null : liveData.getValue());
        if (liveData != null) liveData.observe(lifecycleOwner, observer);
    }

    public static void requestTemplates(WidgetType type) {
        TemplateRepository repository = TemplateRepository.instance;
        // The remote request is only sent once per process
        if (!repository.hasRequestedRemote) {
            repository.hasRequestedRemote = true;
            new TemplateConfigRequest(new VersionCheckCallback(repository)).send();
            Analytics.logEvent(1, null, "");
        }
        MutableLiveData<TemplateListState> data = repository.liveDataByType.get(type);
        if (data != null) {
            TemplateListState state = data.getValue();
            // Resetting to page 0 means a list already holding 30 templates is answered from
            // memory, and loadTemplates then sets pageIndex to 3.
            state.pageIndex = 0;
            state.loading = true;
            repository.loadTemplates(type);
        }
    }

    public TemplatesViewModel() {
        new MutableLiveData(new ArrayList(0));
        new ArrayList<>(15);
    }
}

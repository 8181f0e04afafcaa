package app.templates;

import androidx.lifecycle.j0_2;
import androidx.lifecycle.n_2;
import androidx.lifecycle.u;
import androidx.lifecycle.v_2;

import app.main.Analytics;
import app.model2.WidgetType;
import app.requests.TemplateConfigRequest;

import java.util.ArrayList;

public final class TemplatesViewModel extends j0_2 {

    public void observeTemplates(WidgetType type, n_2 lifecycleOwner, v_2<TemplateListState> observer, boolean cacheValue) {
        u<TemplateListState> liveData;
        liveData = TemplateRepository.instance.liveDataByType.get(type);
        // With cacheValue set, the observer first gets the current state. A type with no entry
        // gives it null, and the next line is skipped.
        if (cacheValue) observer.b(liveData == null ? null : liveData.d());
        if (liveData != null) liveData.e(lifecycleOwner, observer);
    }

    public static void requestTemplates(WidgetType type) {
        TemplateRepository repository = TemplateRepository.instance;
        // The remote request is only sent once per process
        if (!repository.hasRequestedRemote) {
            // Set before sending, so calls made while the request is pending do not send another
            // one.
            repository.hasRequestedRemote = true;
            new TemplateConfigRequest(new FirstLoadCallback(repository)).send();
            Analytics.logEvent(1, null, "");
        }
        u<TemplateListState> data = repository.liveDataByType.get(type);
        if (data != null) {
            TemplateListState state = data.d();
            // Restarts the type from page 0. Types without an entry are ignored.
            state.pageIndex = 0;
            state.loading = true;
            repository.loadTemplates(type);
        }
    }

    public TemplatesViewModel() {
        new u(new ArrayList(0));
        new ArrayList<>(15);
    }
}

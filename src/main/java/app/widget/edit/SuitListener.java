/*
 * Forwards the single item reported by a ContentLoader to the astronomy view model's selectedItem.
 * List results and empty results are ignored.
 */
package app.widget.edit;

import app.astronomy3.AstronomyViewModel;
import app.model.WidgetAstronomy;

import java.util.List;

public final class SuitListener implements ContentLoader.LoadCallback {
    public final ListViewModel<Object> viewModel;

    public SuitListener(AstronomyViewModel astronomyViewModel) {
        this.viewModel = (ListViewModel<Object>) (ListViewModel) astronomyViewModel;
    }

    @Override
    public final void onItemReady(WidgetAstronomy widgetAstronomy) {
        // postValue may be called off the main thread, and LiveData hands the value to observers
        // on the main thread.
        this.viewModel.selectedItem.postValue(widgetAstronomy);
    }

    @Override
    public final void onLoaded(List list) {
    }

    @Override
    public final void onEmpty() {
    }
}

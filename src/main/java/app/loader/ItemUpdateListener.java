/*
 * Forwards a single word fetched by MimeTecRepository to the owning view model's wordLiveData;
 * list results and failures are ignored by this callback.
 */
package app.loader;

import app.model.WidgetMimeTec;

import java.util.List;

public final class ItemUpdateListener implements MimeTecRepository.WordCallback {
    public final MimeTecViewModel owner;
    public ItemUpdateListener(MimeTecViewModel owner) { this.owner = owner; }
    @Override
    public final void onWordFetched(WidgetMimeTec word) { owner.wordLiveData.postValue(word); }
    @Override
    public final void onWordsLoaded(List<WidgetMimeTec> words) {}
    @Override
    public final void onFailure() {}
}
